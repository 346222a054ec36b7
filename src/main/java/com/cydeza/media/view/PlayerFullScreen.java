/*
 * Full-screen control bar variant with lock and play/pause buttons but no next button. It inflates
 * player_full_screen, forwards clicks to the IPlayer in parent, and resizes itself and its buttons
 * for the mini or full layout. Icons follow parent.getPlayState() when restyling and the device
 * orientation in setPlayStyle and setPauseStyle. parent must be assigned before any click or
 * restyle, and the display flag stops show and hide from repeating.
 */
package com.cydeza.media.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.cydeza.media.interfaces.IPlayer;
import com.cydeza.media.interfaces.IPlayerSubView;
import com.cydeza.media.util.PlayerUtil;
import com.cydeza.util.SizeUtil;
import com.subzero.huajudicial.R;

public class PlayerFullScreen extends RelativeLayout implements IPlayerSubView {
    public IPlayer parent;

    public ImageButton ibtnLock;
    public ImageButton ibtnScreen;
    public ImageButton ibtnPlayPause;

    private RelativeLayout rlGradient;

    /**
     * Records only changes made through show/hide, not visibility set elsewhere.
     */
    public Boolean display = false;

    public PlayerFullScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.player_full_screen, this);
        initView();
        setEvent();
    }

    private void initView() {
        ibtnLock = (ImageButton) findViewById(R.id.ibtnLock);
        ibtnScreen = (ImageButton) findViewById(R.id.ibtnScreen);
        ibtnPlayPause = (ImageButton) findViewById(R.id.ibtnPlayPause);

        // Transparent-to-opaque black gradient from top to bottom, then drawn at half opacity over
        // the video.
        GradientDrawable gg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x000000, 0xff000000});
        rlGradient = (RelativeLayout) findViewById(R.id.rlGradient);
        rlGradient.setBackground(gg);
        rlGradient.setAlpha(0.5f);
    }

    private void setEvent() {
        ibtnLock.setOnClickListener(clLock);
        ibtnPlayPause.setOnClickListener(clPlayPause);
    }

    private OnClickListener clLock = new OnClickListener() {
        @Override
        public void onClick(View v) {
            parent.lock();
        }
    };

    private OnClickListener clPlayPause = new OnClickListener() {
        @Override
        public void onClick(View v) {
            parent.changePlayeState();
        }
    };

    public void setMiniStyle() {
        ibtnLock.setVisibility(GONE);
        ibtnScreen.setVisibility(VISIBLE);
        // 16% of a 16:9 height taken from the screen width, with the integer division first: 720
        // px gives 720*9/16 = 405, then 405*0.16 = 64.8, truncated to 64.
        int controllHeight = (int) (SizeUtil.getScreenWidth(getContext()) * 9 / 16 * 0.16);
        SizeUtil.setSizeRL(this, -1, controllHeight);
        SizeUtil.setSizeRL(ibtnPlayPause, controllHeight, controllHeight);
        SizeUtil.setSizeRL(ibtnScreen, controllHeight, controllHeight);

        // State 0 shows the play drawable; any other value shows the pause drawable.
        if (parent.getPlayState() == 0) {
            ibtnPlayPause.setBackgroundResource(R.drawable.miniplayer_icon_player);
        } else {
            ibtnPlayPause.setBackgroundResource(R.drawable.miniplayer_icon_pause);
        }

        SizeUtil.setSizeRL(ibtnLock, controllHeight, controllHeight);
    }

    public void setFullStyle() {
        ibtnLock.setVisibility(VISIBLE);
        ibtnScreen.setVisibility(GONE);
        int size = SizeUtil.getRelativeHeightLan(getContext(), 100);
        SizeUtil.setSizeRL(this, -1, size);
        SizeUtil.setSizeRL(ibtnPlayPause, size, size);
        if (parent.getPlayState() == 0) {
            ibtnPlayPause.setBackgroundResource(R.drawable.fullplayer_icon_player);
        } else {
            ibtnPlayPause.setBackgroundResource(R.drawable.fullplayer_icon_pause);
        }
        SizeUtil.setSizeRL(ibtnLock, size, size);
    }

    public void setPlayStyle() {
        // Orientation code 0 picks the full-player drawables and anything else picks the mini
        // ones; the play state is not consulted.
        if (PlayerUtil.getOrientation(getContext()) == 0) {
            ibtnPlayPause.setBackgroundResource(R.drawable.fullplayer_icon_pause);
        } else {
            ibtnPlayPause.setBackgroundResource(R.drawable.miniplayer_icon_pause);
        }
    }

    public void setPauseStyle() {
        if (PlayerUtil.getOrientation(getContext()) == 0) {
            ibtnPlayPause.setBackgroundResource(R.drawable.fullplayer_icon_player);
        } else {
            ibtnPlayPause.setBackgroundResource(R.drawable.miniplayer_icon_player);
        }
    }

    public void showAfterDelay(int time) {
        // new Handler() uses the calling thread's Looper, so call this from a thread that has one.
        // Each call posts a separate delayed show that is never cancelled.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {
                show();
            }
        };
        handler.postDelayed(runnable, time);
    }

    @Override
    public void show() {
        // Repeated show calls while display is true skip the bring-to-front step.
        if (!display) {
            PlayerUtil.showAndBringToFront(this);
            display = true;
        }
    }

    @Override
    public void hide() {
        if (display) {
            // hide animates out only when display is true, then clears the flag so a later show
            // works again.
            PlayerUtil.hideViewWithAnimation(this);
            display = false;
        }
    }
}
