/*
 * Plays the videos of one free course and shows its chapter list, a teacher page, and a comment
 * page with a send box. onCreate reads the course id, start index and play type from the launch
 * extras, builds the views, posts a request for the video list and records a near-play entry;
 * click handlers are attached only after that request succeeds. List clicks, playNext and
 * onCompletion all go through changeMedia, which moves the player, list selection, lecture link,
 * play count and near-play record to the new index. The player calls back through IPlayerActivity
 * to switch between the portrait mini layout and the full-screen layout.
 */
package com.cydeza.media.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceResponse;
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

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.cydeza.BaseBlueActivity;
import com.cydeza.adapter.CWAdapter;
import com.cydeza.bean.CommentBean;
import com.cydeza.bean.VideoItem;
import com.cydeza.media.interfaces.IPlayerActivity;
import com.cydeza.media.util.PlayerUtil;
import com.cydeza.media.view.PlayerDemand;
import com.cydeza.util.ACache;
import com.cydeza.util.CONST;
import com.cydeza.util.HttpUtil;
import com.cydeza.util.LectureDownUtil;
import com.cydeza.util.LectureViewUtil;
import com.cydeza.util.LoginUtil;
import com.cydeza.util.NearPlayUtil;
import com.cydeza.util.ParseData;
import com.cydeza.util.Security;
import com.cydeza.util.SizeUtil;
import com.cydeza.util.StringUtil;
import com.cydeza.util.ToastUtil;
import com.cydeza.util.UIUtil;
import com.cydeza.util.ValidateUtil;
import com.subzero.huajudicial.R;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * Hosts the player through IPlayerActivity; its own onClick is empty, and real clicks are routed
 * to MediaOnClickListener.
 */
public class ClassroomFreeActivity extends Activity implements IPlayerActivity, View.OnClickListener {

    private SystemBarTintManager tintManager;
    private Context context;
    private MediaOnClickListener myOnClickListener;

    private String videoName; //运行中视频名称
    /**
     * Kept in step with mediaIndex by onSuccess and changeMedia; updatePlayNum and getShareUrl
     * both read it, so it must be set before either runs.
     */
    private int videoId; // 取得videoId做播放量请求
    /**
     * Read by setNearPlayModel and handed to MediaSelDownActivity before the download screen
     * opens; being static, one value is shared by every instance of this screen.
     */
    public static String subjectId; // 暂设为静态 nearPlay的时候需要
    private int playType; // nearPlay的时候需要
    /**
     * Index into itemList of the clip being played; changeMedia updates it only after a switch
     * goes through, and playNext and onCompletion compare mediaIndex + 1 with itemList.size().
     */
    private int mediaIndex = 0; // 从其他地方传来的播放序号, 默认为0
    public static String stepId; // 暂设为静态 nearPlay的时候需要

    private View returnVideo;//返回image
    private VideoItem videoItem;//媒体item

    private PlayerDemand player;
    private WebView wvTeacher, wvComment; //老师webview
    private ListView lvCW; //左侧
    private CWAdapter subjectAdapter; //左侧
    private Button btnTeacher, btnList, btnComment; //tab
    private TextView tvBook, tvDown, tvTitle, tvLecture; //讲义, 下载
    private ImageButton ibtnShare;
    private RelativeLayout rlNav;
    private RelativeLayout rlSendMsg;
    private EditText etSendMsg;
    private Button btnSendMsg;
    private LinearLayout llList;
    private ScrollView svList;
    private String freecoursesId;//免费课程ID

    /**
     * Starts empty so the size checks in playNext, onCompletion and the download click see 0
     * before the server reply; initData replaces it with the parsed list.
     */
    private ArrayList<VideoItem.Item> itemList = new ArrayList<>();

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        tintManager = BaseBlueActivity.initSystemBar(this);
        context = this;

