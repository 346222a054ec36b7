/*
 * Draws a three-arc sound-wave icon that opens to the right, and animates it while playing.
 * Nothing appears until setParams supplies the paint. While playing, onDraw shows one to three
 * arcs chosen from counter and posts tick, which bumps counter and redraws 500 ms later, so
 * drawing keeps itself going until playing turns false.
 */
package com.example.talk99sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.example.talk99sdk.util.DisplayUtil;
import com.example.talk99sdk.util.StringUtil;

public class AudioPlayButton extends View {

    private boolean playing = false;

    private android.graphics.Paint paint = null;

    private volatile int counter = 0;

    private int leftDp = -5;

    private int stepDp = 2;

    private int sizeDp = 15;

    private final Handler handler = new Handler();

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            counter++;
            invalidate();
        }
    };

    public AudioPlayButton(Context context) {
        super(context, null);
    }

    public AudioPlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParams(int color, boolean playing, int leftDp){
        paint = new android.graphics.Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DisplayUtil.dip2px(getContext(), 1.7f));
        paint.setAntiAlias(true);
        this.playing = playing;
        this.leftDp = leftDp;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Unlike play() and stop(), this does not invalidate, so the icon changes only on the next
     * redraw.
     */
    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void play(){
        this.playing = true;
        invalidate();
    }

    public void stop(){
        this.playing = false;
        invalidate();
    }

    private RectF getWrapperRect(int num){
        int h = getHeight();
        // Half-width in px of arc num's square: with sizeDp 15 and stepDp 2, num 0 gives 15 - 5.2
        // = 9.8 dp, num 1 gives 12.4 dp and num 2 gives 15 dp.
        int w = DisplayUtil.dip2px(getContext(), sizeDp - ((2-num) * stepDp * 1.3f));
        StringUtil.echoLogs("左" + DisplayUtil.dip2px(getContext(), leftDp)+
                "  上" + (h/2-w) +
                "  右" + (DisplayUtil.dip2px(getContext(), leftDp)+w*2) +
                "  下" + (h/2+w) + " 宽" + w);
        // All squares share the left edge and the vertical centre, so the larger arcs reach
        // further right.
        return new RectF(DisplayUtil.dip2px(getContext(), leftDp),
                h/2-w,
                DisplayUtil.dip2px(getContext(), leftDp)+w*2,
                h/2+w);
    }

    private void drawArc(int position, Canvas canvas){
        int[] startAngle = new int[]{-20,-24,-30};
        // The sweep is twice the absolute start angle, so each arc is symmetric about 0 degrees;
        // arc 0, for example, runs from -20 to +20.
        int sa = startAngle[position];
        RectF rf = getWrapperRect(position);
        canvas.drawArc(rf, sa, Math.abs(sa)*2 , false, paint);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if(paint != null){
            if(this.playing){
                drawArc(0, canvas);

                // Arc 0 is always drawn, and counter % 3 adds that many outer arcs, so the frames
                // cycle through 1, 2 and 3 arcs.
                int pos = counter % 3;
                while(pos>0){
                    pos--;
                    drawArc(pos+1, canvas);
                }
                // advance the animation frame and redraw after a short delay
                handler.removeCallbacks(tick);
                // Removing the pending tick first keeps at most one tick queued when other
                // invalidations cause extra draws.
                handler.postDelayed(tick, 500);
            }else{
                drawArc(0, canvas);
                drawArc(1, canvas);
                drawArc(2, canvas);
                // Resetting counter makes the next play start from the single-arc frame.
                counter = 0;
            }
        }
    }
}
