/*
 * Lets the user pick one of two options in each of two independent groups, stored in the shared
 * ACache under the keys "networkTypeFree" and "networkTypeLive". On creation the layout is
 * inflated and each group reads its cached value to tick the matching check image, then the
 * listeners are wired. Each row reacts to raw touch events. Pressing shades the row; releasing
 * marks it checked, writes "1" or "2" to the cache and calls deleteAllItem on a fresh DownloadBll.
 * Leaving by the back arrow, the "完成" button or the system back key always sets result code 2
 * before finishing.
 */
package com.cydeza.uc.activity;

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
import com.cydeza.download.DownloadBll;
import com.cydeza.util.ACache;
import com.cydeza.util.StringUtil;
import com.subzero.huajudicial.R;

/**
 * 选择线路
 */
public class SelNetworkActivity extends BaseBlueActivity implements View.OnClickListener, View.OnTouchListener {
    // titlebar
    private LinearLayout llBack;
    private TextView tvTitle;
    private TextView tvRight;

    private RelativeLayout rlNetworkFree1;
    private RelativeLayout rlNetworkFree2;
    private RelativeLayout rlNetworkLive1;
    private RelativeLayout rlNetworkLive2;

    private ImageView ivNetworkFree1;
    private ImageView ivNetworkFree2;
    private ImageView ivNetworkLive1;
    private ImageView ivNetworkLive2;

