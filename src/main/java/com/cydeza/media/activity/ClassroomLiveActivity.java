/*
 * Runs a classroom screen that plays either a live stream or a list of recorded segments in the
 * top player area, with a tabbed panel below it for a course notice, a chat log and a lecture
 * handout link. onCreate reads intent extras and the static cwId and mediaType, builds the player
 * and views, and fetches the notice. For recordings it then replays stored chat history; otherwise
 * it logs in to the NIM SDK, enters the chat room, registers status, kick-out and message
 * observers, and polls the online count on a timer. Chat text from every source goes through
 * showMessage into one HTML string shown in a WebView. The exit, back and destroy paths release
 * the player, leave the room and cancel timers.
 */
package com.cydeza.media.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeza.bean.CommonBean;
import com.cydeza.bean.LiveCourseBean;
import com.cydeza.bean.MessageBean;
import com.cydeza.bean.RecVideoBean;
import com.cydeza.bean.VideoItem;
import com.cydeza.livecourse.view.Countdown;
import com.cydeza.media.interfaces.IPlayer;
import com.cydeza.media.interfaces.IPlayerActivity;
import com.cydeza.media.view.PlayerDemand;
import com.cydeza.media.view.PlayerLive;
import com.cydeza.util.ACache;
import com.cydeza.util.LectureDownUtil;
import com.cydeza.util.LectureViewUtil;
import com.cydeza.util.ParseData;
import com.cydeza.util.SizeUtil;
import com.cydeza.util.UIUtil;
import com.cydeza.widget.MyTabBarView.IMyTabBarView;
import com.cydeza.widget.MyTabBarView.MyTabBarView;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ClassroomLiveActivity extends Activity implements IPlayerActivity, View.OnClickListener,
        IMyTabBarView {
    /**
     * Intent extra key for the chat room id, read in initView and then used to enter, message,
     * poll and leave the room.
     */
    private static final String EXTRA_ROOM_ID = "ROOM_ID";

    /**
     * Static course item id set by the caller. onCreate reads it, together with mediaType, without
     * any check, so both must be set before this activity starts. It tags the video item and the
     * countdown view and keys the message-history request.
     */
    public static int cwId = 0;
    /**
     * A value of 1 selects the live player, or a countdown first; any other value selects the
     * on-demand player. A value of 2 also hides the send box and online count and loads stored
     * history instead of joining the chat room.
     */
    public static int mediaType;

    private RelativeLayout rlPlayer, rlSendMsg;
    private RelativeLayout rlNotice, rlMsg, rlLecture;
    private WebView wvNotice, wvMsg;
    private TextView tvLecture;

    private Button btnSendMsg, btnOnlineNum;
    private EditText etSendMsg;
    private MyTabBarView myTabBarView;
    private Countdown countdown;

    private IPlayer player;
    private String mVideoPath;
    private String lectureUrl;
    private String lectureName;
    private String nickName;

    private RecVideoBean recVideoBean;
    /**
     * Accumulated HTML for every chat line shown so far; showMessage appends to it and reloads the
     * whole string into wvMsg each time.
     */
    private String msgList = "";
    /**
     * Index into recVideoBean.data; onCompletion advances it so the segments play in order.
     */
    private int mediaIndex = 0;// 点播使用：为第一段媒体
    private String roomId;      // 房间号
    private ChatRoomInfo roomInfo;
    private AbortableFuture<EnterChatRoomResultData> enterRequest;
    /**
     * Set only after the enter callback succeeds; the UNLOGIN handler uses it so an error code is
     * reported only for a room that was actually entered.
     */
    private boolean hasEnterSuccess = false;

    private int showMsgTime = 1000;     // 进入聊天室后显示欢迎消息的延时
    private ACache aCache = ACache.get();
    /**
     * Number of lines shown so far, which showMessage uses to estimate the scroll offset.
     */
    private int msgNum = 0;
    /**
     * Starts at 1 and changes only when a polled count differs, which is what triggers a button
     * update.
     */
    private int onlineNum = 1;                          // 直播间在线人数

    private int courseId;                       // 课程id

    /**
     * Polls room info on a background thread; startChatroomTimer creates it once and destoryTimer
     * clears it.
     */
    private Timer chatroomTimer;
    private ChatroomTimerTask chatroomTimerTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classroom_live);
        // Order matters here. initView reads mVideoPath, lectureUrl and recVideoBean, so
        // initIntentValue must run first. initData and setEvent use wvNotice and etSendMsg, which
        // initView creates, so they must come after it.
        initIntentValue();          // 取得播放路径
        initView();
        initData();
        setEvent();
        // Recorded courses only replay stored messages and need no chat login; every other type
        // logs in and joins the live room.
        if (mediaType == 2) {
            showMessageHistory();
            btnOnlineNum.setVisibility(View.INVISIBLE);
        } else {
            btnOnlineNum.setVisibility(View.VISIBLE);
            loginNetease();
        }
    }

    private void startChatroomTimer(){
        // The null check makes repeat calls harmless, and once destoryTimer clears the field a new
        // timer can be started.
        if (chatroomTimer == null){
            chatroomTimer = new Timer();
            chatroomTimerTask = new ChatroomTimerTask();
            // The first poll runs after 1 second, then every 10 seconds until cancelled.
            chatroomTimer.schedule(chatroomTimerTask,1000, 10*1000);
        }
    }

    private void initIntentValue() {
        mVideoPath = this.getIntent().getStringExtra("videoPath");
        lectureUrl = this.getIntent().getStringExtra("lectureUrl");
        lectureName = this.getIntent().getStringExtra("lectureName");
        recVideoBean = (RecVideoBean) this.getIntent().getSerializableExtra("recVideoBean");

        Intent intent = getIntent();
        String action = intent.getAction();
        // 以其他app调用时必须传入视频路径
        if (action != null && !action.isEmpty() && action.equals(Intent.ACTION_VIEW)) {
            // For ACTION_VIEW launches, the intent data replaces any videoPath extra.
            mVideoPath = intent.getDataString();
        }
        // Defaults to 0 when absent; initData sends it as the course whose notice is fetched.
        courseId = intent.getIntExtra("courseId", 0);
    }

    private void initChatRoom() {
        // 注册监听
        registerObservers(true);
        enterRoom();
    }

    private void initView() {
        rlPlayer = (RelativeLayout) findViewById(R.id.player);
        // For example, a countdown extra of 3 shows the Countdown view, while 2 or less, or a
        // missing extra that defaults to 0, starts the live stream at once.
        if (mediaType == 1) {
            if (this.getIntent().getIntExtra("countdown", 0) > 2){
                startCountdown();
            }else {
                startLive();
            }
        } else {
            startDemand();
        }

        myTabBarView = (MyTabBarView) findViewById(R.id.myTabBar);
        rlNotice = (RelativeLayout) findViewById(R.id.rlNotice);
        rlMsg = (RelativeLayout) findViewById(R.id.rlMsg);
        rlLecture = (RelativeLayout) findViewById(R.id.rlLecture);
        tvLecture = (TextView) findViewById(R.id.tvLecture);
        // The tab labels are live notice, class discussion and lecture download; tabBarClick
        // receives their index.
        String[] str = {"直播公告", "课堂讨论", "讲义下载"};
        myTabBarView.init(this, str, 16);
        // Only the notice pane is visible at first, matching tab 0.
        rlMsg.setVisibility(View.INVISIBLE);
        rlLecture.setVisibility(View.INVISIBLE);

        setLectureStatus(lectureUrl, lectureName);

        roomId = getIntent().getStringExtra(EXTRA_ROOM_ID);

        btnOnlineNum = (Button) findViewById(R.id.btnOnlineNum);
        rlSendMsg = (RelativeLayout) findViewById(R.id.rlSendMsg);

        initMiniView();
    }

    private void initData() {
        // Requests the course record by courseId using the cached login token. On code 200, the
        // first record's notice is rendered as HTML inside a styled body. Errors, cancellation and
        // other codes leave the notice empty.
        RequestParams params = new RequestParams("https://api.edu-live.example/api/3.8/service?url=livecourse&apiKey=YOUR_API_KEY&action=getByCourseId");
        params.addQueryStringParameter("token", ACache.get().getAsString("token"));
        params.addQueryStringParameter("courseId", String.valueOf(courseId));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LiveCourseBean reBean = ParseData.parseData(result, LiveCourseBean.class);
                if (reBean.code == 200) {
                    String notice = reBean.data.get(0).notice;
                    wvNotice.loadDataWithBaseURL(null, "<body style=\"font-size:15px;line-height:24px; color:#333333\">" + notice + "</body>",
                            "text/html", "UTF-8", null);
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

    private void startCountdown(){
        // The countdown view sits inside the player area; startLive later clears it with
        // removeAllViews.
        countdown = new Countdown(this, null, cwId);
        countdown.setVisibility(View.VISIBLE);
        rlPlayer.addView(countdown);
    }

    public void startLive() {
        // Removes a countdown view or any earlier player before the live player is added.
        rlPlayer.removeAllViews();
        ArrayList<VideoItem.Item> arrList = new ArrayList<>();
        VideoItem.Item videoItem = new VideoItem().new Item();

        player = new PlayerLive(this, null);
        player.setMiniStyle();
        player.setMediaGroup(1);
        rlPlayer.addView((View) player);
        // Builds a one-item playlist from the live stream path and opens it immediately.
        videoItem.videosource = mVideoPath;
        videoItem.video = "示例直播课";
        videoItem.videoid = cwId;
        arrList.add(videoItem);
        player.initData(arrList, 0, "", 1, arrList.get(0).video);
        player.setVideoName(arrList.get(0).video);
        player.openVideo();
    }

    private void startDemand() {
        ArrayList<VideoItem.Item> arrList = new ArrayList<>();
        VideoItem.Item videoItem = new VideoItem().new Item();

        player = new PlayerDemand(this, null);
        player.setMiniStyle();
        player.setMediaGroup(1);
        rlPlayer.addView((View) player);
        // Reads the segment at mediaIndex, which is 0 at start, so recVideoBean must hold at least
        // one entry.
        videoItem.videosource = recVideoBean.data.get(mediaIndex).url;
        videoItem.video = recVideoBean.data.get(mediaIndex).videoName;
        videoItem.videoid = cwId;
        arrList.add(videoItem);
        player.initData(arrList, 0, "", 1, arrList.get(0).video);
        player.setVideoName(arrList.get(0).video);
        player.openVideo();
    }

    private void setLectureStatus(String url, String name) {
        // There are three cases. A handout already on the device gets a view action. One not yet
        // downloaded shows its name and downloads on tap. A null or empty URL shows a no-handout
        // label and removes the click action.
        if (url != null && !url.equals("")) {
            if (LectureDownUtil.checkLocalIsExists(url)) {
                tvLecture.setText("查看讲义");
                tvLecture.setOnClickListener(new LectureViewUtil(url, this));
            } else {
                tvLecture.setText(name);
                tvLecture.setOnClickListener(new LectureDownUtil(url, this));
            }
        } else {
            tvLecture.setText("暂无讲义");
            tvLecture.setOnClickListener(null);
        }
    }

    private void initMiniView() {
        // Recordings have no live room, so the input bar is removed from the layout.
        if (mediaType == 2) {
            rlSendMsg.setVisibility(View.GONE);
        } else {
            rlSendMsg.setVisibility(View.VISIBLE);
        }
        etSendMsg = (EditText) findViewById(R.id.etSendMsg);
        btnSendMsg = (Button) findViewById(R.id.btnSendMsg);

        wvNotice = (WebView) findViewById(R.id.wvNotice);
        wvNotice.getSettings().setDefaultTextEncodingName("utf-8");
        wvNotice.setBackgroundColor(Color.TRANSPARENT);
        // Both WebViews start empty; initData fills the notice and showMessage fills the chat log.
        wvNotice.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        wvNotice.setVisibility(View.VISIBLE);

        wvMsg = (WebView) findViewById(R.id.wvMsg);
        wvMsg.getSettings().setDefaultTextEncodingName("utf-8");
        wvMsg.setBackgroundColor(Color.TRANSPARENT);
        wvMsg.getBackground().setAlpha(0);
        wvMsg.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        wvMsg.setVisibility(View.VISIBLE);

        // Sizes the player area for portrait before any rotation happens.
        setMiniStyle();

        // 取得本地昵称
        nickName = aCache.getAsString("nickName");
    }

    private void setEvent() {
        // The Enter key and the send button both lead to sendMsg.
        etSendMsg.setOnKeyListener(klSend);
        btnSendMsg.setOnClickListener(this);
    }

    private void sendMsg() {
        // Whitespace-only input is rejected, but it is the untrimmed text that gets sent.
        if (etSendMsg.getText().toString().trim().equals("")) {
            UIUtil.showToast("请输入发送内容");
        } else {
            // 隐藏键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            this.sendMessage(etSendMsg.getText().toString());
            // The box is cleared right away, while the line appears in the log only if the server
            // accepts the message.
            etSendMsg.setText("");
        }
    }

    @Override
    public void exit() {
        // 延时释放播放器并退出聊天室
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (player != null && player.getMediaPlayer() != null) {
                    player.getMediaPlayer().release();
                }
                NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
            }
        }, 1000);
        // Stopping the player thread happens at once, before finish(); releasing the media player
        // and leaving the room run one second later in the posted block.
        if (player != null) {
            player.setThreadFlag(false);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // In landscape the back key only returns to the portrait mini player; in portrait it exits
        // the screen.
        if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            changeToMiniPlayer();
        } else {
            exit();
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the player, unregisters the same observer instances that were registered so no
        // events reach this destroyed activity, and stops the countdown and polling timers.
        if (player != null) {
            player.release();
        }
        this.registerObservers(false);

        if(countdown != null){
            countdown.destroyTimer();
        }
        destoryTimer();
        super.onDestroy();
    }

    private void destoryTimer() {
        // Cancelling the Timer stops further runs. The task is cancelled too, and both references
        // are nulled so startChatroomTimer can create fresh ones.
        if(chatroomTimer != null){
            chatroomTimer.cancel();
            chatroomTimer = null;
        }

        if (chatroomTimerTask != null){
            chatroomTimerTask.cancel();
            chatroomTimerTask = null;
        }
    }

    /**
     * 聊天室
     **/
    // 注册/注销在线状态变化、被踢出、接收消息的监听
    private void registerObservers(boolean register) {
        // One flag drives all three calls, so calling with false and these same field instances
        // undoes the registration made in initChatRoom.
        NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(onlineStatus, register);
        NIMClient.getService(ChatRoomServiceObserver.class).observeKickOutEvent(kickOutObserver, register);
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incomingChatRoomMsg, register);
    }

    // 登录网易云信
    private void loginNetease() {
        // Uses the cached user name and SDK token. A successful login leads to initChatRoom;
        // failure or an exception only shows a toast and leaves chat unavailable.
        String account = aCache.getAsString("userName");
        String token = aCache.getAsString("netease_token");
        LoginInfo info = new LoginInfo(account, token);

        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        initChatRoom();  // 登录成功，进入聊天室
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
        NIMClient.getService(AuthService.class).login(info)
                .setCallback(callback);
    }

    /**
     * 进入聊天室
     */
    private void enterRoom() {
        // Cleared before each attempt so that a failed re-entry does not still count as entered.
        hasEnterSuccess = false;
        EnterChatRoomData data = new EnterChatRoomData(roomId);
        data.setNick(nickName);
        enterRequest = NIMClient.getService(ChatRoomService.class).enterChatRoomEx(data, 1);
        enterRequest.setCallback(new RequestCallback<EnterChatRoomResultData>() {
            @Override
            public void onSuccess(EnterChatRoomResultData result) {
                // 登录完成
                onLoginDone();
                // 获取聊天室内信息
                roomInfo = result.getRoomInfo();
                ChatRoomMember member = result.getMember();
                member.setRoomId(roomInfo.getRoomId());
                hasEnterSuccess = true;
                // 启动timer,用来更新直播间的在线人数
                startChatroomTimer();
            }

            @Override
            public void onFailed(int code) {
                // On failure a toast with the code is shown, then a second toast chosen by code,
                // and the activity closes, so the screen never stays open without a room.
                UIUtil.showToast("enter chat room failed, callback code=" + code);
                onLoginDone();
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
                onLoginDone();
                UIUtil.showToast("enter chat room exception, e=" + exception.getMessage());
                // An exception also drops the request and closes the screen.
                finish();
            }
        });
    }

    /**
     * Returns true as soon as the request is queued; the outcome arrives later in the callback. On
     * success it adds the line under the local nickname; on failure it shows a toast chosen by
     * error code.
     */
    private boolean sendMessage(final String content) {
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, content);
        NIMClient.getService(ChatRoomService.class).sendMessage(message, false)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        showMessage(nickName, content);
                    }

                    @Override
                    public void onFailed(int code) {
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
     * Created on the main thread while the activity is constructed. The timer thread posts what=1
     * here so the button text changes on the UI thread; for example, a polled count of 25 shows 25
     * followed by the online label.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1: {
                    btnOnlineNum.setText(onlineNum + "人在线");
                    break;
                }
            }
        }
    };

    /**
     * Each run asks the SDK for fresh room info. Only a changed online count is stored and
     * signalled, so unchanged polls cause no UI work. Failures are ignored, and the next run tries
     * again.
     */
    class ChatroomTimerTask extends TimerTask {
        @Override
        public void run() {
            NIMClient.getService(ChatRoomService.class).fetchRoomInfo(roomId).setCallback(new RequestCallback<ChatRoomInfo>() {
                @Override
                public void onSuccess(ChatRoomInfo chatRoomInfo) {
                    int count = chatRoomInfo.getOnlineUserCount();
                    if (onlineNum != count){
                        onlineNum = count;
                        handler.sendEmptyMessage(1);
                    }
                }

                @Override
                public void onFailed(int i) {

                }

                @Override
                public void onException(Throwable throwable) {

                }
            });

        }
    }

    View.OnKeyListener klSend = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Key down and key up both arrive here, and acting only on ACTION_UP sends once per
            // press. Returning false lets the EditText still handle the key.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    sendMsg();
                }
            }
            return false;
        }
    };

    private void showMessage(String nick, String content) {
        // Both nickname and content are HTML-escaped before being joined into the markup, so text
        // such as a<b appears literally rather than being read as a tag.
        String htmlContent = TextUtils.htmlEncode(String.valueOf(content));
        // An empty nickname produces a bare line; this is used for the welcome text and for
        // incoming messages with no sender name.
        if ("".equals(nick)) {
            msgList = msgList + htmlContent + "<br />";
        } else {
            String str_nick = "<span style=\"color:#666666\">" + TextUtils.htmlEncode(String.valueOf(nick)) + "</span>";
            msgList = msgList + str_nick + "&nbsp;&nbsp;" + htmlContent + "<br />";
        }
        wvMsg.loadDataWithBaseURL(null, "<body style=\"font-size:15px;line-height:24px; color:#333333\">" + msgList + "</body>",
                "text/html", "UTF-8", null);
        msgNum++;
        // 延时滚动到最新消息处
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                wvMsg.scrollTo(0, msgNum * 45);
            }
        }, 500);
    }

    /**
     * ***************************************** 聊天室状态监听 ****************************************
     */

    /**
     * 进入聊天室请求结束处理
     */
    private void onLoginDone() {
        // Dropping the future marks the enter request as finished; every outcome of enterRoom
        // calls this.
        enterRequest = null;
    }

    /**
     * Closing the screen is all that happens here; onDestroy then unregisters the observers and
     * stops the timers.
     */
    public void clearChatRoom() {
        finish();
    }

    /**
     * 在线状态监听
     */
    Observer<ChatRoomStatusChangeData> onlineStatus = new Observer<ChatRoomStatusChangeData>() {
        @Override
        public void onEvent(ChatRoomStatusChangeData statusChangeData) {
            // Status events for any other room are ignored.
            if (!statusChangeData.roomId.equals(roomId)) {
                return;
            }

            // CONNECTING needs no action. LOGINED posts the welcome line after showMsgTime, and
            // since this happens on every LOGINED event, a reconnect adds the line again.
            if (statusChangeData.status == StatusCode.CONNECTING) {
            } else if (statusChangeData.status == StatusCode.LOGINED) {
                // 聊天室连接成功
                // 欢迎消息
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showMessage("", "欢迎您来到示例直播课堂");
                    }
                }, showMsgTime);
            } else if (statusChangeData.status == StatusCode.UNLOGIN) {
                // 聊天室连接失败
                if (hasEnterSuccess) {
                    // 成功进入过聊天室，并连接成功，但是已经断网。
                    // 连接失败原因
                    int reason = NIMClient.getService(ChatRoomService.class).getEnterErrorCode(roomId);
                    UIUtil.showToast("getEnterErrorCode=" + reason);
                }
            } else if (statusChangeData.status == StatusCode.NET_BROKEN) {
                // 网络中断
                UIUtil.showToast("网络中断");
            }
        }
    };

    /**
     * 被踢出通知。被踢出后关闭页面
     */
    Observer<ChatRoomKickOutEvent> kickOutObserver = new Observer<ChatRoomKickOutEvent>() {
        @Override
        public void onEvent(ChatRoomKickOutEvent chatRoomKickOutEvent) {
            UIUtil.showToast("被踢出聊天室，原因:" + chatRoomKickOutEvent.getReason());
            clearChatRoom();
        }
    };

    Observer<List<ChatRoomMessage>> incomingChatRoomMsg = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            // Messages with null content are skipped.
            for (int i = 0; i < messages.size(); i++) {
                final ChatRoomMessage message = messages.get(i);
                if (message.getContent() != null) {
                    String nick = message.getChatRoomMessageExtension().getSenderNick();
                    try {
                        if (nick == null) {
                            nick = "";
                        } else if (nick.contains("%")) {
                            nick = URLDecoder.decode(nick, "UTF-8");
                        }
                    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    showMessage(nick, message.getContent());
                }
            }
        }
    };

    @Override
    protected void onResume() {
        // The login token is rechecked every time the screen returns to the foreground.
        checkLogin();
        super.onResume();
    }

    // 检查是否登录。即token是否过期
    private void checkLogin() {
        RequestParams params = new RequestParams("https://api.edu-live.example/api/3.8/service?url=account&apiKey=YOUR_API_KEY&action=checkTokenIsExist");
        ACache aCache = ACache.get();
        params.addQueryStringParameter("token", aCache.getAsString("token"));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                CommonBean reBean = ParseData.parseData(result, CommonBean.class);
                // Either of these two codes blanks the cached token and closes the screen. Other
                // codes and network errors leave the session untouched.
                if (reBean.code == 307 || reBean.code == 202) {
                    UIUtil.showToast("登录失效，请重新登录");
                    aCache.put("token", "");
                    finish();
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
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void changeToFullPlayer() {
        // Forces landscape and stretches the player area to fill its parent before switching to
        // the full-screen style.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        RelativeLayout.LayoutParams parems = (RelativeLayout.LayoutParams) rlPlayer.getLayoutParams();
        parems.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        parems.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        rlPlayer.setLayoutParams(parems);
        setFullStyle();
    }

    @Override
    public void changeToMiniPlayer() {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        UIUtil.quitFullScreen(this);
        // setMiniStyle runs 100 ms later, so the screen width it reads is taken after the switch
        // back to portrait has had time to apply.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setMiniStyle();
            }
        }, 100);
    }

    private void setMiniStyle() {
        RelativeLayout.LayoutParams parems;
        parems = (RelativeLayout.LayoutParams) rlPlayer.getLayoutParams();
        // Keeps a 16:9 box using integer maths: a 1080-pixel-wide screen gives 1080/16 = 67, and
        // 67 times 9 = 603 pixels tall.
        parems.height = SizeUtil.getScreenWidth(this) / 16 * 9;
        rlPlayer.setLayoutParams(parems);
        if (player != null) {
            player.changeToMiniPlayer();
        }
    }

    private void setFullStyle() {
        UIUtil.setFullScreen(this);
        player.setFullStyle();
    }

    @Override
    public void playNext() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSendMsg:
                sendMsg();
                break;
            case R.id.ibtnBack:
                exit();
                break;
        }
    }

    private void showMessageHistory() {
        // Loads stored messages for the current cwId. Each record with non-null text goes through
        // showMessage in server order. A non-200 code shows the server's message, and a network
        // error shows a timeout toast.
        RequestParams params = new RequestParams("http://api.edu-live.example/api/3.8/service?url=message&apiKey=YOUR_API_KEY&action=getByCwId");
        params.addQueryStringParameter("cwId", String.valueOf(cwId));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                MessageBean reBean = ParseData.parseData(result, MessageBean.class);
                if (reBean.code == 200) {
                    if (reBean.data.size() > 0) {
                        for (int i = 0; i < reBean.data.size(); i++) {
                            String nick = reBean.data.get(i).nick_name;
                            String text = reBean.data.get(i).text;
                            if (text != null) {
                                showMessage(nick, text);
                            }
                        }
                    }
                } else {
                    UIUtil.showToast(reBean.msg);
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
    public void changeMedia(int type) {

    }

    @Override
    public void changePlayType(int type) {

    }

    @Override
    public void onCompletion() {
        // For example, with three segments, finishing 0 moves to 1 and finishing 1 moves to 2.
        // Finishing 2 makes mediaIndex 3, which is not below 3, so the end dialog appears.
        if (mediaType == 2) {
            // 调用点播列表，依次播放
            mediaIndex++;
            if (mediaIndex < recVideoBean.data.size()) {
                String url = recVideoBean.data.get(mediaIndex).url;
                player.switchContentUrl(url);
            } else {
                showCompletion("播放结束,感谢收看");
            }
        } else {
            // For live playback, any completion is reported as a lost connection.
            showCompletion("连接断开");
        }
    }

    private void showCompletion(String msg) {
        // The dialog cannot be cancelled, so its button, which calls exit, is the only way out.
        new AlertDialog.Builder(this)
                .setTitle("示例直播")
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        exit();
                    }
                })
                .setCancelable(false)
                .show();
    }

    @Override
    public void tabBarClick(int index) {
        // Index 0 shows the notice, 1 the chat log and any other index the handout pane; exactly
        // one pane is visible after each click.
        if (index == 0) {
            rlNotice.setVisibility(View.VISIBLE);
            rlMsg.setVisibility(View.INVISIBLE);
            rlLecture.setVisibility(View.INVISIBLE);
        } else if (index == 1) {
            rlNotice.setVisibility(View.INVISIBLE);
            rlMsg.setVisibility(View.VISIBLE);
            rlLecture.setVisibility(View.INVISIBLE);
        } else {
            rlNotice.setVisibility(View.INVISIBLE);
            rlMsg.setVisibility(View.INVISIBLE);
            rlLecture.setVisibility(View.VISIBLE);
        }
    }
}
