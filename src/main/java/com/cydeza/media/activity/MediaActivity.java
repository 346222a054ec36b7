/*
 * Plays the videos of one free course. onCreate reads the course id from the intent extras, builds
 * the player, the lesson list and the teacher and comment web pages, and then posts the id to the
 * server. parseData turns the reply into VideoItem data, gives the first item to the Player,
 * starts its service and attaches listeners only after data has arrived. Every later switch of
 * video, from a list tap or from the player's playNext, goes through changeMedia, which keeps
 * mediaIndex, videoId, videoName, the list highlight, the play count and the lecture button in
 * step. Lifecycle callbacks pass pause, resume and exit on to the Player and its media service.
 */
package com.cydeza.media.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.cydeza.activity.homepage.TextbookActivity;
import com.cydeza.adapter.CWAdapter;
import com.cydeza.bean.CommentBean;
import com.cydeza.bean.VideoItem;
import com.cydeza.media.Player;
import com.cydeza.media.PlayerUtil;
import com.cydeza.util.ACache;
import com.cydeza.util.CONST;
import com.cydeza.util.HttpUtil;
import com.cydeza.util.LectureDownUtil;
import com.cydeza.util.LectureViewUtil;
import com.cydeza.util.ParseData;
import com.cydeza.util.Security;
import com.cydeza.util.StringUtil;
import com.cydeza.util.UIUtil;
import com.subzero.huajudicial.R;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * 免费视频播放页
 */
public class MediaActivity extends Activity implements IPlayerActivity, View.OnClickListener {

    /**
     * This class only reads these two; when the download screen is opened they are copied into
     * that activity's static fields of the same names.
     */
    public static String stepId;
    public static String subjectId;

    private Context context;
    private Button btnList;
    private Button btnTeacher;
    private Button btnComment;
    private Button btnSendMsg;
    private EditText etSendMsg;

    private ScrollView svList;
    private LinearLayout llList;

    private TextView tvTitle;
    private TextView tvBook, tvDown, tvLecture;
    private ImageButton ibtnShare; //分享按钮

    private Player playerView;
    private WebView wvTeacher;
    private WebView wvComment;
    private ListView lvCW;
    private RelativeLayout rlSendMsg;
    private CWAdapter subjectAdapter;

    /**
     * videoName and videoId always describe the item now playing; the share link and the
     * play-count request read them at call time.
     */
    private String videoName;
    private int videoId;
    private VideoItem videoItem;

    /**
     * Read from the extra "freecoursesid"; it stays null when the intent carries no extras. It
     * feeds the web page addresses, the data request, the share link and comment posts.
     */
    private String freecoursesId;

    /**
     * Starts as an empty list, so the download size check and the playNext bound are safe before
     * the server replies; initData replaces it with the server list.
     */
    private ArrayList<VideoItem.Item> itemList = new ArrayList<VideoItem.Item>();
    /**
     * Index into itemList of the current item; changeMedia updates it only as its last step.
     */
    private int mediaIndex = 0;
    private MediaOnClickListener myOnClickListener;
    private View returnVideo;

