/*
 * Shows the sessions of one live course, received as the "liveCourse" intent extra, and sends a
 * tapped session to the live player or to the replay player. onCreate reads the course first, then
 * binds the views and the lecture label. After that, initData fetches the session list into
 * liveCWBean, which the adapter and every click handler read by list position. While the screen is
 * resumed, a Timer calls updateData every 30 seconds to swap in a fresh list, and onStop cancels
 * it. A tap on a session that is about to start or is live rechecks its state with the server
 * before goZhiBo runs, and a tap on an ended session goes through getVideoToken and goDianBo.
 */
package com.cydeza.livecourse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeza.BaseBlueActivity;
import com.cydeza.bean.CommonBean;
import com.cydeza.bean.LiveCWBean;
import com.cydeza.bean.LiveCourseBean;
import com.cydeza.bean.NeteaseLiveBean;
import com.cydeza.livecourse.adapter.MyLiveCWAdapter;
import com.cydeza.uc.activity.SelNetworkActivity;
import com.cydeza.util.ACache;
import com.cydeza.util.DialogUtil;
import com.cydeza.util.HttpUtil;
import com.cydeza.util.INetError;
import com.cydeza.util.LectureDownUtil;
import com.cydeza.util.LectureViewUtil;
import com.cydeza.util.NearPlayUtil;
import com.cydeza.util.ParseData;
import com.cydeza.util.UIUtil;
import com.subzero.huajudicial.R;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyLiveCWActivity extends BaseBlueActivity implements View.OnClickListener, INetError{
    private LiveCourseBean.LiveCourse liveCourse; //课程实体类
    private LiveCWBean liveCWBean;  //课次资源实体类
    private MyLiveCWAdapter myLiveCWAdapter;
    private LinearLayout llBack;    //返回
    private TextView tvTitle;   //标题
    private TextView tvLecture; //讲义
    private ListView lvLiveCW; //直播课次父布局
    private ACache aCache;  //ACache实例

    /**
     * Passed unchanged into both the live model built in goZhiBo and the replay model built in
     * goDianBo.
     */
    private String decodeType = "software"; //视频解码方式，系统写死

    //初始化控件
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_live_cw);
        // Must run before initView, which reads liveCourse.course_name and lecture_url straight
        // away.
        initProperty();
        initView();
        setEvent();
        initData();
    }
    //初始化属性
    private void initProperty(){
        this.liveCourse = (LiveCourseBean.LiveCourse) getIntent().getSerializableExtra("liveCourse");
    }
    //初始化控件
    private void initView(){
        llBack = (LinearLayout) findViewById(R.id.llBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvLecture = (TextView) findViewById(R.id.tvRight);
        lvLiveCW = (ListView) findViewById(R.id.lvLiveCW);
        tvTitle.setText(liveCourse.course_name);
        // Kept for getVideoToken, which writes transferToken through this instance.
        aCache = ACache.get();
        setLecture();
    }

    /**
     * 初始化定时器
     */
    private Timer timer;
    private MyTimerTask timerTask;

    /**
     * The null check keeps repeated onResume calls from stacking timers. destroyTimer nulls the
     * field, so the next resume creates a new Timer, because a cancelled java.util.Timer cannot
     * accept new tasks.
     */
    private void startTimer(){
        if(timer == null){
            timer = new Timer();
            timerTask = new MyTimerTask();
            //根据第三个参数和第四个参数启动间隔时间
            timer.schedule(timerTask, 30000, 30000);
        }
    }

    /**
     * 加载讲义
     */
    private void setLecture(){
        // An empty lecture_url means there is no lecture. Every branch resets both the text and
        // the listener, because onActivityResult calls this method again on a label that may
        // already be set up.
        if(liveCourse.lecture_url.equals("")){
            tvLecture.setText("暂无讲义");
            //设置为空，不然单击会产生点击事件
            tvLecture.setOnClickListener(null);
        }else{
            //判断讲义是否下载，改变查看讲义下载完成查看讲义视图
            if(LectureDownUtil.checkLocalIsExists(liveCourse.lecture_url)){
                tvLecture.setText("查看讲义");
                //单击查看讲义
                tvLecture.setOnClickListener(new LectureViewUtil(liveCourse.lecture_url, this));
            }else{
                tvLecture.setText(liveCourse.lecture_name);
                //单击下载讲义
                tvLecture.setOnClickListener(new LectureDownUtil(liveCourse.lecture_url, this));
            }
        }
    }

    //设置事件
    private void setEvent(){
        llBack.setOnClickListener(this);
        lvLiveCW.setOnItemClickListener(iclLiveCW);
    }

    //获取网络请求参数
    private RequestParams getCWParams(){
        // Built on each call, so the token is read fresh from ACache. initData and updateData
        // share these parameters, with networkType fixed to "1".
        RequestParams params=new RequestParams("https://api.course-platform.example/api/3.8/app?url=livecw&apiKey=YOUR_API_KEY&action=getByCourseId");
        params.addQueryStringParameter("courseId", String.valueOf(liveCourse.id));
        params.addQueryStringParameter("networkType", "1");
        params.addQueryStringParameter("token", ACache.get().getAsString("token"));
        return params;
    }
    //网络请求
    @Override
    public void initData(){
        // Hidden again in onFinished or onCancelled, whatever the outcome.
        DialogUtil.show(this);
        x.http().post(getCWParams(), new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                liveCWBean = ParseData.parseData(s, LiveCWBean.class);
                // A null parse result is reported as a connection timeout, and the adapter is left
                // untouched.
                if(liveCWBean == null){
                    UIUtil.showConnectTimeout();
                    return;
                }
                if(liveCWBean.code == 200){
                    // The list becomes visible only when there is at least one session. An empty
                    // reply only shows a toast.
                    if(liveCWBean.data.size() > 0){
                        myLiveCWAdapter = new MyLiveCWAdapter(MyLiveCWActivity.this, liveCWBean.data, liveCourse);
                        lvLiveCW.setAdapter(myLiveCWAdapter);
                        lvLiveCW.setVisibility(View.VISIBLE);
                    }else{
                        UIUtil.showToast("暂无数据");
                    }
                }else{
                    UIUtil.showToast(liveCWBean.msg);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Passes this activity as the INetError, so the error view shown in rlCon can
                // reach the initData overridden here.
                RelativeLayout rlCon = (RelativeLayout) findViewById(R.id.rlCon);
                HttpUtil.showNetError(MyLiveCWActivity.this, MyLiveCWActivity.this, rlCon);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                DialogUtil.hide();
            }

            @Override
            public void onFinished() {
                DialogUtil.hide();
            }
        });
    }

    /**
     * 每30秒自动刷新，以刷新正在上课的课次
     */
    private void updateData(){
        // Same request as initData but with no progress dialog and no error view, since the timer
        // calls it in the background. liveCWBean is replaced only when the new list is non-empty,
        // so an empty or failed reply leaves the current rows and positions in place.
        x.http().post(getCWParams(), new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LiveCWBean bean = ParseData.parseData(s, LiveCWBean.class);
                if(bean == null){
                    UIUtil.showConnectTimeout();
                    return;
                }
                if(bean.code == 200){
                    if(bean.data.size() > 0){
                        liveCWBean = bean;
                        // Saves the scroll position because setAdapter resets it. For example, if
                        // row 5 is first visible and its top sits 40 px above the padded top, then
                        // index is 5 and top is -40, and setSelectionFromTop puts row 5 back at
                        // that offset.
                        int index = lvLiveCW.getFirstVisiblePosition();
                        View first = lvLiveCW.getChildAt(0);
                        // first is null when the list has no laid-out children, and the offset
                        // then falls back to 0.
                        int top = first == null ? 0 : first.getTop() - lvLiveCW.getPaddingTop();
                        myLiveCWAdapter = new MyLiveCWAdapter(MyLiveCWActivity.this, liveCWBean.data, liveCourse);
                        lvLiveCW.setAdapter(myLiveCWAdapter);
                        lvLiveCW.setSelectionFromTop(index, top);
                    }else{
                        UIUtil.showToast("暂无数据");
                    }
                }else{
                    UIUtil.showToast(bean.msg);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                UIUtil.showConnectTimeout();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    //列表项点击事件
    private AdapterView.OnItemClickListener iclLiveCW = new AdapterView.OnItemClickListener() {
        // The tapped row is read from liveCWBean.data by position, so the adapter rows must stay
        // in the same order as that list. States 0 and 1 both lead to beforeGoZhiBo, and any other
        // value takes the ended branch.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                //获取每个项目的课次状态
                final int state = liveCWBean.data.get(position).state;
                //当课次未开课并且时间距开课大于30分钟，提示暂未直播
                if (state == 0) {  //如果课次状态为未开课
                    //如果课次开课时间距现在大于30分钟
                    if (liveCWBean.data.get(position).countdown > 30*60+30){

                        // The limit 30*60+30 is 1830. A countdown of 1831 or more stops here, and
                        // 1830 or less lets the user in early through the server state check.
                        UIUtil.showToast("尚未开播");
                    }else {
                        beforeGoZhiBo(position);
                    }
                } else if (state == 1) { //课次状态为已开课
                    beforeGoZhiBo(position);
                } else { //课次为已结课,判断当前是否有视频
                    // A netease_video_id of 0 marks a session with no replay file. Any other id is
                    // later sent as fileId in goDianBo.
                    if (liveCWBean.data.get(position).netease_video_id == 0){
                        UIUtil.showToast("回放课件尚未上传");
                    }else {
                        getVideoToken(position);
                    }
                }
        }
    };
    //获取课次最新状态，未结束则跳转到直播
    private void beforeGoZhiBo(final int position){
        // Asks for the session's current state by cw_id because the list can be up to 30 seconds
        // old. An intData of 2 is handled as ended, and any other value opens the live room.
        DialogUtil.show(this);
        RequestParams params=new RequestParams("https://api.course-platform.example/api/3.8/app?url=livecw&apiKey=YOUR_API_KEY&action=getStateByCWId");
        params.addQueryStringParameter("cwId", String.valueOf(liveCWBean.data.get(position).cw_id));
        params.addQueryStringParameter("token", ACache.get().getAsString("token"));
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                DialogUtil.hide();
                CommonBean commonBean = ParseData.parseData(s, CommonBean.class);
                if (commonBean != null && commonBean.code == 200) {
                    //判断该课次状态，如果直播已结束则提示
                    if (commonBean.intData == 2) {
                        // Marks the row ended locally and redraws it, so the next tap takes the
                        // replay path without waiting for the timer refresh.
                        liveCWBean.data.get(position).state = 2;
                        myLiveCWAdapter.notifyDataSetChanged();
                        UIUtil.showToast("直播已结束");
                    } else {
                        goZhiBo(position);
                    }
                } else if (commonBean != null) {
                    // When the parse result is null, nothing is shown; the dialog was already
                    // hidden at the top of onSuccess.
                    UIUtil.showToast(commonBean.msg);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                DialogUtil.hide();
                UIUtil.showConnectTimeout();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                DialogUtil.hide();
            }

            @Override
            public void onFinished() {
                DialogUtil.hide();
            }
        });
    }


    //跳转到直播页面
    private void goZhiBo(int position){
        // Mode 1 carries the session's room, pull URL, lecture and countdown plus the course id.
        // The model must be set before goClassroomLiveZhiboActivity is called on the same
        // instance.
        NearPlayUtil nearPlayUtil = new NearPlayUtil(MyLiveCWActivity.this);
        nearPlayUtil.setNearPlayLiveZhiBoModel("liveCourseZhiBo", 1, liveCWBean.data.get(position).cw_id, decodeType, liveCWBean.data.get(position).room_id, liveCWBean.data.get(position).rtmp_pull_url, liveCWBean.data.get(position).lecture_url, liveCWBean.data.get(position).lecture_name, liveCWBean.data.get(position).countdown, liveCourse.id);
        nearPlayUtil.goClassroomLiveZhiboActivity();
    }
    //获取VideoToken
    private void getVideoToken(final int position){
        // Writes transferToken into aCache before goDianBo. A null or empty netease_encrypt_id
        // skips the request but still writes an empty string, which overwrites any token left from
        // an earlier replay.
        String netease_encrypt_id = liveCWBean.data.get(position).netease_encrypt_id;
        if (netease_encrypt_id == null || netease_encrypt_id.isEmpty()){
            aCache.put("transferToken", "");
            goDianBo(position);
            return;
        }
        RequestParams params = new RequestParams("http://api.course-platform.example/api/3.8/app?url=livecw&apiKey=YOUR_API_KEY&action=getVideoToken");
        params.addQueryStringParameter("neteaseEncryptId", netease_encrypt_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                CommonBean commonBean = ParseData.parseData(s, CommonBean.class);
                if (commonBean.code == 200) {
                    aCache.put("transferToken", commonBean.data);
                    goDianBo(position);
                } else {
                    UIUtil.showToast(commonBean.msg);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                UIUtil.showConnectTimeout();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });
    }



    /**
     * The response of getPageCode is ignored. The call runs on its own new thread, so goDianBo
     * goes on to the player without waiting for it.
     */
    private void updatePlayNum(final int cwId){
        Thread t = new Thread(){
            @Override
            public void run() {
                HttpUtil.getPageCode("http://api.course-platform.example/api/3.8/app?url=livecw&apiKey=YOUR_API_KEY&action=updatePlayNum&cwId=" + cwId);
            }
        };
        t.start();
    }


    //跳转到点播页面
    private void goDianBo(final int position){
        // Looks up the replay file by netease_video_id and takes play_url from the first element
        // of the returned data. On code 200 it counts a play, then opens the player in mode 2 with
        // cw_name as the shown title.
        DialogUtil.show(this);
        RequestParams params = new RequestParams("https://api.course-platform.example/api/3.8/app?url=neteaselive&apiKey=YOUR_API_KEY&action=getByFileId");
        params.addQueryStringParameter("token", ACache.get().getAsString("token"));
        params.addQueryStringParameter("fileId",String.valueOf(liveCWBean.data.get(position).netease_video_id));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                NeteaseLiveBean neteaseLiveBean = ParseData.parseData(s, NeteaseLiveBean.class);
                if (neteaseLiveBean.code == 200) {
                    DialogUtil.hide();
                    //这里是请求更新播放次数接口
                    updatePlayNum(liveCWBean.data.get(position).cw_id);
                    NearPlayUtil nearPlayUtil = new NearPlayUtil(MyLiveCWActivity.this);
                    //courseType=liveCourseDianBo  直播类型为点播直播
                    //playUrl返回接口中的play_url
                    //lectureUrl返回接口中的lecture_url
                    nearPlayUtil.setNearPlayLiveDianBoModel("liveCourseDianBo", 2, liveCWBean.data.get(position).cw_id, decodeType, liveCWBean.data.get(position).room_id ,liveCWBean.data.get(position).lecture_url, liveCWBean.data.get(position).lecture_name,
                            neteaseLiveBean.data.get(0).play_url,
                            //前台显示的课次名字
                            liveCWBean.data.get(position).cw_name, liveCourse.id);
                    nearPlayUtil.goClassroomLiveDianBoActivity();
                } else {
                    DialogUtil.hide();
                    UIUtil.showToast(neteaseLiveBean.msg);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                DialogUtil.hide();
                UIUtil.showConnectTimeout();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                DialogUtil.hide();
            }

            @Override
            public void onFinished() {
                DialogUtil.hide();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.llBack:
                this.finish();
                break;
            case R.id.tvRight:
                // Request code 1 links this launch to onActivityResult, where result code 2
                // reloads both the lecture and the list.
                startActivityForResult(new Intent(MyLiveCWActivity.this, SelNetworkActivity.class), 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 with result 2 refreshes the lecture label and the list. Request 2 refetches
        // only the list, whatever its result, and every other combination is ignored.
        if(requestCode == 1 && resultCode == 2){
            //加载讲义信息
            setLecture();
            //加载课程信息
            initData();
        }else if(requestCode == 2){
            initData();
        }
    }

    @Override
    public void onResume() {
        // Checks the stored token on every resume. Code 307 or 202 clears the token and closes the
        // screen, while request errors are ignored and the screen stays open.
        RequestParams params=new RequestParams("https://api.course-platform.example/api/3.8/app?url=account&apiKey=YOUR_API_KEY&action=checkTokenIsExist");
        final ACache aCache = ACache.get();
        params.addQueryStringParameter("token", aCache.getAsString("token"));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                CommonBean commonBean = ParseData.parseData(s, CommonBean.class);
                if(commonBean.code == 307 || commonBean.code == 202){
                    UIUtil.showToast("登录失效，请重新登录");
                    aCache.put("token", "");
                    finish();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
        // Restarts the refresh timer that onStop cancelled.
        startTimer();
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides any dialog left by a request still in flight, then stops the timer so updateData
        // does not run while the screen is stopped.
        DialogUtil.hide();
        destroyTimer();
    }

    /**
     * Both fields are nulled so that startTimer's null check builds a new pair on the next resume.
     */
    public void destroyTimer(){
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        if(timerTask != null){
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * 定时器类
     */
    class MyTimerTask extends TimerTask {
        /**
         * Runs on the Timer thread every 30 seconds while the screen is resumed.
         */
        public void run() {
            updateData();
        }
    }
}