        // Without extras nothing is built or requested, leaving the layout with no data and no
        // click handlers.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            freecoursesId = bundle.getString("freecoursesid");
            mediaIndex = bundle.getInt("mediaIndex", 0); // 取得播放序号
            playType = bundle.getInt("playType", 0); // 取得播放类型
            update();
        }
    }

    /**
     * Order matters: initView creates the web pages with freecoursesId already set, and
     * getDataFromServer only starts an async post, so setNearPlayModel here records the index from
     * the intent before any video data arrives.
     */
    private void update() {
        initView();
        getDataFromServer();
        setNearPlayModel();
    }

    // 初始化控件
    @SuppressWarnings("deprecation")
    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);//标题
        rlNav = (RelativeLayout) findViewById(R.id.rlNav);
        llList = (LinearLayout) findViewById(R.id.llList);
        player = (PlayerDemand) findViewById(R.id.player);
        LinearLayout.LayoutParams pLayoutParams = (LinearLayout.LayoutParams) player.getLayoutParams();
        int screenWidth = SizeUtil.getScreenWidth(this);
        // Height follows 16:9 from the screen width with the division done first: a 1080-pixel
        // width gives 1080 / 16 = 67, then 67 * 9 = 603 rather than 607.5.
        pLayoutParams.height = screenWidth / 16 * 9;
        player.setLayoutParams(pLayoutParams);
        player.setMiniStyle(); // 因为一开始是竖屏, 暂停不显示暂停播放按钮

        returnVideo = findViewById(R.id.ll_return_video); //返回image

        // 章节列表
        lvCW = (ListView) findViewById(R.id.lvCW);//左侧列表
        // The chapter list is the tab shown at start, matching the list tab.
        lvCW.setVisibility(View.VISIBLE);
        tvBook = (TextView) findViewById(R.id.tvBook);
        tvDown = (TextView) findViewById(R.id.tvDown);//下载
        tvLecture = (TextView) findViewById(R.id.tvLecture);//讲义

        ibtnShare = (ImageButton) findViewById(R.id.ibtnShare); // 分享按钮
        btnList = (Button) findViewById(R.id.btnList); // 列表tab
        btnTeacher = (Button) findViewById(R.id.btnTeacher); // 老师tab
        btnComment = (Button) findViewById(R.id.btnComment); // 评论tab

        initWVTeacher(); // 讲师
        initWVComment(); // 评论
        initScrollView(); // 课程列表

        rlSendMsg = (RelativeLayout) findViewById(R.id.rlSendMsg); // 发送评论区
        // The send box belongs only to the comment tab, so it starts hidden and is shown only by
        // the btnComment case.
        rlSendMsg .setVisibility(View.GONE);
        btnSendMsg = (Button) findViewById(R.id.btnSendMsg);
        etSendMsg = (EditText) findViewById(R.id.etSendMsg);
    }

    private void initScrollView() {
        svList = (ScrollView) findViewById(R.id.svList);
        // Returning true below consumes every touch before the ScrollView handles it, so the user
        // cannot drag-scroll svList.
        svList.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(final View arg0, final MotionEvent event) {

                return true;
            }

        });
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void initWVTeacher() {
        wvTeacher = (WebView) findViewById(R.id.wvTeacher);
        wvTeacher.setVisibility(View.GONE);
        wvTeacher.setVerticalScrollBarEnabled(false); // 不要滚动条
        WebSettings webSettings = wvTeacher.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The teacher page is keyed by freecoursesId, so the id must already be read from the
        // extras when this runs.
        String url = "http://api.courses.example/index.php/home/Teacher/into/courseId/" + freecoursesId;
        wvTeacher.loadUrl(url);
        wvTeacher.setWebViewClient(new WebViewClient() {
        	
    		// Links with the js scheme are bridge calls from the page and never load: authority
    		// webview copies the content query parameter to the clipboard and shows a toast, other
    		// authorities are dropped silently. Any other scheme falls back to default handling,
    		// so the WebView loads it itself.
    		@Override  
    		public boolean shouldOverrideUrlLoading(WebView view, String url) {
    			Uri uri = Uri.parse(url);
    			String scheme = uri.getScheme();
    			if(scheme.equals("js")) {
    				String authority = uri.getAuthority(); //交互事件名称
    				if(authority.equals("webview")) { //复制内容到剪贴板
    					String jsContent = uri.getQueryParameter("content"); //交互内容
    					ClipboardManager _clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                        _clipboard.setText(jsContent);
                        UIUtil.showToast("复制成功！");
    				}
    				return true;
    			}
    			return super.shouldOverrideUrlLoading(view, url);
    		}  
            
        	@Override  
    		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {  
    			// The URL is lowercased before the ValidateUtil.validUrl check, and the lowercased
    			// string is what reaches the default handler; a request failing the check is
    			// answered with an empty WebResourceResponse, so nothing from it is loaded.
    			url = url.toLowerCase();// 灰常重要
    			if(ValidateUtil.validUrl(url)) {
    				return super.shouldInterceptRequest(view, url);  
    			} else {
    				return new WebResourceResponse(null, null,null);  
    			}
    		}  
		});
    }

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    private void initWVComment() {
        wvComment = (WebView) findViewById(R.id.wvComment);
        wvComment.setVisibility(View.GONE);
        wvComment.setVerticalScrollBarEnabled(false); // 不要滚动条
        WebSettings webSettings = wvComment.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        String url = "http://api.courses.example/index.php/home/comment/lst/objectId/" + freecoursesId;
        wvComment.loadUrl(url);

        wvComment.setWebViewClient(new WebViewClient() {
            @Override  
            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
            	// Every navigation is consumed here: URLs passing validUrl are loaded into this
            	// same view, the rest are ignored, so no link leaves the comment page for another
            	// app.
            	if(ValidateUtil.validUrl(url)) {
            		view.loadUrl(url);   
            	}  
                return true;  
            }  
            
        	@Override  
    		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {  
    			// Same filter as the teacher page: checked in lower case, and a rejected request
    			// gets an empty response.
    			url = url.toLowerCase();// 灰常重要
    			if(ValidateUtil.validUrl(url)) {
    				return super.shouldInterceptRequest(view, url);  
    			} else {
    				return new WebResourceResponse(null, null,null);  
    			}
    		}
        	
        	
		});
    }
    
    private void getDataFromServer() {
        RequestParams params = new RequestParams("https://api.courses.example/api/3.8/app?url=video");
        params.addQueryStringParameter("freecoursesid", freecoursesId);
        // The network type comes from ACache and defaults to 1 when nothing is stored; the cached
        // token is sent as it is.
        ACache aCache = ACache.get();
        String networkType = aCache.getAsString("networkTypeFree");
        if(StringUtil.isEmpty(networkType))networkType = "1";
        params.addQueryStringParameter("networkTypeFree", networkType);
        params.addQueryStringParameter("token", aCache.getAsString("token"));

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                // The parsed reply is kept in videoItem, which initData and later code read.
                videoItem = ParseData.parseData(result, VideoItem.class);

                if (videoItem.code == 200) {
                    if (videoItem.data != null && videoItem.data.list != null && videoItem.data.list.size() > 0) {

                        // mediaIndex from the intent goes straight into list.get, so it must lie
                        // within the returned list; a clip with play_right 1 needs a logged-in
                        // user, otherwise login opens and this screen closes.
                        if (videoItem.data.list.get(mediaIndex).play_right == 1 && !LoginUtil.checkIsLogin()) {
                            LoginUtil.jumpToLogin(ClassroomFreeActivity.this, 1);
                            finish();
                        } else {
                            videoName = videoItem.data.list.get(mediaIndex).video;
                            videoId = videoItem.data.list.get(mediaIndex).videoid;
                            // Order: initData fills itemList and the adapter before openVideo,
                            // setEvent attaches the handlers, and updatePlayNum needs videoId and
                            // subjectAdapter already set.
                            initData();
                            player.openVideo();
                            setEvent();
                            updatePlayNum(mediaIndex);
                        }
                    } else {
                        Toast.makeText(context, "数据解析失败", Toast.LENGTH_SHORT).show();
                    }
                } else { // code错误判断
                    ToastUtil.showError(ClassroomFreeActivity.this, videoItem.code, videoItem.msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            	// A failed request only shows the exception text; the player stays without data
            	// and no click handlers are attached.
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

    // 初始化播放器信息
    private void initData() {
        // Sets the title, hands the whole list and start index to the player, sets the lecture
        // link for that clip, and builds the chapter adapter with the start row selected.
        tvTitle.setText(videoItem.data.freecourses);
        itemList = videoItem.data.list;
        player.initData(itemList, mediaIndex, videoItem.data.audio_cover, playType, itemList.get(mediaIndex).video);
        player.setVideoName(itemList.get(mediaIndex).video);
        setLectureStatus(itemList.get(mediaIndex).lecture_url, itemList.get(mediaIndex).lecture_name);
        subjectAdapter = new CWAdapter(context, itemList);
        lvCW.setAdapter(subjectAdapter);
        subjectAdapter.setSelectedItem(mediaIndex);

    }

    /**
     * 初始化所有点击事件
     */
    private void setEvent() {
        myOnClickListener = new MediaOnClickListener();
        returnVideo.setOnClickListener(myOnClickListener);
        tvBook.setOnClickListener(myOnClickListener);
        tvDown.setOnClickListener(myOnClickListener);
        ibtnShare.setOnClickListener(myOnClickListener);
        lvCW.setOnItemClickListener(iclList);
        btnList.setOnClickListener(myOnClickListener);
        btnTeacher.setOnClickListener(myOnClickListener);
        btnComment.setOnClickListener(myOnClickListener);
        btnSendMsg.setOnClickListener(myOnClickListener);
        etSendMsg.setOnKeyListener(klSend);
    }

    /**
     * Resets all three tabs to the plain background and gray text, then highlights the tapped one;
     * the view must be a Button because of the cast.
     */
    private void resetTabBg (View view) {
        btnList.setBackgroundResource(R.drawable.btn_title);
        btnTeacher.setBackgroundResource(R.drawable.btn_title);
        btnComment.setBackgroundResource(R.drawable.btn_title);
        view.setBackgroundResource(R.drawable.btn_title_p);
        btnList.setTextColor(ContextCompat.getColor(this, R.color.txt_title_gray));
        btnTeacher.setTextColor(ContextCompat.getColor(this, R.color.txt_title_gray));
        btnComment.setTextColor(ContextCompat.getColor(this, R.color.txt_title_gray));
        Button btn = (Button)view;
        btn.setTextColor(ContextCompat.getColor(this, R.color.blue_course_detail));
    }

    // 左侧列表监听
    private AdapterView.OnItemClickListener iclList = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            changeMedia(position);
        }
    };

    // 播放下一个
    @Override
    public void playNext() {
        // With 5 clips at index 4, next is 5 and fails 5 < 5, so nothing happens on the last clip.
        int next = mediaIndex + 1;
        if (next < itemList.size()) {
            changeMedia(next);
        }
    }

    // 切换播放
    @Override
    public void changeMedia(int position) {

        // A locked clip leaves the current clip playing and mediaIndex unchanged; only the login
        // screen opens.
        if ((itemList.get(position).play_right == 1) && !LoginUtil.checkIsLogin()) { // 需要登录且未登录, 不让切换媒体
            LoginUtil.jumpToLogin(ClassroomFreeActivity.this, 1);
        } else {
            // Shows the progress layout, hides the center play button and clears playFlag and the
            // thread flag before the new clip is opened.
            player.progressLayout.setVisibility(View.VISIBLE);
            player.playerCenterPlay.hide();
            player.playFlag = false;
            player.setThreadFlag(false);

            // videoId and videoName must change before setMediaIndex and updatePlayNum, which use
            // them.
            videoId = itemList.get(position).videoid;
            videoName = itemList.get(position).video;

            player.setMediaIndex(itemList, position, videoName);
            subjectAdapter.setSelectedItem(position);
            subjectAdapter.notifyDataSetChanged();
            player.openVideo();
            updatePlayNum(position);
            setLectureStatus(itemList.get(position).lecture_url, itemList.get(position).lecture_name);
            // mediaIndex changes only after the player and list have switched, and before
            // setNearPlayModel, so the stored record points at the new clip.
            mediaIndex = position;
            setNearPlayModel();
        }
    }

    @Override
    public void changePlayType(int type) {
        // A new play type is stored and recorded at once together with the current index.
        playType = type;
        setNearPlayModel();
    }

    private void setNearPlayModel() {
        NearPlayUtil nearPlayUtil = new NearPlayUtil(ClassroomFreeActivity.this);

        // Writes a near-play record under the key freeCourse with the course id, the name extra
        // from the launch intent, and the static stepId and subjectId; String.valueOf turns a null
        // stepId into the text null, while subjectId is passed unchanged.
        nearPlayUtil.setNearPlayFreeModel("freeCourse", freecoursesId, getIntent().getStringExtra("name"),
                String.valueOf(stepId), subjectId, mediaIndex, playType);
    }

    @Override
    public void exit() {
        // Clears the player's thread flag and releases its media player when one exists; it does
        // not close the screen, so the return button and back key call finish themselves.
        player.setThreadFlag(false);
        if (player.mMediaPlayer != null) {
            player.mMediaPlayer.release();
        }
    }

    @Override
    public void onCompletion() {
        // After the last clip, for example index 4 of 5, a dialog appears instead of another clip.
        if (mediaIndex + 1 < itemList.size()) {
            playNext();
        } else {
            showCompletion("播放结束,感谢收看");
        }
    }


    /**
     * 显示播放完成的提示
     */

    private void showCompletion(String msg) {
        // setCancelable(false) means back cannot dismiss the dialog; only the OK button, which
        // calls exit, closes it.
        new AlertDialog.Builder(ClassroomFreeActivity.this).setTitle("学习课堂").setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exit();//退出播放器
                    }
                }).setCancelable(false).show();
    }

    /**
     * 设置讲义状态
     **/
    private void setLectureStatus(String lecturePath, String lectureName) {
        // Three states: no path shows a no-lecture label and removes the listener; a file found
        // locally opens through LectureViewUtil; otherwise the label is the lecture name and a
        // click starts LectureDownUtil. Removing the listener matters because the same TextView is
        // reused for every clip.
        if (lecturePath == null || lecturePath.equals("")) { //没有讲义
            tvLecture.setText("暂无讲义");
            tvLecture.setOnClickListener(null);
        } else {
            if (LectureDownUtil.checkLocalIsExists(lecturePath)) { //下载完成
                tvLecture.setText("查看讲义");
                tvLecture.setOnClickListener(new LectureViewUtil(lecturePath, context));
            } else { //等待下载
                tvLecture.setText(lectureName);
                tvLecture.setOnClickListener(new LectureDownUtil(lecturePath, context));
            }
        }
    }

    private void updatePlayNum(final int position) {// 课程播放量+1
        // videoId is copied into a final local so the background thread reports the clip that was
        // current at call time, even if videoId changes before the thread runs.
        final int playVideoId = videoId;
        Thread thread = new Thread() {
            @Override
            public void run() {
                // The request runs off the main thread and its reply is ignored; the count in the
                // list is raised locally below whatever the request's outcome.
                HttpUtil.getPageCode("http://api.courses.example/api/3.8/app?url=video&action=updatePlayNum&videoId="
                        + playVideoId);
            }
        };
        thread.start();

        // Adds one to the cached playnum, for example 41 becomes 42, and refreshes the adapter so
        // the row shows it.
        VideoItem.Item item = itemList.get(position);
        item.playnum = item.playnum + 1;
        itemList.set(position, item);
        subjectAdapter.notifyDataSetChanged();
    }

    //发送按钮按键事件
    View.OnKeyListener klSend = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the key-up of Enter sends, so one press sends once; returning false still lets
            // the EditText handle the key.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                sendMsg();
            }
            return false;
        }
    };

    private void sendMsg () {
        // Whitespace-only input is rejected; otherwise the untrimmed text is what gets sent.
        if(etSendMsg.getText().toString().trim().equals("")) {
            UIUtil.showToast("请输入评论内容");
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard using the focused view's window token, then sends, scrolls the
            // comment page to the top and clears the box without waiting for the reply.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//隐藏键盘
            sendMessage(etSendMsg.getText().toString());
            wvComment.scrollTo(0,0);
            etSendMsg.setText("");
        }
    }

    // 发送评论
    private void sendMessage(final String text) {

        String token = ACache.get().getAsString("token");
        String url = "https://api.courses.example/api/3.8/app?url=comment&apiKey=YOUR_API_KEY&action=add";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("token", token);
        params.addQueryStringParameter("objectId", freecoursesId);
        // The comment is posted with the cached token against this course id, with object type 1.
        params.addQueryStringParameter("objectType", "1");
        params.addQueryStringParameter("content", text);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                CommentBean commentBean = ParseData.parseData(result, CommentBean.class);
                if (commentBean.code == 200) {
                    // On code 200 the comment page is reloaded to show the new entry; any other
                    // code shows the server's message.
                    wvComment.reload();
                    UIUtil.showToast("提交成功");
                } else {
                    UIUtil.showToast(commentBean.msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            	// Every failure shows the same connection-timeout toast, whatever the cause.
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

    @Override
    public void changeToMiniPlayer() {
        // tintManager is checked for null, and the status bar tint is toggled only when it exists.
        if (tintManager != null) {
            // 显示状态栏
            tintManager.setStatusBarTintEnabled(true);
        }
        rlNav.setVisibility(View.VISIBLE);
        llList.setVisibility(View.VISIBLE);

        // The screen returns to portrait before the player is resized.
        PlayerUtil.changeScreen(this, false);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The resize waits 100 ms so SizeUtil reads the width after the switch back to portrait;
        // the height again uses the width / 16 * 9 rule from initView.
        new Handler().postDelayed(new Runnable() { // 防止miniPlayer的位置不变
            @Override
            public void run() {
                LinearLayout.LayoutParams pLayoutParams = (LinearLayout.LayoutParams) player.getLayoutParams();
                int screenWidth = SizeUtil.getScreenWidth(ClassroomFreeActivity.this);
                pLayoutParams.height = screenWidth / 16 * 9;
                player.setLayoutParams(pLayoutParams);
                player.changeToMiniPlayer();
            }
        }, 100);

    }

    @Override
    public void changeToFullPlayer() {
        if (tintManager != null) {
            // 隐藏状态栏
            tintManager.setStatusBarTintEnabled(false);
        }

        // Hides the nav bar and the tab area so the player, given MATCH_PARENT height, fills the
        // screen; orientation is not set here.
        rlNav.setVisibility(View.GONE);
        llList.setVisibility(View.GONE);

        LinearLayout.LayoutParams pLayoutParams = (LinearLayout.LayoutParams) player.getLayoutParams();
        pLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        pLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        player.setLayoutParams(pLayoutParams);
    }


    private final class MediaOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ibtnShare: // 分享
                    showShare();
                    break;
                case R.id.ll_return_video: // 返回
                    // exit only releases the player, so finish is what closes the screen.
                    exit(); // 释放资源
                    finish();
                    break;
                case R.id.tvBook: // 打开外部链接
                    Intent intentbook = new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.courses.example/"));
                    intentbook.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intentbook);
                    break;
                case R.id.tvDown: // 下载
                    // Does nothing until the list has loaded; logged-out users are sent to login
                    // instead.
                    if (itemList.size() > 0) {
                        if (!LoginUtil.checkIsLogin()) {
                            LoginUtil.jumpToLogin(ClassroomFreeActivity.this, 1);
                        } else {
                            Intent intentdown = new Intent(ClassroomFreeActivity.this, MediaSelDownActivity.class);
                            // Data reaches MediaSelDownActivity through its static fields, set
                            // before startActivity, plus a copy of this screen's launch extras.
                            MediaSelDownActivity.stepId = stepId;
                            MediaSelDownActivity.subjectId = subjectId;
                            MediaSelDownActivity.medias = itemList;
                            intentdown.putExtras(getIntent().getExtras());
                            startActivity(intentdown);
                        }
                    }
                    break;
                // Each tab case shows one content view, hides the other two, and shows the send
                // box only on the comment tab.
                case R.id.btnList:
                    lvCW.setVisibility(View.VISIBLE);
                    wvTeacher.setVisibility(View.GONE);
                    wvComment.setVisibility(View.GONE);
                    rlSendMsg.setVisibility(View.GONE);
                    resetTabBg(v);
                    break;
                case R.id.btnComment:
                    lvCW.setVisibility(View.GONE);
                    wvTeacher.setVisibility(View.GONE);
                    wvComment.setVisibility(View.VISIBLE);
                    rlSendMsg.setVisibility(View.VISIBLE);
                    resetTabBg(v);
                    break;
                case R.id.btnSendMsg:
                    sendMsg();
                    break;
                case R.id.btnTeacher:
                    lvCW.setVisibility(View.GONE);
                    wvTeacher.setVisibility(View.VISIBLE);
                    wvComment.setVisibility(View.GONE);
                    rlSendMsg.setVisibility(View.GONE);
                    resetTabBg(v);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every result: setMediaPlayPath first, then a seek only for result codes 1 and
        // 2, which both read a long seekTo from the returned extras, and finally the thread flag
        // is set again.
        player.setMediaPlayPath();

        if (resultCode == 1) {
            Bundle b = data.getExtras(); // data为回传的Intent
            long position = b.getLong("seekTo"); // 取得SEEK TO时间, 用于恢复播放
            player.mMediaPlayer.seekTo(position);

        } else if (resultCode == 2) {
            Bundle b = data.getExtras();
            long position = b.getLong("seekTo"); // 取到播放位置
            player.mMediaPlayer.seekTo(position);
        }
        player.setThreadFlag(true);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from another screen hides the center play button, clears playFlag and sets the
        // thread flag again.
        player.playerCenterPlay.hide();
        player.playFlag = false;
        player.setThreadFlag(true);
    }

    @Override
    protected void onResume() {
        // The player resumes before the activity's own onResume.
        player.onResume();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Landscape means full-screen playback, so Back first returns to the mini player and keeps
        // the screen; in any other orientation the player is released and the screen closes.
        int currScreen = this.getRequestedOrientation();
        if (currScreen == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            changeToMiniPlayer();
        } else {
            exit();
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The player's timer is stopped before the activity is torn down.
        player.stopTimer();
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {

    }

    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();

        // imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @SuppressWarnings("rawtypes")
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // A null frame from cutPic means there is no picture yet: a toast is shown and the
                // share parameters are left unchanged.
                android.graphics.Bitmap path = player.cutPic();
                if (!(path != null)) {
                    UIUtil.showToast("视频加载中，请稍后...");
                    return;
                }
                // The image path is built from CONST.SHARE_LOCAL_PATH and player.sharePicName, not
                // from the returned bitmap.
                paramsToShare.setImagePath(CONST.SHARE_LOCAL_PATH + player.sharePicName);
                paramsToShare.setShareType(4);

                // Sina Weibo gets the link inside its text; every other platform gets title, title
                // URL, text, URL and site fields.
                if (platform.getName().equals(SinaWeibo.NAME)) {
                    paramsToShare.setText("我正在使用学习课堂观看视频  " + getShareUrl());
                } else {
                    paramsToShare.setTitle(videoName);
                    paramsToShare.setTitleUrl(getShareUrl());
                    paramsToShare.setText("我正在使用学习课堂观看视频");

                    paramsToShare.setUrl(getShareUrl());
                    // comment是我对这条分享的评论，仅在人人网和QQ空间使用
                    paramsToShare.setComment("");
                    // site是分享此内容的网站名称，仅在QQ空间使用
                    paramsToShare.setSite("ShareSDK");
                    // siteUrl是分享此内容的网站地址，仅在QQ空间使用
                    paramsToShare.setSiteUrl(getShareUrl());
                }
            }
        });

        // 启动分享GUI

        oks.show(this);

    }

    private String getShareUrl() {
        // Builds the link from videoId and freecoursesId, both inserted as they are, e.g.
        // {"videoid":12,"freecoursesid":5}. That string is Base64-encoded with DEFAULT flags,
        // which wrap lines and end with a newline, joined by a comma to Security.md5 of the same
        // string, and the pair is Base64-encoded again with NO_WRAP into the data parameter.
        String jsonStr = "{\"videoid\":" + videoId + ",\"freecoursesid\":" + freecoursesId + "}";
        String baseUrl = Base64.encodeToString(jsonStr.getBytes(), Base64.DEFAULT);
        String md5Url = Security.md5(jsonStr);
        String encodeStr = "http://api.courses.example/index.php/Home/Share/video?data="
                + Base64.encodeToString((baseUrl + "," + md5Url).getBytes(), Base64.NO_WRAP);
        return encodeStr;
    }

}
