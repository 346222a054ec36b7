/*
 * Runs a single customer chat screen. viewViews sets no data; viewOptions sends a create-chat
 * request with the account, group and probe ids taken from the intent. onGetMessage decrypts the
 * reply, sets the mode and conversation peer, and loads the first page of stored history. Text,
 * voice and images go to NewChatManager along with that mode and peer, and its onUpdateMsgListener
 * callback appends each sent item. Messages from the peer arrive through EventBus and are appended
 * as they come. Pulling to refresh loads older pages from SQManager. If creation fails, the chat
 * is hidden, and tapping the loading view sends the request again.
 */
package com.example.talk99sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.talk99sdk.R;
import com.example.talk99sdk.adapter.RecycNewChatAdapter;
import com.example.talk99sdk.base.BasalActivity;
import com.example.talk99sdk.bean.EventMsgBean;
import com.example.talk99sdk.bean.MsgAndVisitorBean;
import com.example.talk99sdk.bean.Talk99EMCreateBean;
import com.example.talk99sdk.config.SystemProperty;
import com.example.talk99sdk.manager.NewChatManager;
import com.example.talk99sdk.manager.SQManager;
import com.example.talk99sdk.socket.MsgSocketEcho;
import com.example.talk99sdk.socket.UserSocketSendDao;
import com.example.talk99sdk.socket.WebSocketBean;
import com.example.talk99sdk.socket.WebSocketInteractor;
import com.example.talk99sdk.util.FileUtil;
import com.example.talk99sdk.util.ImageUtil;
import com.example.talk99sdk.util.InputManager;
import com.example.talk99sdk.util.JsonHelper;
import com.example.talk99sdk.util.LoadingView;
import com.example.talk99sdk.util.ScreenUtil;
import com.example.talk99sdk.util.ToastUtil;
import com.example.talk99sdk.util.WeiboDialogUtils;
import com.example.talk99sdk.util.encryption.EncryptHelper;
import com.example.talk99sdk.widget.AudioRecordButton;
import com.example.talk99sdk.widget.emoji.CustomEditText;
import com.example.talk99sdk.widget.emoji.EmojiPanel;
import com.example.talk99sdk.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.example.talk99sdk.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own touch, click, layout-change, refresh, recording-finished, send-result
 * and socket-reply listener, so every callback below shares the fields of this one instance.
 */
public class Talk99ChatActivity extends BasalActivity implements View.OnTouchListener, AudioRecordButton.AudioFinishRecorderListener, NewChatManager.onCallBack, View.OnClickListener, View.OnLayoutChangeListener, SwipeRefreshLayout.OnRefreshListener, WebSocketInteractor {

    private RecyclerView recycler;//对话
    private SwipeRefreshLayout refreshLayout;//刷新

    private CustomEditText chat_input;//聊天编辑框
    private ImageView more_btn;//更多按钮
    private Button send_msg;//发送消息按钮
    private EmojiPanel emojiPanel;//表情
    private RelativeLayout panelLayout;//表情容器
    private LinearLayout panel_extra;//拓展容器

    private RelativeLayout visitorLayout;
    //语音
    private ImageView audioInputSwitch;
    /**
     * Only one of these two rows is meant to be visible at a time: the text editor or the voice
     * recorder, swapped by the audio switcher.
     */
    private LinearLayout editorInputLayout, audioRecorderLayout;
    private AudioRecordButton audioRecorderButton;
    private TextView audio_text;//录音时间

    //header
    private RelativeLayout back_layout;
    private TextView back_text;
    public TextView title;

    private RelativeLayout headerTitleLayout;
    private ImageView headerTitleIcon;

    //拓展按钮
    private LinearLayout layout_all;
    private ImageView btn_common;
    private ImageView btn_emoji;
    private TextView header_msg;

    /**
     * The image row opens the picker under request code 66, and the camera row opens the camera
     * under 1002. onActivityResult handles both codes.
     */
    private LinearLayout extra_image, extra_camera;
    /**
     * Created in initDatas and closed when the create reply has data or when onError runs. The
     * loading-view retry checks isShowing before sending again.
     */
    private Dialog mDialog;