    /**
     * Stays null below API 19, which is why changeToMiniPlayer and changeToFullPlayer check it
     * before use.
     */
    private SystemBarTintManager tintManager;
    private RelativeLayout rlNav;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // freecoursesId must be read before initView, because the two web views load their pages
        // from it at once; initView must run before the request, because parseData uses the views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        initSystemBar();
        this.context = this;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            freecoursesId = bundle.getString("freecoursesid");
        }
        initView();
        getDataFromServer();
    }

    /**
     * 设置通知栏样式
     */
    @SuppressLint("InlinedApi")
    private void initSystemBar() {
        // FLAG_TRANSLUCENT_STATUS exists from API 19; the tint manager then paints a coloured area
        // behind the now translucent status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(Color.parseColor("#1b94f3"));
            tintManager.setStatusBarTintEnabled(true);
        }
    }

    /**
     * 初始化视图控件
     */
    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        rlNav = (RelativeLayout) findViewById(R.id.rlNav);
        llList = (LinearLayout) findViewById(R.id.llList);

        playerView = (Player) findViewById(R.id.player);
        // The player starts in its small style; its later full-screen switches call back
        // changeToFullPlayer and changeToMiniPlayer.
        playerView.setMiniStyle();
        returnVideo = findViewById(R.id.ll_return_video);  //返回按钮

        lvCW = (ListView) findViewById(R.id.lvCW);
        // The lesson list is the default tab, so it starts visible while both web views start
        // hidden.
        lvCW.setVisibility(View.VISIBLE);

        tvBook = (TextView) findViewById(R.id.tvBook);
        tvDown = (TextView) findViewById(R.id.tvDown);
        tvLecture = (TextView) findViewById(R.id.tvLecture);

        ibtnShare = (ImageButton) findViewById(R.id.ibtnShare);

        btnList = (Button) findViewById(R.id.btnList);
        btnTeacher = (Button) findViewById(R.id.btnTeacher);
        btnComment = (Button) findViewById(R.id.btnComment);

        initWVTeacher();
        initWVComment();
        initScrollView();

        rlSendMsg = (RelativeLayout) findViewById(R.id.rlSendMsg);
        // The comment input bar shows only while the comment tab is selected.
        rlSendMsg.setVisibility(View.GONE);
        btnSendMsg = (Button) findViewById(R.id.btnSendMsg);
        etSendMsg = (EditText) findViewById(R.id.etSendMsg);
    }

    /**
     * 初始化svList
     */
    private void initScrollView() {
        svList = (ScrollView) findViewById(R.id.svList);
        // Returning true consumes each touch that reaches the ScrollView itself, so its own
        // onTouchEvent never runs and user drags do not scroll it.
        svList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent evt) {
                //拦截ScrollView的触摸事件
                return true;
            }
        });
    }

    /**
     * 初始化wvTeacher
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWVTeacher() {
        wvTeacher = (WebView) findViewById(R.id.wvTeacher);
        wvTeacher.setVisibility(View.GONE);
        wvTeacher.setVerticalScrollBarEnabled(false);
        WebSettings webSettings = wvTeacher.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The page loads at once with the course id, even while the view is hidden; the client
        // below handles later link loads.
        wvTeacher.loadUrl("http://api.lawapp.example/index.php/home/Teacher/into/courseId/" + freecoursesId);
        wvTeacher.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                //如果是js调用
                if (uri.getScheme().equals("js")) {
                    //如果是复制代码,则执行复制
                    if (uri.getAuthority().equals("webview")) {
                        // 执行复制界面
                        String content = uri.getQueryParameter("content");
                        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        cm.setText(content);
                        UIUtil.showToast("复制成功！");
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    /**
     * 初始化wvComment
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWVComment() {
        wvComment = (WebView) findViewById(R.id.wvComment);
        wvComment.setVisibility(View.GONE);
        wvComment.setVerticalScrollBarEnabled(false);
        WebSettings webSettings = wvComment.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        wvComment.loadUrl("http://api.lawapp.example/index.php/home/comment/lst/objectId/" + freecoursesId);
        wvComment.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                //如果是js调用
                if (uri.getScheme().equals("js")) {
                    if (uri.getAuthority().equals("webview")) {
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    /**
     * 从服务器获取数据
     */
    private void getDataFromServer() {
        // Posts the course id plus the cached networkTypeFree value, which defaults to "1" when
        // missing or empty. A reply goes to parseData; on failure the exception text is shown as a
        // toast.
        RequestParams params = new RequestParams("http://api.lawapp.example/api/2.0/app?url=video");
        params.addQueryStringParameter("freecoursesid", freecoursesId);
        String networkType = ACache.get().getAsString("networkTypeFree");
        if (StringUtil.isEmpty(networkType)) {
            networkType = "1";
        }
        params.addQueryStringParameter("networkTypeFree", networkType);
        x.http().post(params, new Callback.CommonCallback<String> () {
            @Override
            public void onSuccess(String result) {
                parseData(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                UIUtil.showToast(ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 解析数据
     */
    public void parseData(String result) {
        // Setup runs only for code 200 with a non-empty list. initData must come first, since it
        // creates subjectAdapter, which updatePlayNum uses. Listeners are attached only after the
        // data exists, so taps cannot reach an empty list.
        videoItem = ParseData.parseData(result, VideoItem.class);
        if (videoItem.code == 200) {
            if (videoItem.data != null && videoItem.data.list != null && videoItem.data.list.size() > 0) {
                // Playback starts at index 0, so the current name and id come from the first item.
                videoName = videoItem.data.list.get(0).video;
                videoId = videoItem.data.list.get(0).videoid;
                //初始化视频数据
                initData();
                //注册服务，启动后台播放
                playerView.regAndStartService();
                //视图控件设置事件
                setEvent();
                updatePlayNum(0); //更新播放次数
            } else {
                Toast.makeText(context, "数据解析失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "数据解获取失败，请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 初始化视频数据
     */
    private void initData() {
        // 设置标题
        tvTitle.setText(videoItem.data.freecourses);

        //设置课程表数据
        itemList = videoItem.data.list;

        //设置视频播放数据
        playerView.initData(itemList, 0, videoItem.data.audio_cover, 1, itemList.get(0).video);
        // mediaIndex is still 0 at this point, so the lecture status below refers to the same
        // first item.
        playerView.videoName = itemList.get(0).video;

        //设置讲义查看或下载
        setLectureStatus(itemList.get(mediaIndex).lecture_url);

        // 设置课程表
        subjectAdapter = new CWAdapter(context, itemList);
        lvCW.setAdapter(subjectAdapter);
        // Highlights the first row to match the video given to the player.
        subjectAdapter.setSelectedItem(0);
    }

    /**
     * 视图控件设置监听事件
     */
    private void setEvent() {
        // 注册监听器
        myOnClickListener = new MediaOnClickListener();
        returnVideo.setOnClickListener(myOnClickListener); // 返回按钮监听
        tvBook.setOnClickListener(myOnClickListener);
        tvDown.setOnClickListener(myOnClickListener);
        ibtnShare.setOnClickListener(myOnClickListener);
        lvCW.setOnItemClickListener(iclList); //课程表监听
        btnList.setOnClickListener(myOnClickListener);
        btnTeacher.setOnClickListener(myOnClickListener);
        btnComment.setOnClickListener(myOnClickListener);
        btnSendMsg.setOnClickListener(myOnClickListener);
        etSendMsg.setOnKeyListener(klSend);
    }

    /**
     * Handles clicks by view id. The three tab buttons show exactly one of the list, the teacher
     * page and the comment page; the send bar appears only with the comments.
     */
    private final class MediaOnClickListener implements View.OnClickListener {
        @SuppressLint("UseValueOf")
        @Override
        public void onClick(View view) {
            Intent intent = null;
            switch (view.getId()) {
                case R.id.ll_return_video://返回
                    // Releases the media service before the activity closes, so playback does not
                    // continue after it.
                    stopPlay();
                    finish();
                    break;
                case R.id.tvBook://教材
                    intent = new Intent(MediaActivity.this, TextbookActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tvDown://下载
                    // Opens only once the server list has arrived. The list and the static ids go
                    // through static fields, and this activity's own extras are forwarded, so the
                    // course id goes along too.
                    if (itemList.size() > 0) {
                        intent = new Intent(MediaActivity.this, MediaSelDownActivity.class);
                        MediaSelDownActivity.stepId = stepId;
                        MediaSelDownActivity.subjectId = subjectId;
                        MediaSelDownActivity.medias = itemList;
                        Bundle bundle = getIntent().getExtras();
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    break;
                case R.id.ibtnShare://分享
                    showShare();
                    break;
                case R.id.btnList:
                    lvCW.setVisibility(View.VISIBLE);
                    wvTeacher.setVisibility(View.GONE);
                    wvComment.setVisibility(View.GONE);
                    rlSendMsg.setVisibility(View.GONE);
                    resetTabBg(view);
                    break;
                case R.id.btnTeacher:
                    lvCW.setVisibility(View.GONE);
                    wvTeacher.setVisibility(View.VISIBLE);
                    wvComment.setVisibility(View.GONE);
                    rlSendMsg.setVisibility(View.GONE);
                    resetTabBg(view);
                    break;
                case R.id.btnComment:
                    lvCW.setVisibility(View.GONE);
                    wvTeacher.setVisibility(View.GONE);
                    wvComment.setVisibility(View.VISIBLE);
                    rlSendMsg.setVisibility(View.VISIBLE);
                    resetTabBg(view);
                    break;
                case R.id.btnSendMsg:
                    sendMsg();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 重置Tab按钮背景
     */
    private void resetTabBg(View v) {
        // Every tab is first reset to its normal background and text colour, then the tapped one
        // gets the pressed look; v must be one of the three Buttons, because of the cast below.
        btnList.setBackgroundResource(R.drawable.btn_title);
        btnTeacher.setBackgroundResource(R.drawable.btn_title);
        btnComment.setBackgroundResource(R.drawable.btn_title);
        v.setBackgroundResource(R.drawable.btn_title_p);
        btnList.setTextColor(ContextCompat.getColor(this, R.color.txt_title));
        btnTeacher.setTextColor(ContextCompat.getColor(this, R.color.txt_title));
        btnComment.setTextColor(ContextCompat.getColor(this, R.color.txt_title));
        ((Button) v).setTextColor(ContextCompat.getColor(this, R.color.blue_course_detail));
    }

    /**
     * ShareSDK分享
     */
    private void showShare() {
        // The dialog opens only when the player's cutPic returns non-null. The image path is then
        // built from CONST.SHARE_LOCAL_PATH and the player's sharePicName; otherwise a toast asks
        // the user to wait.
        ShareSDK.initSDK(this);

        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(videoName);
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(getShareUrl());
        // getShareUrl rebuilds the same string on each call from the current videoId, so every
        // share field points to the same link.
        oks.setText("我正在使用智学法考观看视频 " + " " + getShareUrl());  // 分享文本
        if (playerView.cutPic() != null) {
            oks.setImagePath(CONST.SHARE_LOCAL_PATH + playerView.sharePicName);  //分享logo
            oks.setUrl(getShareUrl());
            oks.setComment("");
            oks.setSite("ShareSDK");
            oks.setSiteUrl(getShareUrl());
            oks.show(this);
        } else {
            UIUtil.showToast("视频加载中，请稍后...");
        }
    }


    /**
     * 生产分享URL
     */
    private String getShareUrl() {

        // For videoId 12 and course id 7 this gives {"videoid":12,"freecoursesid":7}; the course
        // id is inserted without quotes.
        String data1 = "{\"videoid\":" + videoId + ",\"freecoursesid\":" + freecoursesId + "}";  // 数据1形式为 {"videoid":..,"freecoursesid":..}

        // Base64.DEFAULT wraps lines and ends the output with a newline, so that newline becomes
        // part of the joined text below.
        String base64Data1 = Base64.encodeToString(data1.getBytes(), Base64.DEFAULT); //第二个参数值为 Base64.DEFAULT

        String data2 = Security.md5(data1);  // 数据2为数据1 的 md5形式

        String data = base64Data1 + "," + data2;  // 数据格式形式为  base64data1,data2

        // The outer encoding of "base64,md5" uses NO_WRAP, so the query value contains no line
        // breaks.
        String base64Data = Base64.encodeToString(data.getBytes(), Base64.NO_WRAP);  //第二个参数值为 Base64.NO_WRAP

        String url = "http://api.lawapp.example/index.php/Home/Share/video?data=" + base64Data;

        return url;
    }

    /**
     * 返回结果时恢复播放位置
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The service play path is set again first, before any seek. Result codes 1 and 2 both
        // seek to the "seekTo" extra, which must then be present; any other code only resets the
        // path and the flag.
        playerView.setMediaServicePlayPath();//服务设置播放路径
        if (resultCode == 1) {
            long seekTo = data.getExtras().getLong("seekTo");
            playerView.mediaService.mediaPlayer.seekTo(seekTo);
        } else if (resultCode == 2) {
            long seekTo = data.getExtras().getLong("seekTo");
            playerView.mediaService.mediaPlayer.seekTo(seekTo);
        }
        // Sets threadFlag, which changeMedia and stopPlay clear, back to true.
        playerView.threadFlag = true;
    }

    @Override
    public void playNext() {
        // Stops at the last item; there is no wrap-around to the start.
        int position = mediaIndex + 1;
        if (position < itemList.size()) {
            changeMedia(position);
        }
    }

    @Override
    public void changeMedia(int position) {
        // position must be a valid index into itemList. The player flags are cleared before
        // switching; videoId is set before updatePlayNum, which reads it; mediaIndex changes last.
        playerView.progressLayout.setVisibility(View.VISIBLE);
        playerView.playerCenterPlay.hide();
        playerView.playFlag = false;
        playerView.threadFlag = false;
        videoId = itemList.get(position).videoid;
        videoName = itemList.get(position).video;
        playerView.setMediaIndex(itemList, position, videoName);
        subjectAdapter.setSelectedItem(position);
        subjectAdapter.notifyDataSetChanged();
        playerView.playFirst();
        updatePlayNum(position);
        //更新讲义显示
        setLectureStatus(itemList.get(position).lecture_url);
        mediaIndex = position;

    }

    /**
     * 更新讲义显示状态
     */
    private void setLectureStatus(String lectureUrl) {
        // Three states: a null or empty URL shows the no-lecture text with no listener; a local
        // copy opens a viewer; otherwise a download starts. Each call replaces the previous
        // listener.
        if (lectureUrl != null && !lectureUrl.equals("")) {
            //讲义已经存在
            if (LectureDownUtil.checkLocalIsExists(lectureUrl)) {
                tvLecture.setText("查看讲义");
                tvLecture.setOnClickListener(new LectureViewUtil(lectureUrl, context));
            } else {
                tvLecture.setText("讲义下载");
                tvLecture.setOnClickListener(new LectureDownUtil(lectureUrl, context));
            }
        } else {
            //暂无
            tvLecture.setText("暂无讲义");
            tvLecture.setOnClickListener(null);
        }
    }

    /**
     * 后台更新播放次数
     */
    private void updatePlayNum(int index) {
        // The current videoId is copied into a final local, so the background request uses the id
        // from call time. The server reply is ignored.
        final int playVideoId = videoId;
        new Thread() {
            @Override
            public void run() {
                String url = "http://api.lawapp.example/api/2.0/app?url=video&action=updatePlayNum&videoId=" + playVideoId;
                HttpUtil.getPageCode(url);
            }
        }.start();
        //更新本地数据播放次数
        VideoItem.Item item = itemList.get(index);
        // The local count goes up at once, whether or not the request succeeds; index must be
        // valid and subjectAdapter must already exist.
        item.playnum = item.playnum + 1;
        itemList.set(index, item);
        subjectAdapter.notifyDataSetChanged();
    }

    /**
     * 发表评论监听事件
     */
    View.OnKeyListener klSend = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Sends on the release of Enter only; returning false lets the EditText still handle
            // the key itself.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                sendMsg();
            }
            return false;
        }
    };

    /**
     * 发送评论
     */
    private void sendMsg() {
        // Blank or whitespace-only text is rejected. Otherwise the keyboard is hidden, the
        // untrimmed text is posted, the comment page scrolls to the top and the field is cleared
        // before the server replies.
        if (etSendMsg.getText().toString().trim().equals("")) {
            UIUtil.showToast("请输入评论内容");
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        sendMessage(etSendMsg.getText().toString());
        wvComment.scrollTo(0, 0);
        etSendMsg.setText("");
    }

    /**
     * 发表评论请求服务器
     *
     * @param content 评论内容
     */
    private void sendMessage(String content) {
        // The comment is attached to the course id, not to the current video; on code 200 the
        // comment page reloads to show it, otherwise the server's msg is shown.
        String token = ACache.get().getAsString("token");
        RequestParams params = new RequestParams("http://api.lawapp.example/api/2.0/app?url=comment&apiKey=YOUR_API_KEY&action=add");
        params.addQueryStringParameter("token", token);
        params.addQueryStringParameter("objectId", freecoursesId);
        params.addQueryStringParameter("objectType", "1"); //1为视频类型
        params.addQueryStringParameter("content", content); //评论内容
        x.http().post(params, new Callback.CommonCallback<String> () {
            @Override
            public void onSuccess(String result) {
                CommentBean commentBean = ParseData.parseData(result, CommentBean.class);
                if (commentBean.code == 200) {
                    wvComment.reload();
                    UIUtil.showToast("提交成功");
                } else {
                    UIUtil.showToast(commentBean.msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                UIUtil.showConnectTimeout();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 全屏板临时切换为半屏显示回调
     */
    @Override
    public void changeToMiniPlayer() {
        // Restores the status bar tint, the top bar and the list area, then tells PlayerUtil to
        // leave full screen and locks portrait.
        if (tintManager != null) {
            tintManager.setStatusBarTintEnabled(true);
        }
        rlNav.setVisibility(View.VISIBLE);
        llList.setVisibility(View.VISIBLE);
        PlayerUtil.changeScreen(this, false);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 全屏回调
     */
    @Override
    public void changeToFullPlayer() {
        // Hides the tint, the top bar and the list area so the player fills the screen; the
        // orientation is not changed here.
        if (tintManager != null) {
            tintManager.setStatusBarTintEnabled(false);
        }
        rlNav.setVisibility(View.GONE);
        llList.setVisibility(View.GONE);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On return from the background the centre play control is hidden, playFlag is cleared and
        // threadFlag is set again.
        playerView.playerCenterPlay.hide();
        playerView.playFlag = false;
        playerView.threadFlag = true;
    }

    @Override
    protected void onPause() {
        // The display is released only when the service exists, and the player's own onPause runs
        // before the framework's.
        if (playerView.mediaService != null) {
            playerView.mediaService.releaseDisplay();
        }
        playerView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        playerView.onResume();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, so in full screen Back returns to the
        // small player instead of leaving; otherwise playback stops first.
        if (getRequestedOrientation() == 0) {
            playerView.changeToMiniPlayer();
        } else {
            stopPlay();
            super.onBackPressed();
        }
    }

    /**
     * 终止线程播放并停止Service
     */
    public void stopPlay() {
        // Used by the return button and by Back. It clears the thread flag first, then releases
        // the service when there is one.
        playerView.threadFlag = false;
        if (playerView.mediaService != null) {
            playerView.mediaService.release();
        }
    }

    private AdapterView.OnItemClickListener iclList = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter position is the same index into itemList, so a tap goes through the
            // normal switch path.
            changeMedia(position);
        }
    };

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        // Stops the player's timer before the activity is torn down.
        playerView.stopTimer();
        super.onDestroy();
    }
}
