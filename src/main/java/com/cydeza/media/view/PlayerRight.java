/*
 * Right-hand column with picture and video buttons, a stop-recording button and a small preview of
 * a shared picture. Clicks are forwarded to the IPlayer in parent, which must be assigned before
 * any click or the handler throws a NullPointerException. show and hide are guarded by display.
 * reset performs the same display steps whatever the flag says and also restores the video
 * button's start-recording background. showAfterDelay defers show through a Handler.
 */
package com.cydeza.media.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cydeza.media.interfaces.IPlayer;
import com.cydeza.media.interfaces.IPlayerSubView;
import com.cydeza.media.util.PlayerUtil;
import com.cydeza.util.BitmapUtil;
import com.cydeza.util.CONST;
import com.cydeza.util.SizeUtil;
import com.subzero.huajudicial.R;

public class PlayerRight extends RelativeLayout implements IPlayerSubView {
    public IPlayer parent; // 父界面
    private Boolean display = false;// 是否正在显示
    private RelativeLayout rlRightPicVideo; // 图片 视频控制容器
    public RelativeLayout rlSharePicSmall; // 图片 预览
    public ImageView ivSharePicSmall; // 图片 预览
    public ImageButton ibtnStopREC; // 停止录制
    public ImageButton ibtnPic; // 图片
    public ImageButton ibtnVideo; // 视频

    public PlayerRight(Context context, AttributeSet set) {
        super(context, set);
        LayoutInflater.from(context).inflate(R.layout.player_right, this);
        initView();
        setEvent();
    }

    // init
    private void initView() {
        rlRightPicVideo = (RelativeLayout)findViewById(R.id.rlRightPicVideo);
        rlSharePicSmall = (RelativeLayout)findViewById(R.id.rlSharePicSmall);
        ivSharePicSmall = (ImageView)findViewById(R.id.ivSharePicSmall);
        ibtnStopREC = (ImageButton)findViewById(R.id.ibtnStopREC);
        ibtnPic = (ImageButton)findViewById(R.id.ibtnPic);
        ibtnVideo = (ImageButton)findViewById(R.id.ibtnVideo);
        // The video button starts fully transparent; its visibility is not changed here.
        ibtnVideo.setAlpha(0f);
    }
    // 设置事件
    private void setEvent() {
        rlSharePicSmall.setOnClickListener(clSharePicSmall);
        ibtnPic.setOnClickListener(clPic);
    }
    // 点击事件 共享图像
    private View.OnClickListener clSharePicSmall = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opening the full shared picture also hides this whole column, including the preview
            // that was tapped.
            parent.showSharePic();
            hide();
        }
    };
    // 点击事件 图片
    private View.OnClickListener clPic = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            parent.showSharePicSmall();
        }
    };
    // 点击事件 视频
    private View.OnClickListener clVideo = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ibtnPic.setVisibility(View.GONE);
            parent.changeRec();
        }
    };

    // 点击录制 按钮显示
    public void reset() {
        // 视频按钮
        ibtnVideo.setBackgroundResource(R.drawable.fullplayer_button_video); // 默认可以开始录制
        // 容器尺寸
        SizeUtil.setSizeRL(this, ViewGroup.LayoutParams.MATCH_PARENT, -2);
        // 显示 图片 和视频按钮
        PlayerUtil.showAndBringToFront(this);
        PlayerUtil.showAndBringToFront(rlRightPicVideo);
        PlayerUtil.showAndBringToFront(ibtnPic);
        display = true;
    }

    // 延迟 显示 图片 视频按钮
    public void showAfterDelay(int timeout) {
        // A Handler created this way binds to the calling thread's Looper, so this must be called
        // from a thread that has one, normally the UI thread. timeout is in milliseconds, and
        // show's display check makes the delayed call do nothing if the column is already visible.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                show();
            }
        }, timeout);
    }
    // 显示 图片 视频按钮
    public void show() {
        if (!display) {
            // 容器尺寸
            SizeUtil.setSizeRL(this, ViewGroup.LayoutParams.MATCH_PARENT, -2);
            // 显示
            PlayerUtil.showAndBringToFront(this);
            PlayerUtil.showAndBringToFront(rlRightPicVideo);
            PlayerUtil.showAndBringToFront(ibtnPic);
            display = true;
        }
    }

    // 显示 共享图片预览按钮
    public void showSharePicSmall(String picName) {
        // The preview box is a fixed 140 by 120 and is not scaled by screen size. On each call the
        // bitmap is loaded from CONST.SHARE_LOCAL_PATH joined directly with picName.
        SizeUtil.setSizeRL(rlSharePicSmall, 140, 120);
        PlayerUtil.showAndBringToFront(rlSharePicSmall);
        ivSharePicSmall.setImageBitmap(BitmapUtil.getBitmapFromLocal(CONST.SHARE_LOCAL_PATH + picName));
    }

    // 隐藏 图片 视频按钮
    public void hide() {
        if (display) {
            // Hiding also removes the stop-recording button and the preview, and neither show nor
            // reset brings those two back.
            PlayerUtil.hideViewWithAnimation(this);
            PlayerUtil.hideViewWithAnimation(ibtnStopREC);
            PlayerUtil.hideViewWithAnimation(rlSharePicSmall);
            display = false;
        }
    }

    // 重写抽象方法
    @Override
    public void setMiniStyle() {
    }
    @Override
    public void setFullStyle() {
    }
}