    private TextView clear;

    private LinearLayout chat_input_control;

    private RadioGroup visitorSwitcher;
    private ViewPager visitorViewPager;

    //评价
    private LinearLayout chat_summary;//摘要
    private LinearLayout chat_close;//结束对话
    private LinearLayout chat_evaluate;//评价

    /**
     * The same layout manager instance goes to the RecyclerView, NewChatManager and the adapter,
     * so all three work on one scroll state.
     */
    private LinearLayoutManager manager;//线性布局管理器

    private RecycNewChatAdapter adapter;
    /**
     * An explicit Context alias, so the anonymous Runnables below can use it without qualifying
     * the outer class.
     */
    private Activity activity = this;
    /**
     * Set just before the camera is launched and read back for result 1002. It is saved in
     * onSaveInstanceState and restored in onCreate, so the target file is still known if the
     * activity is recreated while the camera is open.
     */
    private Uri cameraFileUri = null;

    private LoadingView mLoadingView;//loadingView
    private NewChatManager mManager;

    /**
     * The intent extra key for the account. The same string is also used as a SystemProperty key
     * when a human-mode chat is created.
     */
    private static final String USER_CUSTOMER = "user_customer";//用户账号
    private String account;

    private InputMethodManager imm;

    /**
     * Holds the conversation peer. It is assigned only in onGetMessage, once the reply has data
     * and a mode. Sending and uploads pass bean on, so they depend on that reply having arrived;
     * clearing, refresh and ReceiverMessage skip the peer while it is null.
     */
    private MsgAndVisitorBean bean;

    /**
     * The history page passed to SQManager.getMsgDate. The first load uses 1, and each refresh
     * increments it before querying. It is never reset here, so a later create reply loads
     * whatever page it has reached.
     */
    private int page = 1;

    /**
     * Decides which icon the audio switcher shows next. false means the text editor is up and the
     * next tap turns to the keyboard icon. The more button resets it to false when it closes the
     * recorder.
     */
    private boolean isChanged = false;//是否改变

    private LinearLayout date_transfer;//转接方式 取值（事件传递）

