/*
 * Bottom bar of five share targets, each forwarding a tap to the matching share method on parent.
 * One listener serves all five containers and chooses the method by the tapped view's id, so
 * parent must be set before any tap. show places the bar at the bottom of the screen, with sizes
 * scaled from a 640-pixel reference height. hide animates it away, and display makes both calls do
 * nothing when repeated.
 */
package com.cydeza.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cydeza.media.interfaces.IPlayer;
import com.cydeza.media.interfaces.IPlayerSubView;
import com.cydeza.media.util.PlayerUtil;
import com.cydeza.util.SizeUtil;
import com.subzero.huajudicial.R;

public class PlayerShare extends LinearLayout implements IPlayerSubView {
    public IPlayer parent; // 父界面
    private Boolean display = false; // 是否正在显示
    public RelativeLayout rlCircleFriend; // 朋友圈
    public RelativeLayout rlWechat; // 微信好友
    public RelativeLayout rlQQ;
    public RelativeLayout rlWeibo;
    public RelativeLayout rlQZone;

    public PlayerShare(Context context, AttributeSet set) {
        super(context, set);
        LayoutInflater.from(context).inflate(R.layout.player_share, this);
        initView();
        setEvent();
    }

    // 调整权重值
    public void setWeightNum(int nums) {
        // Sets the LinearLayout weight sum, which decides how the children's layout weights divide
        // the bar.
        setWeightSum(nums);
    }

    // init
    private void initView() {
        rlCircleFriend = (RelativeLayout) findViewById(R.id.rlCircleFriend);
        rlWechat = (RelativeLayout) findViewById(R.id.rlWechat);
        rlQQ = (RelativeLayout) findViewById(R.id.rlQQ);
        rlWeibo = (RelativeLayout) findViewById(R.id.rlWeibo);
        rlQZone = (RelativeLayout) findViewById(R.id.rlQZone);
    }
    // 设置事件
    private void setEvent() {
        rlWechat.setOnClickListener(clShare);
        rlQQ.setOnClickListener(clShare);
        rlWeibo.setOnClickListener(clShare);
        rlQZone.setOnClickListener(clShare);
        rlCircleFriend.setOnClickListener(clShare);
    }
    // 点击事件
    private View.OnClickListener clShare = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An id that matches none of the cases does nothing.
            switch (v.getId()) {
                case R.id.rlWechat:
                    parent.shareWechat();
                    break;
                case R.id.rlQQ:
                    parent.shareQQ();
                    break;
                case R.id.rlWeibo:
                    parent.shareWeibo();
                    break;
                case R.id.rlCircleFriend:
                    parent.shareCircleFriend();
                    break;
                case R.id.rlQZone:
                    parent.shareQZone();
                    break;
            }
        }
    };

    public void show() {
        if (!display) {
            int sw = SizeUtil.getScreenWidth(getContext());
            int sh = SizeUtil.getScreenHeight(getContext());
            // At screen height 640 the bar is 108 high and sits 15 above the bottom, spanning the
            // full screen width; at height 1280 these become 216 and 30.
            int h = 108*sh/640; // 下方 分享平台
            int bm = 15*sh/640; // 设置 设置距底部 图标的位置
            // 设置 显示 比例显示
            SizeUtil.setFrameBottom(this, sw, h, bm);
            PlayerUtil.showAndBringToFront(this);
            display = true;
        }
    }

    // 隐藏
    public void hide() {
        if (display) {
            PlayerUtil.hideViewWithAnimation(this);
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
