/*
 * Bottom control bar for the player: it inflates player_bottom, sends lock, play/pause and next
 * clicks to the IPlayer in parent, and resizes itself and its buttons for the mini or full layout.
 * The play/pause icon comes from parent.getPlayState() when restyling and from the device
 * orientation in setPlayStyle and setPauseStyle. parent must be assigned before any click or
 * restyle, since the constructor does not set it. The display flag keeps show and hide from
 * repeating their animation.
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

import com.cydeza.bean.VideoItem;
import com.cydeza.media.interfaces.IPlayer;
import com.cydeza.media.interfaces.IPlayerSubView;
import com.cydeza.media.util.PlayerUtil;
import com.cydeza.util.SizeUtil;
import com.subzero.huajudicial.R;

import java.util.List;

public class PlayerBottom extends RelativeLayout implements IPlayerSubView {
    public IPlayer parent;

    public ImageButton ibtnLock;
    public ImageButton ibtnScreen;
    public ImageButton ibtnPlayPause;
    public ImageButton ibtnNext;

    private RelativeLayout rlGradient;

    /**
     * Records whether the bar was last shown or hidden through show/hide; it does not follow
     * visibility changes made elsewhere.
     */
    public Boolean display = false;

    public PlayerBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.player_bottom, this);
        initView();
        setEvent();
    }

    private void initView() {
        ibtnLock = (ImageButton) findViewById(R.id.ibtnLock);
        ibtnScreen = (ImageButton) findViewById(R.id.ibtnScreen);
        ibtnPlayPause = (ImageButton) findViewById(R.id.ibtnPlayPause);
        ibtnNext = (ImageButton) findViewById(R.id.ibtnNext);

        // The gradient runs from fully transparent black at the top to opaque black at the bottom,
        // and the whole layer is then drawn at half opacity.
        GradientDrawable gg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x000000, 0xff000000});
        rlGradient = (RelativeLayout) findViewById(R.id.rlGradient);
        rlGradient.setBackground(gg);
        rlGradient.setAlpha(0.5f);
    }

    private void setEvent() {
        ibtnLock.setOnClickListener(clLock);
        ibtnPlayPause.setOnClickListener(clPlayPause);
        ibtnNext.setOnClickListener(clNext);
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

    private OnClickListener clNext = new OnClickListener() {
        @Override
        public void onClick(View v) {
            parent.playNext();
        }
    };

    public void setMiniStyle() {
        ibtnNext.setVisibility(GONE);
        ibtnLock.setVisibility(GONE);
        ibtnScreen.setVisibility(VISIBLE);
        // The mini bar is 16% of a 16:9 video height, and the integer division runs first: a 1080
        // px screen width gives 1080*9/16 = 607, then 607*0.16 = 97.12, truncated to 97.
        int controllHeight = (int) (SizeUtil.getScreenWidth(getContext()) * 9 / 16 * 0.16);
        SizeUtil.setSizeRL(this, -1, controllHeight);
        SizeUtil.setSizeLL(ibtnPlayPause, controllHeight, controllHeight);
        SizeUtil.setSizeLL(ibtnScreen, controllHeight, controllHeight);

        if (parent.getPlayState() == 0) {
            ibtnPlayPause.setBackgroundResource(R.drawable.miniplayer_icon_player);
        } else {
            ibtnPlayPause.setBackgroundResource(R.drawable.miniplayer_icon_pause);
        }

        SizeUtil.setSizeLL(ibtnNext, controllHeight, controllHeight);
        SizeUtil.setSizeLL(ibtnLock, controllHeight, controllHeight);
    }

    public void setFullStyle() {
        ibtnNext.setVisibility(VISIBLE);
        ibtnLock.setVisibility(VISIBLE);
        ibtnScreen.setVisibility(GONE);
        int size = SizeUtil.getRelativeHeightLan(getContext(), 100);
        SizeUtil.setSizeRL(this, -1, size);
        SizeUtil.setSizeLL(ibtnPlayPause, size, size);
        if (parent.getPlayState() == 0) {
            ibtnPlayPause.setBackgroundResource(R.drawable.fullplayer_icon_player);
        } else {
            ibtnPlayPause.setBackgroundResource(R.drawable.fullplayer_icon_pause);
        }

        SizeUtil.setSizeLL(ibtnNext, size, size);
        SizeUtil.setSizeLL(ibtnLock, size, size);
    }

    public void setPlayStyle() {
        // Orientation code 0 selects the full-player drawables and any other value selects the
        // mini ones, whatever parent.getPlayState() returns.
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

    public void initData(List<VideoItem.Item> fileItems, int index) {
        // The next button looks disabled when index is the last position or past it, e.g. 5 items
        // with index 4. With an empty list size-1 is -1, so every non-negative index disables it.
        // Only the drawable changes; the click listener still calls parent.playNext().
        if (index >= fileItems.size() - 1) {
            //后一个按钮按钮不可用
            ibtnNext.setBackgroundResource(R.drawable.fullplayer_icon_next_disable);
        } else {
            ibtnNext.setBackgroundResource(R.drawable.fullplayer_icon_next);
        }
    }

    public void showAfterDelay(int time) {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, normally the UI thread. Each call posts another runnable, and none are
        // cancelled.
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
        // show goes through only when the bar is recorded as hidden, so repeated calls do not
        // re-run the bring-to-front step.
        if (!display) {
            PlayerUtil.showAndBringToFront(this);
            display = true;
        }
    }

    @Override
    public void hide() {
        if (display) {
            PlayerUtil.hideViewWithAnimation(this);
            display = false;
        }
    }
}