    /**
     * Shared cache handle, fetched in initView before either group is read; both init methods
     * depend on it being set first.
     */
    private ACache aCache;
    /**
     * Value read at start-up, which is "1" unless the cache holds a non-empty string; later taps
     * write to the cache directly instead of updating these fields.
     */
    private String networkTypeFree;
    private String networkTypeLive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sel_network);
        // initView must run before setEvent, since setEvent attaches listeners to the views that
        // initView looks up.
        initView();
        setEvent();
    }

    private void initView() {
        llBack = (LinearLayout) findViewById(R.id.llBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvRight = (TextView) findViewById(R.id.tvRight);
        aCache = ACache.get();
        initNetworkFree();
        initNetworkLive();
    }

    private void initNetworkFree() {
        rlNetworkFree1 = (RelativeLayout) findViewById(R.id.rlNetworkFree1);
        rlNetworkFree2 = (RelativeLayout) findViewById(R.id.rlNetworkFree2);
        ivNetworkFree1 = (ImageView) findViewById(R.id.ivNetworkFree1);
        ivNetworkFree2 = (ImageView) findViewById(R.id.ivNetworkFree2);

        String str = aCache.getAsString("networkTypeFree");
        // With no cached entry, or one that StringUtil.isEmpty treats as empty, the group defaults
        // to option 1.
        if(StringUtil.isEmpty(str))
            networkTypeFree = "1";
        else
            networkTypeFree = str;

        // Only the exact string "1" ticks the first row; any other value, such as "2", ticks the
        // second, so exactly one row per group shows global_checked_p.
        if (networkTypeFree.equals("1")) {
            ivNetworkFree1.setImageResource(R.drawable.global_checked_p);
            ivNetworkFree2.setImageResource(R.drawable.global_checked_n);
        }else{
            ivNetworkFree1.setImageResource(R.drawable.global_checked_n);
            ivNetworkFree2.setImageResource(R.drawable.global_checked_p);
        }

    }

    private void initNetworkLive() {
        rlNetworkLive1 = (RelativeLayout) findViewById(R.id.rlNetworkLive1);
        rlNetworkLive2 = (RelativeLayout) findViewById(R.id.rlNetworkLive2);
        ivNetworkLive1 = (ImageView) findViewById(R.id.ivNetworkLive1);
        ivNetworkLive2 = (ImageView) findViewById(R.id.ivNetworkLive2);

        // Same defaulting rule as the other group but with its own key, so the two groups never
        // affect each other.
        String str = aCache.getAsString("networkTypeLive");
        if(StringUtil.isEmpty(str))
            networkTypeLive = "1";
        else
            networkTypeLive = str;

        if(networkTypeLive.equals("1")){
            ivNetworkLive1.setImageResource(R.drawable.global_checked_p);
            ivNetworkLive2.setImageResource(R.drawable.global_checked_n);
        }else {
            ivNetworkLive1.setImageResource(R.drawable.global_checked_n);
            ivNetworkLive2.setImageResource(R.drawable.global_checked_p);
        }
    }

    private void setEvent() {
        llBack.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        tvTitle.setText("选择线路");
        tvRight.setText("完成");

        rlNetworkFree1.setOnTouchListener(this);
        rlNetworkFree2.setOnTouchListener(this);
        rlNetworkLive1.setOnTouchListener(this);
        rlNetworkLive2.setOnTouchListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llBack:
                // Result code 2 is returned on every exit path, including onBackPressed, so the
                // caller sees the same code however the screen closes.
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

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // A cancelled gesture, for example when a parent takes over the touch, never gets
        // ACTION_UP, so the pressed shade is cleared here for whichever row was touched.
        if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            view.setBackgroundColor(Color.WHITE);
        }
        switch (view.getId()) {
            case R.id.rlNetworkFree1:
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // ACTION_DOWN only shades the row; the choice is made on ACTION_UP, so a
                    // cancelled press changes nothing.
                    rlNetworkFree1.setBackgroundColor((ContextCompat.getColor(this, com.subzero.treeview.R.color.bg_item_pressed)));
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    rlNetworkFree1.setBackgroundColor(Color.WHITE);
                    ivNetworkFree1.setImageResource(R.drawable.global_checked_p);
                    ivNetworkFree2.setImageResource(R.drawable.global_checked_n);
                    // The selection is written straight to the cache and deleteAllItem is then
                    // called, even when the tapped row was already the selected one.
                    aCache.put("networkTypeFree","1");
                    clearDownload();
                }
                break;
            case R.id.rlNetworkFree2:
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    rlNetworkFree2.setBackgroundColor((ContextCompat.getColor(this, com.subzero.treeview.R.color.bg_item_pressed)));
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    rlNetworkFree2.setBackgroundColor(Color.WHITE);
                    ivNetworkFree1.setImageResource(R.drawable.global_checked_n);
                    ivNetworkFree2.setImageResource(R.drawable.global_checked_p);
                    aCache.put("networkTypeFree","2");
                    clearDownload();
                }
                break;
            case R.id.rlNetworkLive1:
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    rlNetworkLive1.setBackgroundColor((ContextCompat.getColor(this, com.subzero.treeview.R.color.bg_item_pressed)));
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    rlNetworkLive1.setBackgroundColor(Color.WHITE);
                    ivNetworkLive1.setImageResource(R.drawable.global_checked_p);
                    ivNetworkLive2.setImageResource(R.drawable.global_checked_n);
                    aCache.put("networkTypeLive","1");
                    clearDownload();
                }
                break;
            case R.id.rlNetworkLive2:
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    rlNetworkLive2.setBackgroundColor((ContextCompat.getColor(this, com.subzero.treeview.R.color.bg_item_pressed)));
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    rlNetworkLive2.setBackgroundColor(Color.WHITE);
                    ivNetworkLive1.setImageResource(R.drawable.global_checked_n);
                    ivNetworkLive2.setImageResource(R.drawable.global_checked_p);
                    aCache.put("networkTypeLive","2");
                    clearDownload();
                }
                break;
        }
        // Returning true consumes ACTION_DOWN, which is what makes the view deliver the later
        // ACTION_UP and ACTION_CANCEL of the same gesture.
        return true;
    }

    /**
     * Creates a new DownloadBll on every call and runs its deleteAllItem; called after each
     * selection in either group.
     */
    private void clearDownload(){
        DownloadBll downloadBll = new DownloadBll();
        downloadBll.deleteAllItem();
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed, which finishes the activity; a result set
        // after finishing would not reach the caller.
        setResult(2);
        super.onBackPressed();
    }
}