    /**
     * Taken from the "mode" field of the decrypted create reply and passed to every sendMsg call.
     */
    private int myMode = 0;//0人工；1机器人
    /**
     * groupId and probeId default to 0 when the intent lacks them. Both the first create request
     * and every retry reuse them.
     */
    private int groupId;
    private int probeId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_talk99_chat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null state means the activity is being recreated. The only thing restored is the
        // pending camera file URI.
        if (savedInstanceState != null) {
            cameraFileUri = savedInstanceState.getParcelable("cameraFileUri");
        }
        //EventBus注册
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cameraFileUri", cameraFileUri);
    }

    @Override
    protected void initDatas() {
        //创建对话dialog
        mDialog = WeiboDialogUtils.createLoadingDialog(this, "对话创建中，请稍等...");
        // Null if the extra is missing. It is sent unchanged in the create request.
        account = getIntent().getStringExtra(USER_CUSTOMER);
        groupId = getIntent().getIntExtra("groupId", 0);
        probeId = getIntent().getIntExtra("probeId", 0);
        // initDatas reads recycler, so initViews must already have bound the views.
        manager = new LinearLayoutManager(activity);
        mManager = new NewChatManager(activity, manager);
        recycler.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter gets the shared NewChatManager and layout manager, so both can read the same
        // list state.
        adapter = new RecycNewChatAdapter(activity, mManager, manager);
        recycler.setAdapter(adapter);
        // Used below to force the soft keyboard open after a panel closes.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        mManager.setRecyclerView(recycler);
    }

    @Override
    protected void initViews() {
        title = (TextView) this.findViewById(R.id.common_header_title_tv);
        back_layout = (RelativeLayout) this.findViewById(R.id.common_header_back_layout);
        back_text = (TextView) this.findViewById(R.id.common_header_back_layout_tv);
        recycler = (RecyclerView) this.findViewById(R.id.aty_chat_recycler);
        refreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.aty_chat_refreshLayout);
        chat_input = (CustomEditText) this.findViewById(R.id.chat_input);
        more_btn = (ImageView) this.findViewById(R.id.btn_more);
        send_msg = (Button) this.findViewById(R.id.btn_send_message);
        emojiPanel = (EmojiPanel) this.findViewById(R.id.panel_emoji);
        panelLayout = (RelativeLayout) this.findViewById(R.id.panel_layout);
        panel_extra = (LinearLayout) this.findViewById(R.id.panel_extra);
        visitorLayout = (RelativeLayout) this.findViewById(R.id.message_visitor_layout);
        audioInputSwitch = (ImageView) this.findViewById(R.id.audio_switcher);
        editorInputLayout = (LinearLayout) this.findViewById(R.id.editor_input_layout);
        audioRecorderLayout = (LinearLayout) this.findViewById(R.id.audio_recorder_layout);
        audioRecorderButton = (AudioRecordButton) this.findViewById(R.id.btn_audio);
        audio_text = (TextView) this.findViewById(R.id.btn_audio_text);
        headerTitleLayout = (RelativeLayout) this.findViewById(R.id.common_header_title_layout);
        headerTitleIcon = (ImageView) this.findViewById(R.id.common_header_title_iv);
        layout_all = (LinearLayout) this.findViewById(R.id.panel_layout_all);
        //拓展按钮
        btn_common = (ImageView) this.findViewById(R.id.btn_common);
        btn_emoji = (ImageView) this.findViewById(R.id.btn_emoji);
        //测试显示layout
        header_msg = (TextView) this.findViewById(R.id.message_header_msg);
        //扩展
        extra_image = (LinearLayout) this.findViewById(R.id.extra_image);
        extra_camera = (LinearLayout) this.findViewById(R.id.extra_camera);
        //edit
        chat_input_control = (LinearLayout) this.findViewById(R.id.chat_input_control);
        clear = (TextView) this.findViewById(R.id.common_header_extra_qc);

        back_text.setText("返回");
        back_layout.setVisibility(View.VISIBLE);

        mLoadingView = (LoadingView) findViewById(R.id.loading_view_chat_activity);
        // Starts in the done state. onError switches it to error, and a tap on it then triggers
        // the retry in onTouch.
        mLoadingView.notifyDataChanged(LoadingView.State.done);

        //下拉刷新
        refreshLayout.setOnRefreshListener(this);

        // 设置下拉进度的主题颜色
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light);

        // Listeners are attached last, once every view field above has been looked up.
        setClickListener();
    }

    @Override
    protected void viewOptions() {
        //输入框监听
        mManager.addTextWatcher(chat_input, more_btn, send_msg);
        mManager.setEmoji(chat_input, emojiPanel);
        audioRecorderButton.setAudioFinishRecorderListener(this);
        //创建对话
        MsgSocketEcho.sendMsgToServer(UserSocketSendDao.getInstance().createChat(groupId, account, probeId), new WebSocketBean(this));
    }

    /**
     * All clicks go to this activity's onClick, which branches on view id. Touches on the list,
     * input and loading view go to onTouch.
     */
    private void setClickListener() {
        back_layout.setOnClickListener(this);

        chat_input.setOnClickListener(this);
        btn_emoji.setOnClickListener(this);
        more_btn.setOnClickListener(this);
        audioInputSwitch.setOnClickListener(this);

        send_msg.setOnClickListener(this);

        extra_image.setOnClickListener(this);
        extra_camera.setOnClickListener(this);

        // 获取高度的变化，处理监听OnLayoutChangeListener
        recycler.setOnTouchListener(this);
        // The layout-change callback scrolls to the newest message when the list gets shorter.
        recycler.addOnLayoutChangeListener(this);

        chat_input.setOnTouchListener(this);

        mLoadingView.setOnTouchListener(this);

        clear.setOnClickListener(this);
    }

    /**
     * Branches on view id. Returning false lets each view handle the event as usual, except for
     * the recycler's down event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.aty_chat_recycler) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The keyboard is asked to hide first. The panel and visitor-layout cleanup is
                // posted 50 ms later, after that request.
                InputManager.getInstances(activity).hideSoftInput(chat_input);
                chat_input.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mManager.hidePanel(emojiPanel, panelLayout, panel_extra);
                        chat_input.setCursorVisible(false);
                        if (visitorLayout.getVisibility() == View.VISIBLE) {
                            visitorLayout.setVisibility(View.GONE);
                        }
                    }
                }, 50);
                // Consuming ACTION_DOWN here means the RecyclerView's own onTouchEvent does not
                // receive that down event.
                return true;
            }
        } else if (v.getId() == R.id.chat_input) {
            // Only an outside touch hides the cursor. Any other event on the input shows it.
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                chat_input.setCursorVisible(false);
            } else {
                chat_input.setCursorVisible(true);
            }
        } else if (v.getId() == R.id.loading_view_chat_activity) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Retry path. The isShowing check keeps a tap from queuing another create request
                // while the dialog is up.
                if (!mDialog.isShowing()) {
                    mLoadingView.notifyDataChanged(LoadingView.State.done);
                    WeiboDialogUtils.showDialog();
                    // After a one-second delay, the same create request is resent with the same
                    // group, account and probe ids.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MsgSocketEcho.sendMsgToServer(UserSocketSendDao.getInstance().createChat(groupId, account, probeId), new WebSocketBean(Talk99ChatActivity.this));
                        }
                    }, 1000);
                }
            }
        }
        return false;
    }

    /**
     * 语音录制结果返回
     *
     * @param seconds  音频多长时间
     * @param filePath 文件路径
     */
    @Override
    public void onFinished(float seconds, String filePath) {
        // An empty path means nothing was recorded, so nothing is uploaded. Recordings use upload
        // type 2, while images below use 1 and result 1001 uses 4.
        if (!TextUtils.isEmpty(filePath)) {
            mManager.uploadFile("file://" + filePath, 2, bean, this);
        }
    }

    /**
     * 接收回调
     *
     * @param msg
     */
    @Override
    public void onUpdateMsgListener(MsgAndVisitorBean msg) {
        // Each item NewChatManager reports is appended and scrolled into view. The send button,
        // disabled in onClick, is enabled again here.
        adapter.addOneData(msg);
        recycler.scrollToPosition(adapter.getItemCount() - 1);
        send_msg.setEnabled(true);
        // Only category 0 clears the input, so other categories leave typed text in place.
        if (msg.getCategory() == 0) {
            chat_input.setText("");
        }

    }

    /**
     * 点击事件
     *
     * @param v view
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.chat_input) {
            mManager.hidePanel(emojiPanel, panelLayout, panel_extra);
            emojiPanel.setVisibility(View.GONE);
            panelLayout.setVisibility(View.GONE);
            panel_extra.setVisibility(View.GONE);
        } else if (viewId == R.id.btn_send_message) {
            // The button stays disabled until onUpdateMsgListener enables it again, which blocks a
            // second tap from sending the same text twice. The peer is null until the create reply
            // arrives.
            send_msg.setEnabled(false);
            String content = chat_input.getText().toString();
            mManager.sendMsg(myMode, send_msg, content, 0, bean, this);
        } else if (viewId == R.id.btn_more) {
            // After a 50 ms delay this cycles three states. Panel hidden: the extras open. Panel
            // open on emoji: it switches to extras. Panel open on extras: it closes, leaves
            // recorder mode if that was on, and forces the keyboard up.
            InputManager.getInstances(activity).hideSoftInput(chat_input);
            panel_extra.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (panelLayout.isShown()) {
                        if (panel_extra.isShown()) {
                            mManager.hidePanel(emojiPanel, panelLayout, panel_extra);
                            if (audioRecorderLayout.isShown()) {
                                audioRecorderLayout.setVisibility(View.GONE);
                                editorInputLayout.setVisibility(View.VISIBLE);
                                audioInputSwitch.setImageResource(R.drawable.chat_switcher_audio);
                                // Resetting isChanged keeps the switcher toggle in step with the
                                // audio icon that was just restored.
                                isChanged = false;
                                chat_input.setCursorVisible(false);
                                chat_input.setFocusable(false);
                            }
                            // This runs whether or not the recorder was shown, so the input always
                            // ends focused with its cursor on after the extras close.
                            chat_input.setCursorVisible(true);
                            chat_input.setFocusable(true);
                            chat_input.requestFocus();
                            chat_input.findFocus();
                            imm.showSoftInput(chat_input, InputMethodManager.SHOW_FORCED);
                        } else {
                            emojiPanel.setVisibility(View.GONE);
                            panel_extra.setVisibility(View.VISIBLE);
                        }
                    } else {
                        panelLayout.setVisibility(View.VISIBLE);
                        emojiPanel.setVisibility(View.GONE);
                        panel_extra.setVisibility(View.VISIBLE);
                    }
                }
            }, 50);
        } else if (viewId == R.id.btn_emoji) {
            InputManager.getInstances(activity).hideSoftInput(chat_input);
            // Mirrors the more button for the emoji panel. Hidden opens emoji, extras switch to
            // emoji, and emoji showing closes the panel and forces the keyboard.
            emojiPanel.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (panelLayout.isShown()) {
                        if (emojiPanel.isShown()) {
                            mManager.hidePanel(emojiPanel, panelLayout, panel_extra);
                            chat_input.setCursorVisible(true);
                            chat_input.setFocusable(true);
                            chat_input.requestFocus();
                            chat_input.findFocus();
                            imm.showSoftInput(chat_input, InputMethodManager.SHOW_FORCED);
                        } else {
                            emojiPanel.setVisibility(View.VISIBLE);
                            panel_extra.setVisibility(View.GONE);
                        }
                    } else {
                        chat_input.setCursorVisible(true);
                        panelLayout.setVisibility(View.VISIBLE);
                        emojiPanel.setVisibility(View.VISIBLE);
                        panel_extra.setVisibility(View.GONE);

                    }
                }
            }, 50);
        } else if (viewId == R.id.extra_image) {
            mManager.hidePanel(emojiPanel, panelLayout, panel_extra);
            // The last argument, 66, is the request code whose result case compresses and uploads
            // each picked path.
            ImageSelectorActivity.start(activity, 9, 1, true, false, false, 66);
        } else if (viewId == R.id.extra_camera) {
            mManager.hidePanel(emojiPanel, panelLayout, panel_extra);
            // 照相获取图片
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the photo to this new file through EXTRA_OUTPUT. Result 1002 then
            // reads the path from cameraFileUri rather than from the returned intent.
            File file = FileUtil.getNewImage(activity);
            cameraFileUri = Uri.fromFile(file);
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraFileUri);

            startActivityForResult(openCameraIntent, 1002);
        } else if (viewId == R.id.audio_switcher) {
            // Which row appears is decided 50 ms later from real visibility. The icon and
            // isChanged below change at once, without waiting.
            audioInputSwitch.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (audioRecorderLayout.getVisibility() == View.GONE) {
                        mManager.hidePanel(emojiPanel, panelLayout, panel_extra);
                        InputManager.getInstances(activity).hideSoftInput(chat_input);
                        audioRecorderLayout.setVisibility(View.VISIBLE);
                        editorInputLayout.setVisibility(View.GONE);
                    } else {
                        audioRecorderLayout.setVisibility(View.GONE);
                        if (panelLayout.isShown()) {
                            if (panel_extra.isShown()) {
                                panel_extra.setVisibility(View.GONE);
                                panelLayout.setVisibility(View.GONE);
                            }
                        }
                        editorInputLayout.setVisibility(View.VISIBLE);
                        chat_input.setCursorVisible(true);
                        chat_input.setFocusable(true);
                        chat_input.requestFocus();
                        chat_input.findFocus();
                        imm.showSoftInput(chat_input, InputMethodManager.SHOW_FORCED);
                    }
                }
            }, 50);
            // Example: isChanged false sets the keyboard icon and flips it to true, while the
            // delayed Runnable, seeing the recorder gone, shows it and hides the editor.
            if (isChanged) {
                audioInputSwitch.setImageResource(R.drawable.chat_switcher_audio);
            } else {
                audioInputSwitch.setImageResource(R.drawable.chat_switcher_keyboard);
            }
            isChanged = !isChanged;
        } else if (viewId == R.id.common_header_back_layout) {
            finish();
        } else if (viewId == R.id.common_header_extra_qc) {
            // Clearing removes the peer's stored messages only when a peer exists. The on-screen
            // list is emptied either way.
            if (bean != null) {
                SQManager.deleteMsg(bean.getFrom());
            }
            if (adapter != null) {
                adapter.clear();
            }
        }
    }

    /**
     * 返回的图片结果
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled picker or camera, is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 66://选择图片返回结果
                    ArrayList<String> selectPictureResult = data.getStringArrayListExtra("outputList");
                    if (selectPictureResult != null && selectPictureResult.size() > 0) {
                        for (String path : selectPictureResult) {
                            // Each picked image is resized to the screen's width and height, then
                            // passed through quality compression with 300. Each result is uploaded
                            // on its own as type 1.
                            String tempFilePath = ImageUtil.compressByQuality(ImageUtil.compressBySize(path, ScreenUtil.getScreenWidth(activity), ScreenUtil.getScreenHeight(activity)), 300);
                            mManager.uploadFile("file://" + tempFilePath, 1, bean, this);
                        }
                    }
                    break;
                case 1002: {
                    // 成功的话 发送照片出去
                    Uri fileUri = cameraFileUri;
                    String tempFilePath = ImageUtil.compressByQuality(ImageUtil.compressBySize(fileUri.getPath(), ScreenUtil.getScreenWidth(activity), ScreenUtil.getScreenHeight(activity)), 300);
                    // A null result from compression skips the upload.
                    if (tempFilePath != null) {
                        mManager.uploadFile("file://" + tempFilePath, 1, bean, this);
                    }
                }
                break;
                case 1001:
                    // The returned intent's URI path is uploaded as is, with type 4 and no
                    // compression.
                    Uri fileUri = data.getData();
                    if (fileUri.getPath() != null) {
                        mManager.uploadFile("file://" + fileUri.getPath(), 4, bean, this);
                    }
                    break;
            }
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A smaller bottom means the list got shorter, for example bottom 1800 to 1100 when the
        // keyboard opens. Posting the scroll lets it run after the new layout is applied.
        if (bottom < oldBottom) {
            recycler.post(new Runnable() {
                @Override
                public void run() {
                    recycler.scrollToPosition(adapter.getItemCount() - 1);
                }
            });
        }
    }

    /**
     * PostThread delivers on the poster's thread. Only messages whose sender equals the peer's id
     * are shown, and the check requires getFrom to be non-null.
     */
    @Subscribe(threadMode = ThreadMode.PostThread)
    public void ReceiverMessage(EventMsgBean msgBean) {

        MsgAndVisitorBean msg = msgBean.getMsg();
        if (bean != null && msg.getFrom().equals(bean.getFrom())) {
            // Categories 3 and 4 are turned into 0 before the adapter sees them. Other categories
            // pass through unchanged.
            if (msgBean.getMsg().getCategory() == 3 || msgBean.getMsg().getCategory() == 4) {
                msgBean.getMsg().setCategory(0);
            }
            adapter.addOneData(msgBean.getMsg());
            recycler.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {
        // Before the create reply sets a peer there is no history to load, so the spinner just
        // stops.
        if (bean == null) {
            refreshLayout.setRefreshing(false);
            return;
        }
        // Example: the first load used page 1, so the first pull asks for page 2. The counter
        // stays raised even when a page comes back empty.
        page++;
        List<MsgAndVisitorBean> msgDate = SQManager.getMsgDate(bean.getFrom(), page);
        // An empty page stops the spinner here. Otherwise the layout is handed to addData along
        // with the rows.
        if (msgDate.size() <= 0) {
            refreshLayout.setRefreshing(false);
        } else {
            adapter.addData(msgDate, refreshLayout);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager is released after the base teardown. The EventBus unregister pairs with the
        // register in onCreate.
        mManager.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onGetMessage(long type, String message) {
        // The raw reply is shown and broadcast under the action "create_back" before any parsing,
        // so listeners receive failed replies too.
        ToastUtil.showSystem("创建对话返回" + message);
        sendBroadcast(new Intent("create_back").putExtra("create_msg", message));

        // The chat views are revealed first. onError hides them again if the reply turns out to be
        // unusable.
        recycler.setVisibility(View.VISIBLE);
        chat_input_control.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.VISIBLE);
        try {
            JSONObject jsonObject = new JSONObject(message);
            // A reply without "data" counts as failure. With data, the dialog closes and the
            // payload is decrypted using the user_secret property.
            if (!jsonObject.isNull("data")) {
                WeiboDialogUtils.closeDialog(mDialog);
                String data = jsonObject.getString("data");
                String decode = EncryptHelper.decode(data, SystemProperty.getProperty("user_secret", ""));
                ToastUtil.showSystem("成功： " + decode);
                JSONObject jsonObject1 = new JSONObject(decode);
                // Without "mode", nothing further happens. The dialog is already closed and the
                // peer stays null.
                if (!jsonObject1.isNull("mode")) {//分机器人和坐席
                    myMode = jsonObject1.getInt("mode");
                    // Mode 0 is the human-agent case. The title shows the user name, the user id
                    // is saved under user_customer, history page 1 loads and the list scrolls to
                    // the end.
                    if (myMode == 0) {
                        Talk99EMCreateBean talk99EMCreateBean = JsonHelper.resolveCreateChat(decode);
                        bean = new MsgAndVisitorBean();
                        bean.setFrom(talk99EMCreateBean.getUserId());
                        bean.setAvatar(talk99EMCreateBean.getPhoto());
                        bean.setNickname(talk99EMCreateBean.getUserName());
                        bean.setFromType(talk99EMCreateBean.getFromType());
                        title.setText(talk99EMCreateBean.getUserName());
                        SystemProperty.setProperty("user_customer", talk99EMCreateBean.getUserId());
                        List<MsgAndVisitorBean> msgDate = SQManager.getMsgDate(talk99EMCreateBean.getUserId(), page);
                        adapter.addAndCleanDate(msgDate, refreshLayout);
                        recycler.scrollToPosition(adapter.getItemCount() - 1);
                    } else {
                        // Any other mode needs a robotName, which becomes the title. This branch
                        // neither saves the user id nor scrolls after loading history.
                        if (!jsonObject1.isNull("robotName")) {
                            title.setText(jsonObject1.getString("robotName"));
                            Talk99EMCreateBean talk99EMCreateBean = JsonHelper.resolveCreateChat(decode);
                            bean = new MsgAndVisitorBean();
                            bean.setFrom(talk99EMCreateBean.getUserId());
                            bean.setAvatar(talk99EMCreateBean.getPhoto());
                            bean.setNickname(talk99EMCreateBean.getUserName());
                            bean.setFromType(talk99EMCreateBean.getFromType());
                            List<MsgAndVisitorBean> msgDate = SQManager.getMsgDate(talk99EMCreateBean.getUserId(), page);
                            adapter.addAndCleanDate(msgDate, refreshLayout);
                        }
                    }

                }

            } else {
                onError();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onError();
        }
    }

    @Override
    public void onError() {
        ToastUtil.showSystem("创建对话失败了");
        recycler.setVisibility(View.GONE);
        chat_input_control.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
        WeiboDialogUtils.closeDialog(mDialog);
        mLoadingView.notifyDataChanged(LoadingView.State.error);
    }
}
