/*
 * Pages through a fixed list of prebuilt views. Each page object is the view itself: it is added
 * to the container when instantiated and removed when destroyed. The same view instances are
 * therefore reused whenever the pager returns to a page.
 */
package com.cydeza.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MyPagerAdapter extends PagerAdapter {

    private Context mContext;
    /**
     * Views shown as pages; their order defines page positions and getCount.
     */
    private List<View> mCachedVeiws;
    private List<Boolean> mInited;
    private int mCachedSize = 0;

    private int mLeftMost;
    private int mRightMost;

    public MyPagerAdapter(Context ctx, List<View> views) {
        mContext = ctx;
        mCachedVeiws = views;
        mCachedSize = views.size();
        mLeftMost = 0;
        mRightMost = 2;
        mInited = new ArrayList<Boolean>();
        mInited.add(false);
        mInited.add(false);
        mInited.add(false);
    }

    @Override
    public int getCount() {
        return mCachedVeiws.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Page keys are the views themselves, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Log.d("zrd", "instantiateItem---position=" + position);

        View iv = mCachedVeiws.get(position);
        container.addView(iv);

        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mCachedVeiws.get(position));
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Log.d("zrd", "setPrimaryItem---position=" + position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reports a page's current index in the list; a view no longer in it gives -1, which
        // equals PagerAdapter.POSITION_UNCHANGED.
        return mCachedVeiws.indexOf(object);
    }

}
