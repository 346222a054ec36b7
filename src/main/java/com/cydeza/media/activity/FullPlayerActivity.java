/*
 * Full-screen host for the PlayerDemand view. onCreate sets the fullscreen window flag, switches
 * the screen through PlayerUtil, applies the player's full style, builds a one-item playlist from
 * the intent extras and opens it. The player calls back through IPlayerActivity to reload media,
 * exit or report completion; completion shows a dialog that cannot be dismissed without pressing
 * its button, which exits. Lifecycle methods switch the player's worker flag on and off and stop
 * its timer.
 */
package com.cydeza.media.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.cydeza.bean.VideoItem;
import com.cydeza.media.interfaces.IPlayerActivity;
import com.cydeza.media.util.PlayerUtil;
import com.cydeza.media.view.PlayerDemand;
import com.subzero.huajudicial.R;

import java.util.ArrayList;
import java.util.List;

public class FullPlayerActivity extends Activity implements IPlayerActivity,View.OnClickListener {
    private PlayerDemand player;

    private String videoName;

    /**
     * 加载布局
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        PlayerUtil.changeScreen(this, true);
        setContentView(R.layout.full_player);

        // 初始化界面资源
        initView();
        parseData();
    }

    /**
     * 初始化资源
     */
    private void initView() {

        player = (PlayerDemand) findViewById(R.id.player);
        player.setFullStyle();
    }

    public void parseData() {
        initData();
        player.openVideo();
    }

    /**
     * 添加数据
     */
    private void initData() {
        List<VideoItem.Item> list = new ArrayList<VideoItem.Item>();
        Bundle bundle = this.getIntent().getExtras();
        // Defaults to 1 when no extras arrive. Type 2 stores the path as an audio source, and any
        // other type stores it as a video source.
        int playType = 1;
        if (bundle != null) {
            videoName = bundle.getString("videoName");
            playType = bundle.getInt("playType");
            VideoItem vi = new VideoItem();
            // Item is an inner class, so it needs an enclosing VideoItem instance.
            VideoItem.Item item = vi.new Item();
            if(playType == 2){
                item.videoaudiosource = bundle.getString("path");
            }else{
                item.videosource = bundle.getString("path");
            }
            item.video = bundle.getString("videoName");
            item.videoid = bundle.getInt("cwId",0);
            list.add(item);
        }

        // The list holds at most one item, so index 0 is the only valid start; with no extras the
        // list is empty.
        int index = 0;
        player.initData(list, index, "", playType,videoName);
        player.setVideoName(videoName);
    }

    /**
     * 切换视频
     */
    @Override
    public void changeMedia(int index) {
        // Puts the player back into its loading state before the video is opened again.
        player.progressLayout.setVisibility(View.VISIBLE);
        player.playerBottom.setBackgroundResource(R.drawable.bar_ico_pay_set);
        player.playerCenterPlay.hide();
        player.playFlag = false;
        player.setThreadFlag(false);
        player.playerTop.tvTitle.setText(videoName);

        player.openVideo();

    }

    @Override
    public void playNext() {

    }
    public void onClick(View v) {

    }

    /**
     * 退出
     */
    @Override
    public void exit() {
        // The worker flag is cleared before release, so the player's thread stops working with the
        // player.
        player.setThreadFlag(false);
        player.mMediaPlayer.release();

        finish();
    }

    @Override
    public void changeToMiniPlayer() {

    }

    @Override
    public void changeToFullPlayer() {

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        player.setMediaPlayPath();
        // Only result codes 1 and 2 carry a "seekTo" position in the returned data; other codes
        // just reset the media path.
        if(resultCode == 1 || resultCode == 2){
            long seekTo = data.getExtras().getLong("seekTo");
            player.mMediaPlayer.seekTo(seekTo);
        }
        player.setThreadFlag(true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        player.playerCenterPlay.hide();
        player.playFlag = false;
        // Hides the centre play button and restarts the worker after the activity returns to the
        // front.
        player.setThreadFlag(true);
    }

    @Override
    protected void onResume() {
        player.onResume();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Releases the player and finishes before the default back handling runs.
        exit();
        super.onBackPressed();
    }

    @Override
    public void changePlayType(int playType) {

    }

    @Override
    protected void onDestroy() {
        player.stopTimer();
        super.onDestroy();
    }

    @Override
    public void onCompletion() {
        showCompletion("播放结束");
    }

    private void showCompletion(String message) {
        new AlertDialog.Builder(FullPlayerActivity.this)
                .setTitle("学习助手")
                .setMessage(message)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Confirming the completion dialog is the only way to close it,
                                // and it exits the player.
                                exit();
                            }
                        }).setCancelable(false).show();
    }
}
