/*
 * Draws a mirrored three-arc sound-wave icon that opens to the left and animates it. While
 * playing, onDraw shows one to three arcs by counter and reposts tick every 500 ms; stopping shows
 * all three arcs and resets counter. Nothing is drawn until setParams supplies the paint, and the
 * horizontal placement comes from the test field.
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
import com.example.talk99sdk.util.ToastUtil;

public class AudioPlayButtonRight extends View {

    private boolean playing = false;

    private android.graphics.Paint paint = null;

    private volatile int counter = 0;

    private int leftDp = -5;

    private int stepDp = 2;

    private int sizeDp = 15;

    /**
     * Horizontal anchor in dp: the right edge of every arc's rectangle sits 30 px past this
     * distance from the view's left.
     */
    private int test = 60;

    private final Handler handler = new Handler();

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            counter++;
            invalidate();
        }
    };

    public AudioPlayButtonRight(Context context) {
        super(context);
    }

    public AudioPlayButtonRight(Context context, AttributeSet attrs) {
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
        // The half-widths match the left-facing button: 9.8, 12.4 and 15 dp for num 0 to 2.
        int w = DisplayUtil.dip2px(getContext(), sizeDp - ((2-num) * stepDp * 1.3f));
        ToastUtil.showSystem("左" + (DisplayUtil.dip2px(getContext(), test) - w - num*20)+
                "  上" + (h/2-w) +
                "  右" + (DisplayUtil.dip2px(getContext(), test)) +
                "  下" + (h/2+w) + " 宽" + w);
        // The right edge stays fixed while the left edge moves out by w plus 4 px per step, so the
        // larger arcs reach further left; the rectangle is centred vertically.
        return new RectF(DisplayUtil.dip2px(getContext(), test) - w - num*4,
                h/2-w, DisplayUtil.dip2px(getContext(), test)+30, h/2+w);
    }

    private void drawArc(int position, Canvas canvas){
        // The start and sweep pairs give 160 to 200, 156 to 200 and 150 to 210 degrees, all around
        // the 180-degree left side.
        int[] startAngle = new int[]{160,156,150};
        int sa = startAngle[position];
        RectF rf = getWrapperRect(position);
        canvas.drawArc(rf, sa, new int[]{40,44,60}[position] , false, paint);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if(paint != null){
            if(this.playing){
                drawArc(0, canvas);

                // counter % 3 adds 0, 1 or 2 outer arcs to arc 0, so the frames cycle through 1, 2
                // and 3 arcs.
                int pos = counter % 3;
                while(pos>0){
                    pos--;
                    drawArc(pos+1, canvas);
                }
                // advance the animation frame and redraw after a short delay
                handler.removeCallbacks(tick);
                handler.postDelayed(tick, 500);
            }else{
                drawArc(0, canvas);
                drawArc(1, canvas);
                drawArc(2, canvas);
                // A tick already posted may still fire after stop, but the redraw it triggers
                // lands in this branch and resets counter again.
                counter = 0;
            }
        }
    }
}
