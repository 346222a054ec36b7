/*
 * Plays a video in an Android activity, either one stream from a path or a list of recorded
 * segments in order, and outside full-screen-only mode shows a chat panel under it. onCreate reads
 * the intent, builds the views and wires listeners. For media type 2 it then loads stored message
 * history over HTTP; for other types it logs into the chat SDK, which registers observers and
 * enters the room. Received, sent and stored messages all go through showMessage, which appends
 * HTML to one shared string and reloads the WebView. The player reports buffering, completion and
 * screen-mode changes through IPlayer callbacks, and a handler hides the controls six seconds
 * after they are shown.
 */
package com.cydeza.media.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeza.bean.CommonBean;
import com.cydeza.bean.MessageBean;
import com.cydeza.bean.RecVideoBean;
import com.cydeza.interfaces.IPlayer;
import com.cydeza.media.controller.NEPlayer;
import com.cydeza.util.ACache;
import com.cydeza.util.DialogUtil;
import com.cydeza.util.LectureDownUtil;
import com.cydeza.util.LectureViewUtil;
import com.cydeza.util.ParseData;
import com.cydeza.util.SizeUtil;
import com.cydeza.util.UIUtil;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.subzero.huajudicial.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Implements the IPlayer callbacks for buffering, completion and full/mini switching, and is the
 * click listener for the video surface, the back button and the send button.
 */
public class NEVideoActivity extends Activity implements IPlayer, View.OnClickListener {
    /**
     * Intent extra key under which the chat room id arrives; read in initView.
     */
    private final static String EXTRA_ROOM_ID = "ROOM_ID";

    /**
     * Static and never assigned in this class, so it must be set before launch; it is sent as
     * groupName when loading history and when storing sent messages.
     */
    public static int cwId;
    /**
     * Static and read here but never assigned. Type 1 plays mVideoPath, and any other value plays
     * recVideoBean segments. Type 2 also loads history instead of joining chat, hides the input
     * bar and plays the segments one after another.
     */
    public static int mediaType;
    /**
     * When true the activity opens landscape and full screen, hides all chat views, skips both
     * history and login, and back always exits.
     */
    public boolean onlyFullScreen = false;
    private NEPlayer player;
    private String mDecodeType;
    /**
     * Defaults to hardware decoding; only a decode_type of "software" turns it off.
     */
    private boolean mHardware = true;
    private String mVideoPath;
    /**
     * Never changed here, so onStop always takes the enterBackground branch and onResume never
     * restarts playback itself.
     */
    private boolean mEnableBackgroundPlay = true;
    private String roomId;

