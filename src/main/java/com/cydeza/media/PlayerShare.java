/*
 * Shows a row of five share targets anchored to the bottom of the screen. Each tap goes to the
 * matching share method of the IPlayer in parent, which must be set before any tap. One listener
 * serves all five targets and picks the action by view id. show sizes the row from the screen and
 * hide animates it away, and each acts only when the display flag changes.
 */
package com.cydeza.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cydeza.util.SizeUtil;
import com.subzero.huajudicial.R;

/**
 * 分享内容
 */
public class PlayerShare extends LinearLayout implements IPlayerSubView {

    // 父控件
    public IPlayer parent;

    // 是否正在显示
    private Boolean display = false;

    // 控件
    public RelativeLayout rlWechat;
    public RelativeLayout rlQQ;
    public RelativeLayout rlWeibo;
    public RelativeLayout rlQZone;
    public RelativeLayout rlCircleFriend;

    public PlayerShare(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.player_share, this);
        initView();
        setEvent();
    }

    /**
     * Passes the value through to LinearLayout's weight sum, which lets the caller spread the row
     * across a chosen number of slots.
     */
    public void setWeightNum(int weightNum) {
        setWeightSum(weightNum);
    }

    private void initView() {
        rlCircleFriend = (RelativeLayout) findViewById(R.id.rlCircleFriend);
        rlWechat = (RelativeLayout) findViewById(R.id.rlWechat);
        rlQQ = (RelativeLayout) findViewById(R.id.rlQQ);
        rlWeibo = (RelativeLayout) findViewById(R.id.rlWeibo);
        rlQZone = (RelativeLayout) findViewById(R.id.rlQZone);
    }

    private void setEvent() {
        rlWechat.setOnClickListener(clShare);
        rlQQ.setOnClickListener(clShare);
        rlWeibo.setOnClickListener(clShare);
        rlQZone.setOnClickListener(clShare);
        rlCircleFriend.setOnClickListener(clShare);
    }

    @Override
    public void show() {
        if (!display) {

            // 显示
            int _width = SizeUtil.getScreenWidth(getContext());
            int _screenHeight = SizeUtil.getScreenHeight(getContext());
            // Height and bottom margin scale from screen height on a 640 base, so a 640-high
            // screen gives a 108-pixel row 15 pixels above the bottom. The width is the full
            // screen width.
            int _height = _screenHeight * 108 / 640;
            int marginBottom = _screenHeight * 15 / 640;
            SizeUtil.setFrameBottom(this, _width, _height, marginBottom);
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

    @Override
    public void setMiniStyle() {

    }

    @Override
    public void setFullStyle() {

    }

    // 点击事件
    private View.OnClickListener clShare = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Ids that are not listed fall to default and do nothing, so a target added to the
            // layout needs its own case here as well as a listener in setEvent.
            switch (v.getId()) {
                case R.id.rlWechat:
                    // 微信分享
                    parent.shareWechat();
                    break;
                case R.id.rlQQ:
                    // QQ分享
                    parent.shareQQ();
                    break;
                case R.id.rlWeibo:
                    // 微博分享
                    parent.shareWeibo();
                    break;
                case R.id.rlQZone:
                    // QQ空间分享
                    parent.shareQZone();
                    break;
                case R.id.rlCircleFriend:
                    // 朋友圈分享
                    parent.shareCircleFriend();
                    break;
                default:break;
            }
        }
    };
}
