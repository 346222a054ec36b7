/*
 * Full-screen preview for a cut clip. showPic shows a still loaded from CONST.SHARE_LOCAL_PATH,
 * showVideo streams an mp4 from ApiUtil.SHARE_SERVER_PATH in a loop, and hide pauses the video and
 * resets the progress and tip text. Both show paths first lay out the panel through initFrame.
 * show, setFullStyle and setMiniStyle do nothing, so callers must use showPic or showVideo.
 */
package com.cydeza.media.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.cydeza.media.interfaces.IPlayerSubView;
import com.cydeza.media.util.PlayerUtil;
import com.cydeza.util.ApiUtil;
import com.cydeza.util.BitmapUtil;
import com.cydeza.util.CONST;
import com.cydeza.util.SizeUtil;
import com.subzero.huajudicial.R;

public class PlayerCutPreview extends LinearLayout implements IPlayerSubView {

    public ImageView ivShort;
    public VideoView vvShort;
    public ProgressBar pbDownload;
    public RelativeLayout rlShareTab;
    public RelativeLayout rlShortVideo;
    public TextView tvCutTip;
    public TextView tvShareVideo;
    public TextView tvShareGif;
    private Boolean display = false;

    public PlayerCutPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.player_cut_preview, this);
        initView();
        // Starts GONE; only showPic or showVideo reveal it.
        setVisibility(GONE);
    }

    private void initView() {
        ivShort = (ImageView) findViewById(R.id.ivShort);
        vvShort = (VideoView) findViewById(R.id.vvShort);
        pbDownload = (ProgressBar) findViewById(R.id.pbDownload);
        rlShareTab = (RelativeLayout) findViewById(R.id.rlShareTab);
        rlShortVideo = (RelativeLayout) findViewById(R.id.rlShortVideo);
        tvCutTip = (TextView) findViewById(R.id.tvCutTip);

        tvShareVideo = (TextView) findViewById(R.id.tvShareVideo);
        tvShareGif = (TextView) findViewById(R.id.tvShareGIF);
    }

    public void showPic(String fileName, int type) {
        if (!display) {
            initFrame();
            ivShort.setImageBitmap(BitmapUtil.getBitmapFromLocal(CONST.SHARE_LOCAL_PATH + fileName));
            SizeUtil.setSizeRL(this, -1, -1);
            PlayerUtil.showAndBringToFront(this);
            PlayerUtil.hideViewWithAnimation(vvShort);
            PlayerUtil.showAndBringToFront(ivShort);
            // Type 1 shows the finished-cut tip with no share tab; any other type shows the
            // download progress bar and the share tab instead.
            if (type == 1) {
                tvCutTip.setText("截取成功，赶快分享吧");
                rlShareTab.setVisibility(GONE);
            } else {
                PlayerUtil.showAndBringToFront(pbDownload);
                rlShareTab.setVisibility(VISIBLE);
            }
            display = true;
        }
    }


    /**
     * Unlike showPic this has no display guard, so it can replace a still that showPic is already
     * showing.
     */
    public void showVideo(String fileName) {
        initFrame();
        PlayerUtil.showAndBringToFront(this);
        PlayerUtil.hideViewWithAnimation(ivShort);
        PlayerUtil.showAndBringToFront(vvShort);
        PlayerUtil.hideViewWithAnimation(pbDownload);

        vvShort.setVideoPath(ApiUtil.SHARE_SERVER_PATH + fileName + ".mp4");
        SizeUtil.setSizeRL(this, -1, -1);
        vvShort.start();
        // onPrepared starts the player and turns looping on; the completion listener restarts the
        // view and only logs an exception if that fails.
        vvShort.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                mp.setLooping(true);
            }
        });
        vvShort.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                try {
                    vvShort.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        display = true;
    }

    private void initFrame() {
        int maxWidth = SizeUtil.getScreenWidth(getContext());
        int maxHeight = SizeUtil.getScreenHeight(getContext());
        // A 640 px screen height gives a 34 px top offset and a 606 px panel; a 1080 px height
        // gives 57 and 1023.
        int whiteBlack = maxHeight * 34 / 640;
        SizeUtil.setFrameRL(this, -1, maxHeight - whiteBlack, whiteBlack);
        int topAndBot = maxHeight * 36 / 640;

        // The clip area is half the screen in each direction, offset by 36/640 of the height, e.g.
        // 36 px at 640.
        SizeUtil.setFrameLL(rlShortVideo, (int) (maxWidth * 0.5), (int) (maxHeight * 0.5), topAndBot);
        int tipHeight = maxHeight * 70 / 640;
        SizeUtil.setHeightLL(tvCutTip, tipHeight);
    }

    public void hide() {
        if (display) {
            // Resetting the progress and the in-progress tip text leaves the panel ready for the
            // next capture; the video is paused, not stopped.
            vvShort.pause();
            pbDownload.setProgress(0);
            tvCutTip.setText("截取中...");

            vvShort.setVisibility(GONE);
            ivShort.setVisibility(GONE);
            setVisibility(GONE);
            display = false;
        }
    }

    @Override
    public void show() {
    }

    @Override
    public void setFullStyle() {
    }

    @Override
    public void setMiniStyle() {
    }
}