    private RecVideoBean recVideoBean;
    private TextView tvLecture;
    private String lectureUrl;
    private TextView tvLoading;
    private LinearLayout mBuffer;
    /**
     * Set only in exit(), so onStop skips its background handling once the activity is finishing.
     */
    private boolean mBackPressed;
    private RelativeLayout rlSendMsg;
    private EditText etSendMsg;
    private Button btnSendMsg;
    private WebView wvMsg;
    /**
     * HTML of every message shown so far; the whole string is reloaded into the WebView on each
     * new message.
     */
    private String msgList = "";
    /**
     * Position in recVideoBean.data of the segment now playing; starts at 0 and is advanced by
     * onCompletion.
     */
    private int mediaIndex = 0;
    /**
     * Pending room-entry request; onLoginDone clears it on success, failure or exception.
     */
    private AbortableFuture<EnterChatRoomResultData> enterRequest;
    /**
     * Becomes true only after entry succeeds, so the UNLOGIN branch reports an error code only for
     * a room that was actually joined.
     */
    private boolean hasEnterSuccess = false;
    private ChatRoomInfo roomInfo;
    private String nickName;
    /**
     * Delay in milliseconds between the LOGINED status and the welcome line.
     */
    private int showMsgTime = 1000;
    private ACache aCache = ACache.get();
    /**
     * Number of messages shown; showMessage scrolls to 45 pixels per message.
     */
    private int msgNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initIntentValue fills onlyFullScreen, lectureUrl and the video path
        // that initView reads, and initView finds the views that setEvent attaches listeners to.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nevideo_player);
        initIntentValue();
        initView();
        setEvent();
        if (mediaType == 2 && !onlyFullScreen) {
            showMessageHistory();
        } else if (!onlyFullScreen) {
            loginNetease();
        }
    }

    private void initIntentValue() {
        mDecodeType = this.getIntent().getStringExtra("decode_type");
        mVideoPath = this.getIntent().getStringExtra("videoPath");
        lectureUrl = this.getIntent().getStringExtra("lectureUrl");
        onlyFullScreen = this.getIntent().getBooleanExtra("onlyFullScreen", false);
        recVideoBean = (RecVideoBean) this.getIntent().getSerializableExtra("recVideoBean");
        Intent intent = getIntent();
        String intentAction = intent.getAction();
        // A VIEW intent overrides the videoPath extra with its data URI.
        if (intentAction != null && !intentAction.isEmpty() && intentAction.equals(Intent.ACTION_VIEW)) {
            mVideoPath = intent.getDataString();
        }
        // Any other decode_type, including none, keeps the default of true.
        if ("hardware".equals(mDecodeType)) {
            mHardware = true;
        } else if ("software".equals(mDecodeType)) {
            mHardware = false;
        }
    }

    /**
     * Runs only after the SDK login succeeds. Observers are registered before entering, so status
     * events raised during entry reach them.
     */
    private void initChatRoom() {
        // 注册监听
        registerObservers(true);
        // 发送进入聊天室请求
        enterRoom();
    }

    private void initView() {
        player = (NEPlayer) findViewById(R.id.player);
        // The media type and group are handed to the player before either init branch configures
        // its video view.
        player.setMediaType(mediaType);
        player.setMediaGroup(1);
        tvLecture = (TextView) findViewById(R.id.tvLecture);
        setLectureStatus(lectureUrl);
        roomId = getIntent().getStringExtra(EXTRA_ROOM_ID);
        rlSendMsg = (RelativeLayout) findViewById(R.id.rlSendMsg);
        if (onlyFullScreen) {
            initFullView();
        } else {
            initMiniView();
        }
    }

    /**
     * Picks the lecture button's label and action. With no URL the button has no listener. With a
     * local copy it opens the viewer, and otherwise it starts the download helper.
     */
    private void setLectureStatus(String lectureUrl) {
        if (lectureUrl == null || lectureUrl.equals("")) {
            tvLecture.setText("暂无讲义");
            tvLecture.setOnClickListener(null);
        } else {
            if (LectureDownUtil.checkLocalIsExists(lectureUrl)) {
                tvLecture.setText("查看讲义");
                tvLecture.setOnClickListener(new LectureViewUtil(lectureUrl, this));
            } else {
                tvLecture.setText("讲义下载");
                tvLecture.setOnClickListener(new LectureDownUtil(lectureUrl, this));
            }
        }

    }

    /**
     * Full-screen-only setup: every chat view is hidden. It always plays recVideoBean segment
     * mediaIndex (0 at start) with buffer strategy 3, whatever mediaType is.
     */
    private void initFullView() {
        rlSendMsg.setVisibility(View.GONE);
        etSendMsg = (EditText) findViewById(R.id.etSendMsg);
        btnSendMsg = (Button) findViewById(R.id.btnSendMsg);
        wvMsg = (WebView) findViewById(R.id.wvMsg);
        wvMsg.setVisibility(View.GONE);
        tvLoading = (TextView) findViewById(R.id.tvLoading);
        mBuffer = (LinearLayout) findViewById(R.id.buffering_prompt);
        player.mVideoView.setBufferStrategy(3);
        player.mVideoView.setVideoPath(recVideoBean.data.get(mediaIndex).url);
        player.mVideoView.setMediaController(player.mMediaController);
        player.mVideoView.mediaType = mediaType;
        player.mVideoView.setHardwareDecoder(mHardware);
        player.mVideoView.setEnableBackgroundPlay(mEnableBackgroundPlay);

        // Applies the same landscape, full-height layout that changeToFullPlayer uses, plus the
        // controller's full style, but without showing the controls.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) player.getLayoutParams();
        params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        player.setLayoutParams(params);
        player.mMediaController.setFullStyle();
        setFullStyle();
    }

    private void initMiniView() {
        // Type 2 hides only the input bar. The WebView stays visible so the loaded history can be
        // shown.
        if (mediaType == 2) {
            rlSendMsg.setVisibility(View.GONE);
        } else {
            rlSendMsg.setVisibility(View.VISIBLE);
        }
        etSendMsg = (EditText) findViewById(R.id.etSendMsg);
        btnSendMsg = (Button) findViewById(R.id.btnSendMsg);
        wvMsg = (WebView) findViewById(R.id.wvMsg);
        wvMsg.getSettings().setDefaultTextEncodingName("utf-8");
        wvMsg.setBackgroundColor(Color.TRANSPARENT);
        wvMsg.getBackground().setAlpha(0);
        // Loads an empty page so the transparent background shows before any message arrives.
        wvMsg.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        wvMsg.setVisibility(View.VISIBLE);
        tvLoading = (TextView) findViewById(R.id.tvLoading);
        mBuffer = (LinearLayout) findViewById(R.id.buffering_prompt);
        setMiniStyle();

        // Type 1 plays the path from the intent with buffer strategy 1; other types play the
        // current recorded segment with strategy 3.
        if (mediaType == 1) {
            player.mVideoView.setBufferStrategy(1);
            player.mVideoView.setVideoPath(mVideoPath);
        } else {
            player.mVideoView.setBufferStrategy(3);
            player.mVideoView.setVideoPath(recVideoBean.data.get(mediaIndex).url);
        }
        player.mVideoView.setMediaController(player.mMediaController);
        player.mVideoView.mediaType = mediaType;
        player.mVideoView.setHardwareDecoder(mHardware);
        player.mVideoView.setEnableBackgroundPlay(mEnableBackgroundPlay);
        // The cached nickname is used as the nick when entering the room and as the label on the
        // user's own sent messages.
        nickName = aCache.getAsString("nickName");
    }

    private void setEvent() {
        // Both init branches look up etSendMsg and btnSendMsg, so these listeners always have
        // views to attach to.
        player.mVideoView.setOnClickListener(this);
        etSendMsg.setOnKeyListener(klSend);
        btnSendMsg.setOnClickListener(this);
        player.playerTop.ibtnBack.setOnClickListener(this);
    }

    View.OnKeyListener klSend = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Acts only on key release, so one Enter press sends once. Returning false still lets
            // the EditText handle the key itself.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                sendMsg();
            }
            return false;
        }
    };

    private void sendMsg() {
        // Whitespace-only input is rejected, but the untrimmed text is what gets sent.
        if (etSendMsg.getText().toString().trim().equals("")) {
            UIUtil.showToast("请输入发送内容");
        } else {
            // 隐藏软键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            sendMessage(etSendMsg.getText().toString());
            // The field is cleared right away, before the asynchronous send reports its result.
            etSendMsg.setText("");
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * In full-screen-only mode back always exits. Otherwise, when the controller's scaling mode is
     * 0, back returns to the mini player instead of leaving; any other mode exits.
     */
    private void back() {
        if (onlyFullScreen) {
            exit();
            return;
        }
        if (player.mMediaController.mVideoScalingMode == 0) {
            player.mMediaController.changeToMiniPlayer();
        } else {
            exit();
        }
    }

    @Override
    public void exit() {
        NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
        mBackPressed = true;
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When the user is not exiting, playback either stops or moves to the background,
        // depending on the video view's background setting.
        if (!mBackPressed) {
            if (!player.mVideoView.isBackgroundPlayEnabled()) {
                player.mVideoView.stopBackgroundPlay();
            } else {
                player.mVideoView.enterBackground();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the player, then unregisters the observers that initChatRoom registered.
        player.mVideoView.release();
        registerObservers(false);
        super.onDestroy();
    }

    /**
     * Passes the same three observer fields each time, so a call with false removes exactly the
     * observers a call with true added.
     */
    private void registerObservers(boolean register) {
        ChatRoomServiceObserver service = NIMClient.getService(ChatRoomServiceObserver.class);
        service.observeOnlineStatus(onlineStatus, register);
        service.observeKickOutEvent(kickOutObserver, register);
        service.observeReceiveMessage(incomingChatRoomMsg, register);
    }

    Observer<List<ChatRoomMessage>> incomingChatRoomMsg = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            for (int i = 0; i < messages.size(); i++) {
                ChatRoomMessage message = messages.get(i);
                // Messages without content are skipped.
                if (message.getContent() != null) {
                    String senderNick = message.getChatRoomMessageExtension().getSenderNick();
                    String nName = senderNick == null ? "" : senderNick;
                    try {
                        // Percent-encoded nicknames are URL-decoded. If decoding throws, the
                        // exception is caught and the raw name is kept, so for example "A%20B"
                        // becomes "A B".
                        if (nName.contains("%")) {
                            nName = URLDecoder.decode(nName, "UTF-8");
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    // A missing sender nick becomes "", which showMessage renders as a line with
                    // no name.
                    showMessage(nName, message.getContent());
                }
            }
        }
    };

    Observer<ChatRoomStatusChangeData> onlineStatus = new Observer<ChatRoomStatusChangeData>() {
        @Override
        public void onEvent(ChatRoomStatusChangeData chatRoomStatusChangeData) {
            // Status events for other rooms are ignored.
            if (!chatRoomStatusChangeData.roomId.equals(roomId)) {
                return;
            }
            if (chatRoomStatusChangeData.status == StatusCode.CONNECTING) {// 连接中不做处理
            } else if (chatRoomStatusChangeData.status == StatusCode.LOGINED) {// 登陆成功
                // The welcome line appears showMsgTime (1000 ms) after login is confirmed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showMessage("", "欢迎您来到示例直播课堂");
                    }
                }, showMsgTime);
            } else if (chatRoomStatusChangeData.status == StatusCode.UNLOGIN) {// 非登陆状态，显示错误码
                // The SDK's entry error code is shown only if this activity had entered the room
                // successfully.
                if (hasEnterSuccess) {
                    int code = NIMClient.getService(ChatRoomService.class).getEnterErrorCode(roomId);
                    UIUtil.showToast("getEnterErrorCode=" + code);
                }
            } else if (chatRoomStatusChangeData.status == StatusCode.NET_BROKEN) {
                // 网络断开的错误提示
                UIUtil.showToast("网络中断");
            }
        }
    };

    Observer<ChatRoomKickOutEvent> kickOutObserver = new Observer<ChatRoomKickOutEvent>() {
        @Override
        public void onEvent(ChatRoomKickOutEvent chatRoomKickOutEvent) {
            // Being kicked shows the reason, then finishes the activity through clearChatRoom.
            UIUtil.showToast("被踢出聊天室，原因:" + chatRoomKickOutEvent.getReason());
            clearChatRoom();
        }
    };

    /**
     * Logs in with the account and token cached under "userName" and "netease_token". Success
     * enters the chat room; failure or exception only shows a toast, so the video keeps playing
     * without chat.
     */
    private void loginNetease() {
        String account = aCache.getAsString("userName");
        String token = aCache.getAsString("netease_token");
        LoginInfo info = new LoginInfo(account, token);
        RequestCallback<LoginInfo> callback = new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                initChatRoom();
            }

            @Override
            public void onFailed(int code) {
                UIUtil.showToast("消息登录失败");
            }

            @Override
            public void onException(Throwable exception) {
                UIUtil.showToast("消息登录异常");
            }
        };

        NIMClient.getService(AuthService.class).login(info).setCallback(callback);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FADE_OUT:
                    player.mMediaController.hide();
                    player.playerTop.hide();
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Message code that showController schedules and the handler turns into hiding the controls.
     */
    private final static int FADE_OUT = 1;

    private void enterRoom() {
        // Reset before each attempt so an earlier success does not leak into this one.
        hasEnterSuccess = false;
        EnterChatRoomData data = new EnterChatRoomData(roomId);
        data.setNick(nickName);
        enterRequest = NIMClient.getService(ChatRoomService.class).enterChatRoomEx(data, 1);
        enterRequest.setCallback(new RequestCallback<EnterChatRoomResultData>() {
            @Override
            public void onSuccess(EnterChatRoomResultData result) {
                // Clears the pending request, keeps the room info and sets the member's room id
                // before marking entry as successful.
                NEVideoActivity.this.onLoginDone();
                roomInfo = result.getRoomInfo();
                ChatRoomMember member = result.getMember();
                member.setRoomId(roomInfo.getRoomId());

                hasEnterSuccess = true;
            }

            @Override
            public void onFailed(int code) {
                // On failure a generic toast with the code is shown first, then a more specific
                // one chosen below, and the activity finishes.
                UIUtil.showToast("enter chat room failed, callback code=" + code);
                NEVideoActivity.this.onLoginDone();
                // Codes 13003 and 404 get their own messages; any other code gets the generic text
                // again.
                if (code == 13003) {
                    UIUtil.showToast("你已被拉入黑名单，不能再进入");
                } else if (code == 404) {
                    UIUtil.showToast("聊天室不存在");
                } else {
                    UIUtil.showToast("enter chat room failed, code=" + code);
                }
                finish();
            }

            @Override
            public void onException(Throwable exception) {
                NEVideoActivity.this.onLoginDone();
                UIUtil.showToast("enter chat room exception, e=" + exception.getMessage());
                finish();
            }
        });
    }

    /**
     * Always returns true straight away, because the send result only arrives later in the
     * callback.
     */
    private boolean sendMessage(final String content) {

        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, content);
        NIMClient.getService(ChatRoomService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                // The user's own message is shown only after the server accepts it, under the
                // cached nickname, and is then stored on the backend.
                showMessage(nickName, content);
                addMessageToCydeZaDb(content);
            }

            @Override
            public void onFailed(int code) {
                // Codes 13004 and 13006 get their own toasts; any other code is shown in the
                // message.
                if (code == 13004) {
                    UIUtil.showToast("用户被禁言");
                } else if (code == 13006) {
                    UIUtil.showToast("全体禁言");
                } else {
                    UIUtil.showToast("消息发送失败：code:" + code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                UIUtil.showToast("消息发送失败！");
            }
        });

        return true;
    }

    /**
     * Appends one line to msgList and reloads the page. Content and nickname are HTML-escaped, so
     * "<" appears as text. For example, nick "A" with content "x<y" appends a grey "A", two
     * non-breaking spaces, "x&lt;y" and a line break. A null nickname is not equal to "", so it is
     * shown as the text null.
     */
    private void showMessage(String nickName, String content) {
        // 昵称为空时作为系统消息显示，不带昵称
        if ("".equals(nickName)) {
            msgList += TextUtils.htmlEncode(content) + "<br />";
        } else {
            nickName = "<span style=\"color:#666666\">" + TextUtils.htmlEncode(String.valueOf(nickName)) + "</span>";
            msgList += nickName + "&nbsp;&nbsp;" + TextUtils.htmlEncode(content) + "<br />";
        }
        wvMsg.loadDataWithBaseURL(null, "<body style=\"font-size:15px;line-height:24px; color:#333333\">" + msgList + "</body>", "text/html", "UTF-8", null);
        msgNum++;
        // 延迟滚动到最新消息
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Scrolls 45 pixels per message, so 10 messages give y=450. The 500 ms delay gives
                // the reloaded page time to render first.
                wvMsg.scrollTo(0, msgNum * 45);
            }
        }, 500);
    }

    private void onLoginDone() {
        // Drops the reference to the finished entry request.
        enterRequest = null;
    }

    /**
     * 清理离开聊天室的资源
     */
    public void clearChatRoom() {
        // Leaving only finishes the activity; exiting the room itself happens in exit().
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Checks the login token again on every resume.
        checkLogin();
        // Restarts playback on resume only when background play is off and the video is not
        // paused.
        if (!mEnableBackgroundPlay && !player.mVideoView.isPaused()) {
            player.mVideoView.start();
        }
        super.onResume();
    }

    /**
     * Posts the cached token to the server. A reply code of 307 or 202 clears the token, shows a
     * toast and finishes the activity. Errors and cancellations are ignored.
     */
    private void checkLogin() {
        RequestParams params = new RequestParams("https://api.media.example/api/2.0/service?url=account&apiKey=YOUR_API_KEY&action=checkTokenIsExist");
        final ACache aCache = ACache.get();
        params.addQueryStringParameter("token", aCache.getAsString("token"));
        x.http().post(params, new CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                CommonBean commonBean = ParseData.parseData(result, CommonBean.class);
                if (commonBean.code == 307 || commonBean.code == 202) {
                    UIUtil.showToast("登录失效，请重新登录");
                    aCache.put("token", "");
                    NEVideoActivity.this.finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void changeToFullPlayer() {
        // Switches to landscape, makes the player fill its parent and shows the controls, which
        // then fade after six seconds.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) player.getLayoutParams();
        params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        player.setLayoutParams(params);
        setFullStyle();
        showController();
    }

    @Override
    public void changeToMiniPlayer() {
        // Switches to portrait, leaves full screen and restores the 16:9 mini height.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        UIUtil.quitFullScreen(this);
        setMiniStyle();
        showController();
    }

    private void setMiniStyle() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) player.getLayoutParams();
        // The height is width/16*9 in integer math, so a 1080-pixel-wide screen gives 1080/16=67,
        // times 9 = 603.
        params.height = SizeUtil.getScreenWidth(this) / 16 * 9;
        player.setLayoutParams(params);
        player.playerTop.setMiniStyle();
        player.playerRate.setMiniStyle();
    }

    private void setFullStyle() {
        UIUtil.setFullScreen(this);
        player.playerTop.setFullStyle();
        player.playerRate.setFullStyle();
    }

    @Override
    public void onPrepared() {
        // The buffering area stays visible with a "ready" label until onBufferEnd or onStartPlay
        // hides it.
        mBuffer.setVisibility(View.VISIBLE);
        tvLoading.setText("准备就绪");
        showController();
    }

    @Override
    public void onBufferStart() {
        mBuffer.setVisibility(View.VISIBLE);
        tvLoading.setText("缓冲中");
    }

    @Override
    public void onBufferEnd() {
        mBuffer.setVisibility(View.GONE);
    }

    @Override
    public void onStartPlay() {
        mBuffer.setVisibility(View.GONE);
    }

    @Override
    public boolean onlyFullScreen() {
        return onlyFullScreen;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSendMsg:
                sendMsg();
                break;
            case R.id.ibtnBack:
                back();
                break;
            // A tap on the video toggles the controls. The rate panel is hidden in both cases, and
            // showing the controls restarts the fade timer.
            case R.id.video_view:
                player.playerRate.hide();
                if (player.mMediaController.isShowing()) {
                    player.playerTop.hide();
                    player.playerRate.hide();
                    player.mMediaController.hide();
                } else {
                    showController();
                }
                break;
            default:
                break;
        }
    }

    private void showController() {
        player.playerTop.show();
        player.mMediaController.show();
        // Removing the pending FADE_OUT first means each call gives a fresh six-second window
        // instead of hiding early.
        handler.removeMessages(FADE_OUT);
        handler.sendMessageDelayed(handler.obtainMessage(FADE_OUT), 6000);
    }

    /**
     * Loads stored messages for group cwId behind a progress dialog that every callback hides. A
     * reply code of 200 replays each message in order; any other code shows the server's msg.
     */
    private void showMessageHistory() {
        DialogUtil.show(this);
        RequestParams params = new RequestParams("http://api.media.example/api/2.0/service?url=message&apiKey=YOUR_API_KEY&action=getByGroupName");
        params.addQueryStringParameter("groupName", String.valueOf(cwId));
        x.http().post(params, new CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                DialogUtil.hide();
                MessageBean messageBean = ParseData.parseData(result, MessageBean.class);
                if (messageBean.code == 200) {
                    if (messageBean.data.size() > 0) {
                        for (int i = 0; i < messageBean.data.size(); i++) {
                            String nName = messageBean.data.get(i).nick_name;
                            String content = messageBean.data.get(i).text;
                            // Entries with null text are skipped; the nickname is passed as it is.
                            if (content != null) {
                                showMessage(nName, content);
                            }
                        }
                    }
                } else {
                    UIUtil.showToast(messageBean.msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DialogUtil.hide();
                UIUtil.showConnectTimeout();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                DialogUtil.hide();
            }

            @Override
            public void onFinished() {
                DialogUtil.hide();
            }
        });
    }

    /**
     * Stores a message the server has already accepted, with user name, nickname, room, group cwId
     * and messageType "1". A failure only shows a toast and does not undo the sent message.
     */
    private void addMessageToCydeZaDb(String text) {
        String userName = ACache.get().getAsString("userName");
        RequestParams params = new RequestParams("https://api.media.example/api/2.0/service?url=message&apiKey=YOUR_API_KEY&action=add");
        params.addQueryStringParameter("text", text);
        params.addQueryStringParameter("userName", userName);
        params.addQueryStringParameter("nickName", nickName);
        params.addQueryStringParameter("roomId", String.valueOf(roomId));
        params.addQueryStringParameter("groupName", String.valueOf(cwId));
        params.addQueryStringParameter("messageType", "1");
        x.http().post(params, new CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                MessageBean messageBean = ParseData.parseData(result, MessageBean.class);
                if (messageBean.code != 200) {
                    UIUtil.showToast(messageBean.msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                UIUtil.showConnectTimeout();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void onCompletion() {
        // Type 2 moves on to the next segment until the list runs out. With 3 segments, the end of
        // index 2 sets mediaIndex to 3, which is not below 3, so the end dialog is shown.
        if (mediaType == 2) {
            mediaIndex++;
            if (mediaIndex < recVideoBean.data.size()) {
                String url = recVideoBean.data.get(mediaIndex).url;
                player.mVideoView.switchContentUrl(url);
            } else {
                showCompletion();
            }
        } else {
            showCompletion();
        }
    }

    private void showCompletion() {
        // The dialog cannot be cancelled, so its button is the only way out; the button tells the
        // video view playback has ended and then exits.
        new AlertDialog.Builder(this).setTitle("示例直播").setMessage("播放结束,感谢收看")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        player.mVideoView.onCompletion();
                        exit();
                    }
                }).setCancelable(false).show();
    }

}
