/*
 * Builds the right-hand panel with picture, video and stop-recording buttons and a small share
 * thumbnail. Clicks go to the IPlayer held in parent, which must be assigned before any click
 * arrives. show and hide flip a Boolean display flag and act only on a change, while reset repeats
 * show's steps unconditionally and showAfterDelay schedules show for later. Tapping the thumbnail
 * opens the full share view through parent and then hides this panel.
 */
package com.cydeza.media;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cydeza.util.BitmapUtil;
import com.cydeza.util.CONST;
import com.cydeza.util.SizeUtil;
import com.subzero.huajudicial.R;

/**
 * 右侧（录制、图片、切换视频）
 */
public class PlayerRight extends RelativeLayout implements IPlayerSubView {

    // 是否正在显示
    private Boolean display = false;
    /**
     * Assigned from outside after construction, and every click listener below dereferences it.
     */
    public IPlayer parent;

    // 控件
    private RelativeLayout rlRightPicVideo;
    public RelativeLayout rlSharePicSmall;
    public ImageButton ibtnStopREC;
    public ImageView ivSharePicSmall;
    public ImageButton ibtnPic;
    public ImageButton ibtnVideo;

    /**
     * Views must be looked up before setEvent runs, because setEvent attaches listeners to the
     * fields that initView fills.
     */
    public PlayerRight(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.player_right, this);
        initView();
        setEvent();
    }

    private void initView() {
        rlRightPicVideo = (RelativeLayout) findViewById(R.id.rlRightPicVideo);
        rlSharePicSmall = (RelativeLayout) findViewById(R.id.rlSharePicSmall);
        ivSharePicSmall = (ImageView) findViewById(R.id.ivSharePicSmall);
        ibtnStopREC = (ImageButton) findViewById(R.id.ibtnStopREC);
        ibtnPic = (ImageButton) findViewById(R.id.ibtnPic);
        ibtnVideo = (ImageButton) findViewById(R.id.ibtnVideo);
    }

    private void setEvent() {
        rlSharePicSmall.setOnClickListener(clSharePicSmall);
        ibtnPic.setOnClickListener(clPic);
        ibtnVideo.setOnClickListener(clVideo);
    }

    /**
     * Runs the same steps as show, but ignores display and then sets it. It re-shows the panel
     * even while the panel is flagged as shown.
     */
    public void reset() {

        // 初始化
        ibtnVideo.setBackgroundResource(R.drawable.fullplayer_button_video);
        ibtnVideo.setAlpha(1.0f);

        // 显示对应操作
        SizeUtil.setSizeRL(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        PlayerUtil.showAndBringToFront(this);
        PlayerUtil.showAndBringToFront(rlRightPicVideo);
        PlayerUtil.showAndBringToFront(ibtnPic);
        PlayerUtil.showAndBringToFront(ibtnVideo);
        display = true;
    }

    public void showAfterDelay(int milliSeconds) {

        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, normally the UI thread. show still checks display when the delay ends, so
        // a panel shown in the meantime is left alone.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                PlayerRight.this.show();
            }

        };
        handler.postDelayed(runnable, milliSeconds);
    }

    @Override
    public void show() {

        if (!display) {

            // 初始化
            ibtnVideo.setBackgroundResource(R.drawable.fullplayer_button_video);
            // The video button's background and alpha are reset on every showing, so changes made
            // to it do not carry into the next one.
            ibtnVideo.setAlpha(1.0f);

            // 显示对应操作
            SizeUtil.setSizeRL(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            PlayerUtil.showAndBringToFront(this);
            // ibtnPic is shown again here because the video click sets it GONE.
            PlayerUtil.showAndBringToFront(rlRightPicVideo);
            PlayerUtil.showAndBringToFront(ibtnPic);
            PlayerUtil.showAndBringToFront(ibtnVideo);

            display = true;
        }
    }

    public void showSharePicSmall(String fileName) {
        // 固定大小140x120
        SizeUtil.setSizeRL(rlSharePicSmall, 140, 120);
        PlayerUtil.showAndBringToFront(rlSharePicSmall);
        // The thumbnail box is sized and shown before the image is set, and the bitmap is read
        // from the file under CONST.SHARE_LOCAL_PATH on each call.
        ivSharePicSmall.setImageBitmap(BitmapUtil.getBitmapFromLocal(CONST.SHARE_LOCAL_PATH + fileName));
    }

    @Override
    public void hide() {
        if (display) {
            // The stop button and thumbnail are hidden too, so a later show brings back only the
            // picture and video controls.
            PlayerUtil.hideViewWithAnimation(this);
            PlayerUtil.hideViewWithAnimation(ibtnStopREC);
            PlayerUtil.hideViewWithAnimation(rlSharePicSmall);
            display = false;
        }
    }

    // 小图分享
    private View.OnClickListener clSharePicSmall = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Opens the full share view first, then closes this panel, which also hides the
            // thumbnail.
            parent.showSharePic();
            PlayerRight.this.hide();
        }
    };

    // 切到图片
    private View.OnClickListener clPic = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            parent.showSharePicSmall();
        }
    };

    // 切到视频
    private View.OnClickListener clVideo = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Hides the picture button before switching, which leaves the video button alone until
            // the next show or reset.
            ibtnPic.setVisibility(View.GONE);
            parent.changeRec();
        }
    };

    @Override
    public void setMiniStyle() {

    }

    @Override
    public void setFullStyle() {

    }
}
