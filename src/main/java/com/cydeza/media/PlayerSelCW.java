/*
 * Slides a grid of VideoItem.Item entries in from the right so the user can pick another media
 * item. initData fills the grid through PlayerSelCWAdapter and marks the current index as checked.
 * A tap refreshes the checked set, slides the panel out and passes the position to
 * parent.changeMedia. initWidth sets the panel width, and the style methods call it with a size
 * scaled from the screen. Hiding shrinks the width to 0 and returns control through
 * parent.showBaseController once the slide-out ends.
 */
package com.cydeza.media;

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
import com.cydeza.util.SizeUtil;
import com.subzero.huajudicial.R;

import java.util.List;

/**
 * 切换视角
 */
public class PlayerSelCW extends LinearLayout implements IPlayerSubView {

    // 是否正在显示
    public Boolean display = false;
    public IPlayer parent;
    /**
     * Width applied on each show, which stays 1 until initWidth or a style method sets it.
     */
    private int width = 1;


    // 控件
    public TextView tvTitle;
    private ImageButton ibtnClose;
    public GridView gvMedia;
    private PlayerSelCWAdapter playerSelCWAdapter;


    public PlayerSelCW(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.player_sel_cw, this);
        initView();
        setEvent();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ibtnClose = (ImageButton) findViewById(R.id.ibtnClose);
        gvMedia = (GridView) findViewById(R.id.gvMedia);
        setAlpha(0.9f);
    }

    private void setEvent() {
        ibtnClose.setOnClickListener(clClose);
        gvMedia.setOnItemClickListener(iclGrid);
    }

    public void initWidth(int _width) {
        width = _width;
        // Calling hide here means a width change closes an open panel, and it does nothing when
        // the panel is already hidden.
        hide();
    }

    public void initData(List<VideoItem.Item> data, int curIndex) {

        // A new adapter is built on each call. Its checked set is taken from the grid and curIndex
        // is added, so the current item appears selected on first display.
        playerSelCWAdapter = new PlayerSelCWAdapter(getContext(), data);
        gvMedia.setAdapter(playerSelCWAdapter);

        // 默认选中
        playerSelCWAdapter.checkedItems = gvMedia.getCheckedItemPositions();
        playerSelCWAdapter.checkedItems.put(curIndex, true);
        playerSelCWAdapter.notifyDataSetChanged();

    }

    @Override
    public void show() {

        // 已经是显示状态了
        if (display) return;

        // 初始化属性
        setVisibility(View.VISIBLE);
        // Width is restored here because hide leaves the view at width 0.
        SizeUtil.setWidthRL(this, width);

        // 定义动画效果，滑动
        AnimationSet set = new AnimationSet(true);
        // Moves from one own-width to the right (fromX 1.0 of self) back to its laid-out place
        // over 400 ms, starting 100 ms late. Fill-after keeps the end position.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(400);// 设置动画持续时间
        animation.setRepeatCount(0);// 设置重复次数
        set.addAnimation(animation);

        // 动画结束保留状态
        set.setFillAfter(true);
        // 滞后100毫秒后开始执行
        set.setStartOffset(100);
        // 播放动画
        startAnimation(set);

        // display becomes true as soon as the slide-in starts, but hide clears it only in
        // onAnimationEnd, so a show during the 400 ms slide-out returns early.
        display = true;

    }

    @Override
    public void hide() {

        if (display) {

            // 定义动画效果，滑动
            AnimationSet set = new AnimationSet(true);
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            animation.setDuration(400);// 设置动画持续时间
            animation.setRepeatCount(0);// 设置重复次数
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                // Collapsing the width to 0 after the slide means the hidden panel takes no space.
                // The base controller is then shown through parent, so parent must be set before
                // any hide that runs while the panel is displayed.
                @Override
                public void onAnimationEnd(Animation animation) {

                    // 初始化属性
                    SizeUtil.setWidthRL(PlayerSelCW.this, 0);

                    // 修改状态
                    display = false;

                    // 显示基础控制层
                    parent.showBaseController();
                }
            });
            set.addAnimation(animation);

            // 动画结束保留状态
            set.setFillAfter(true);
            // 播放动画
            startAnimation(set);
        }
    }

    @Override
    public void setMiniStyle() {
        int _screenSize = SizeUtil.getScreenHeight(getContext());
        // Mini style uses screen height on an 1136 base while full style uses screen width, so a
        // 640-high screen gives 640*450/1136 = 253 and a 1136-wide screen gives 450.
        PlayerSelCW.this.initWidth(_screenSize * 450 / 1136);
    }

    @Override
    public void setFullStyle() {
        int _screenSize = SizeUtil.getScreenWidth(getContext());
        PlayerSelCW.this.initWidth(_screenSize * 450 / 1136);
    }

    // 关闭
    private View.OnClickListener clClose = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            PlayerSelCW.this.hide();
        }
    };

    // 切换视角
    private AdapterView.OnItemClickListener iclGrid = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parentView, View view, int position, long rowId) {

            // 选中并更新
            playerSelCWAdapter.checkedItems = gvMedia.getCheckedItemPositions();
            // Redraws from the checked set just read back from the grid, and the switch to
            // position is requested only after hide has started the slide-out.
            playerSelCWAdapter.notifyDataSetChanged();

            // 隐藏
            PlayerSelCW.this.hide();

            // 执行切换
            parent.changeMedia(position);

        }
    };
}
