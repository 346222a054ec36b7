/*
 * Shows a seek position as "current / total" text with a matching progress bar. The overlay is
 * resized relative to the screen width each time it appears. A caller pushes values through
 * setValue and toggles the overlay with show and hide. The display flag makes repeated show or
 * hide calls skip their work. Both style hooks are empty because all sizing happens in show.
 */
package com.cydeza.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeza.media.interfaces.IPlayerSubView;
import com.cydeza.media.util.PlayerUtil;
import com.cydeza.util.SizeUtil;
import com.subzero.huajudicial.R;

public class PlayerPlayProgress extends RelativeLayout implements IPlayerSubView {
    private Boolean display = false; // 是否正在显示
    // 控件
    private ImageView ivPlayProgress; // 快进快退 图标
    public TextView tvTime; // 快进快退 时间显示
    private ProgressBar progressBar; // 快进快退 进度显示

    public PlayerPlayProgress(Context context, AttributeSet set) {
        super(context, set);
        LayoutInflater.from(context).inflate(R.layout.player_play_progress, this);
        initView();
        setEvent();
    }

    // init
    private void initView() {
        ivPlayProgress = (ImageView) findViewById(R.id.ivPlayProgress);
        tvTime = (TextView) findViewById(R.id.tvTime);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }
    // 设置事件
    private void setEvent() {
        // Passing null still makes the view clickable in Android, so taps on the overlay are
        // consumed instead of reaching views beneath it.
        setOnClickListener(null);
    }

    /**
     * 设置进度、显示值
     * @param curPos 当前播放值
     * @param totalPos 总值
     */
    public void setValue(long curPos, long totalPos) {
        // 显示值
        tvTime.setText(converLongTimeToStr(curPos) + " / " + converLongTimeToStr(totalPos));
        // 进度
        progressBar.setMax((int)totalPos);
        // Both longs are cast to int, so they must fit in int range for the bar to match the text.
        // With curPos 65000 and totalPos 3725000 the text reads 01:05 / 01:02:05.
        progressBar.setProgress((int) curPos);
    }

    // 界面 显示
    public void show() {
        if (!display) {
            int sw = SizeUtil.getScreenWidth(getContext());
            // Every size scales from a 1136-pixel reference width. At sw 1136 the panel is 280 by
            // 200, and the icon is 131 by 55 with offset 37.
            int w = 280*sw/1136; // 总宽度
            int h = 200*w/280; // 总高度
            SizeUtil.setSizeRL(this, w, h);
            // 图标
            int ivw = 94*w/200;
            int ivh = 55*h/200;
            int ivt = 37*h/200;
            SizeUtil.setFrameRL(ivPlayProgress, ivw, ivh, ivt);
            // 时间，字体大小限制在14到17之间
            int tvl = 255*w/280;
            int tvt = 40*h/200;
            int tvh = 106*h/200;
            int tvs = 14*sw/1136; // 字体大小
            // Keeps the font between 14 and 17; at sw 1920 the scaled value 23 becomes 17.
            if(tvs<14){tvs=14;}
            else if(tvs>17){tvs=17;}
            tvTime.setTextSize(tvs);
            SizeUtil.setFrameRL(tvTime, tvl, tvt, tvh);
            // 进度条
            w = w-20;
            int pbt = 4*h/200;
            int pbh = 160*h/200;
            progressBar.setAlpha(0.9f);
            SizeUtil.setFrameRL(progressBar, w, pbt, pbh);
            // 显示
            PlayerUtil.showAndBringToFront(this);
            display = true;
        }
    }

    // 界面 隐藏
    public void hide() {
        if (display) {
            // 隐藏
            SizeUtil.setSizeZero(this);
            display = false;
        }
    }

    /**
     * 将长整型转换成 hh:mm:ss 格式，不足一小时时为 mm:ss
     * @param time 单位ms，毫秒
     * @return 长整型转时间输出格式
     */
    private String converLongTimeToStr(long time) {
        long hour = (time / (60 * 60 * 1000));
        long minute = (time - hour * 60 * 60 * 1000) / (60 * 1000);
        // Each field is what remains after the larger units are removed, so 3725000 ms gives 1
        // hour, 2 minutes and 5 seconds.
        long second = (time - hour * 60 * 60 * 1000 - minute * 60 * 1000) / 1000;

        String sh=hour < 10 ? "0" + hour :""+ hour ;
        String sm=minute < 10 ? "0" + minute :""+ minute ;
        // Padding only adds a leading zero below 10, so an hour count of 100 or more prints all
        // its digits.
        String ss=second < 10 ? "0" + second :""+ second ;

        if (hour > 0) {
            return sh + ":" + sm + ":" + ss;
        } else {
            return sm + ":" + ss;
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
