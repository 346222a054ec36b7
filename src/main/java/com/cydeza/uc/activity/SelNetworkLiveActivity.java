/*
 * Lets the user pick one of two lines for live courses and stores the pick in ACache under
 * "networkTypeLive". It shares its layout and view ids with the free-course screen and differs
 * only in cache key and title. onCreate runs initView to look up views and tick the cached row,
 * then setEvent to attach listeners. Row releases update ticks, cache and downloads, and each exit
 * path returns result code 2.
 */
package com.cydeza.uc.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeza.BaseBlueActivity;
import com.cydeza.download.DownloadUtil;
import com.cydeza.util.ACache;
import com.cydeza.util.StringUtil;
import com.subzero.huajudicial.R;

public class SelNetworkLiveActivity extends BaseBlueActivity implements View.OnClickListener,View.OnTouchListener
{

    private LinearLayout llBack;
    private TextView tvTitle,tvRight;
    private RelativeLayout rlNetwork1,rlNetwork2;
    private ImageView ivNetwork1,ivNetwork2;
    /**
     * Holds the pick read at startup only; onTouch writes the cache without updating it, so after
     * a tap it may no longer match the ticked row.
     */
    private String networkType;
    /**
     * Obtained in initView and reused in onTouch to store each new pick.
     */
    private ACache aCache;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sel_network);

        // Order matters: setEvent uses the views found by initView and would hit null fields if
        // run first.
        initView();
        setEvent();
    }

    private void initView()
    {
        llBack = (LinearLayout) findViewById(R.id.llBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvRight = (TextView) findViewById(R.id.tvRight);
        rlNetwork1 = (RelativeLayout) findViewById(R.id.rlNetwork1);
        rlNetwork2 = (RelativeLayout) findViewById(R.id.rlNetwork2);
        ivNetwork1 = (ImageView) findViewById(R.id.ivNetwork1);
        ivNetwork2 = (ImageView) findViewById(R.id.ivNetwork2);

        //get cache
        aCache = ACache.get();
        String networkTypeStr = aCache.getAsString("networkTypeLive");
        // An absent or empty cached string is treated as line "1", which is the default tick.
        if(StringUtil.isEmpty(networkTypeStr))
        {
            networkType = "1";
        }else
        {
            networkType = networkTypeStr;
        }

        // Exact match on "1" chooses row one; every other non-empty value, for example "2" or a
        // stray "0", chooses row two.
        if(networkType.equals("1"))
        {
            ivNetwork1.setImageResource(R.drawable.global_checked_p);
            ivNetwork2.setImageResource(R.drawable.global_checked_n);
        }else
        {
            ivNetwork1.setImageResource(R.drawable.global_checked_n);
            ivNetwork2.setImageResource(R.drawable.global_checked_p);
        }
    }

    private void setEvent()
    {
        llBack.setOnClickListener(this);
        tvRight.setOnClickListener(this);

        tvTitle.setText("直播课程 - 选择线路");
        tvRight.setText("完成");

        rlNetwork1.setOnTouchListener(this);
        rlNetwork2.setOnTouchListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Both handled ids finish with result code 2; clicks from any other view do nothing.
        switch (v.getId())
        {
            case R.id.llBack:
                setResult(2);
                finish();
                break;
            case R.id.tvRight:
                setResult(2);
                finish();
                break;
            default:
                break;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Returning true consumes all touches on both rows. A cancelled press only restores the
        // background.
        if(event.getAction() == MotionEvent.ACTION_CANCEL)
        {
            v.setBackgroundColor(Color.WHITE);
        }
        // ACTION_CANCEL also falls into this switch but neither inner branch fires, and
        // ACTION_MOVE is ignored, so only DOWN and UP change a row.
        switch (v.getId())
        {
            case R.id.rlNetwork1:
                // Since DOWN is consumed here, the later UP is delivered to this row even when the
                // finger ends outside it, so sliding off and lifting still counts as a selection.
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    rlNetwork1.setBackgroundColor(ContextCompat.getColor(this,R.color.subzero_rl_pressed_bg));
                }else if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    // Each release rewrites the cached line and calls clearDownload, even when
                    // the same line is picked again.
                    rlNetwork1.setBackgroundColor(Color.WHITE);
                    ivNetwork1.setImageResource(R.drawable.global_checked_p);
                    ivNetwork2.setImageResource(R.drawable.global_checked_n);
                    aCache.put("networkTypeLive","1");
                    clearDownload();
                }
                break;
            case R.id.rlNetwork2:
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    rlNetwork2.setBackgroundColor(ContextCompat.getColor(this,R.color.subzero_rl_pressed_bg));
                }else if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    rlNetwork2.setBackgroundColor(Color.WHITE);
                    ivNetwork1.setImageResource(R.drawable.global_checked_n);
                    ivNetwork2.setImageResource(R.drawable.global_checked_p);
                    aCache.put("networkTypeLive","2");
                    clearDownload();
                }
                break;

        }
        return true;
    }

    /**
     * Each call creates a fresh DownloadUtil and hands this activity to deleteAllItem; no instance
     * is kept between calls.
     */
    private void clearDownload()
    {
        DownloadUtil downloadUtil = new DownloadUtil();
        downloadUtil.deleteAllItem(this);
    }

    @Override
    public void onBackPressed()
    {
        // Gives system back the same result code 2 as the back arrow and done text, set before the
        // base class handles the press.
        setResult(2);
        super.onBackPressed();
    }
}
