/*
 * Slide-in panel that lists media items in a grid; tapping one switches the playing item. initData
 * builds the adapter and marks the starting position, and it must run before any grid tap because
 * the click handler uses the adapter. A style method stores the panel width through initWidth, and
 * show expands to that width and slides the panel in over 400 ms. hide slides the panel out, then
 * sets its width to 0, clears display and asks parent to show its base controller. parent must
 * therefore be set before any hide finishes.
 */
package com.cydeza.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydeza.adapter.PlayerSelCWAdapter;
import com.cydeza.bean.VideoItem;
import com.cydeza.media.interfaces.IPlayer;
import com.cydeza.media.interfaces.IPlayerSubView;
import com.cydeza.util.SizeUtil;
import com.subzero.huajudicial.R;

import java.util.List;

public class PlayerSelCW extends LinearLayout implements IPlayerSubView {
    public IPlayer parent; // 父界面
    public Boolean display = false; // 是否正在显示
    // 控件
    private ImageButton ibtnClose; // 隐藏按钮
    public GridView gvMedia; // 媒体列表
    // 其他
    private PlayerSelCWAdapter playerSelCWAdapter; // 媒体列表 适配器
    /**
     * The width that show restores; it stays 1 until a style method sets it.
     */
    private int width = 1; // 总宽度
    // 控件显示数据
    public TextView tvTitle;

    // 初始宽度，初始隐藏
    public void initWidth(int width) {
        // display starts false, so the first time this runs the hide below does nothing and only
        // the width is stored.
        this.width = width;
        // 设置成默认值，隐藏
        hide();
    }

    public PlayerSelCW(Context context, AttributeSet set) {
        super(context, set);
        LayoutInflater.from(context).inflate(R.layout.player_sel_cw, this);
        initView();
        setEvent();
    }

    // init
    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ibtnClose = (ImageButton) findViewById(R.id.ibtnClose);
        gvMedia = (GridView) findViewById(R.id.gvMedia);
        setAlpha(0.9f);
    }
    // 设置事件
    private void setEvent() {
        ibtnClose.setOnClickListener(clClose);
        gvMedia.setOnItemClickListener(iclGrid);
    }

    // 点击事件
    private OnClickListener clClose = new OnClickListener() {
        @Override
        public void onClick(View v) {
            hide(); // 隐藏
        }
    };
    // 选中事件
    private AdapterView.OnItemClickListener iclGrid = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter's checkedItems is read again from the grid's checked positions so that
            // it reflects the tap before the redraw.
            playerSelCWAdapter.checkedItems = gvMedia.getCheckedItemPositions();
            playerSelCWAdapter.notifyDataSetChanged();
            // hide only starts the slide-out, so changeMedia runs at once, while
            // showBaseController follows only when the 400 ms animation ends.
            hide(); // 先隐藏再切换
            PlayerSelCW.this.parent.changeMedia(position);
        }
    };

    public void initData(List<VideoItem.Item> data, int position) {
        playerSelCWAdapter = new PlayerSelCWAdapter(getContext(), data);
        gvMedia.setAdapter(playerSelCWAdapter);
        playerSelCWAdapter.checkedItems = gvMedia.getCheckedItemPositions();
        // Marks the starting item as checked before the first redraw; each call replaces any
        // earlier list with a new adapter.
        playerSelCWAdapter.checkedItems.put(position, true); // 默认选中指定位置
        playerSelCWAdapter.notifyDataSetChanged();
    }

    public void show() {
        if (!display) {
            setVisibility(View.VISIBLE); // 确保可见
            SizeUtil.setWidthRL(this, width);
            AnimationSet set = new AnimationSet(true);
            Animation anim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f
            );
            anim.setDuration(400);
            anim.setRepeatCount(0);
            set.addAnimation(anim);
            set.setFillAfter(true);
            set.setStartOffset(100);
            startAnimation(set);
            display = true;
        }
    }

    public void hide() {
        if (display) {
            AnimationSet set = new AnimationSet(true);
            Animation anim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f
            );
            anim.setDuration(400);
            anim.setRepeatCount(0);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // display stays true until this point, so a show call made during the
                    // slide-out is ignored.
                    SizeUtil.setWidthRL(PlayerSelCW.this, 0);
                    display = false;
                    parent.showBaseController();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            set.addAnimation(anim);
            set.setFillAfter(true);
            startAnimation(set);
        }
    }

    // 小屏样式，宽度按屏幕高度比例
    @Override
    public void setMiniStyle() {
        // Mini style scales from the screen height, giving a width of 253 at height 640; full
        // style uses the screen width, giving 450 at width 1136.
        int width = SizeUtil.getScreenHeight(getContext());
        width = 450*width/1136;
        initWidth(width);
    }

    // 大屏样式，宽度按屏幕宽度比例
    @Override
    public void setFullStyle() {
        int width = SizeUtil.getScreenWidth(getContext());
        width = 450*width/1136;
        initWidth(width);
    }
}
