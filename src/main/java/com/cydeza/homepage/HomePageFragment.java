/*
 * Builds the home tab. It wires a row of shortcut tiles to other screens and fills two areas from
 * two POST requests: an auto-advancing banner carousel and a single recommended-course card.
 * initData fetches the banner list, and its onFinished callback then calls intuiUrl, so the course
 * request follows the banner request whatever the first outcome was. Each parsed response is
 * stored in ACache under its own key and read back when the request errors. Banner data reaches
 * the pager through message 1 on handler, which attaches the adapter and starts the three-second
 * rotation; onDestroyView stops that rotation.
 */
package com.cydeza.homepage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydeza.IndexActivity;
import com.cydeza.bean.ImgResBean;
import com.cydeza.bean.TuiVideoBean;
import com.cydeza.book.activity.BookListActivity;
import com.cydeza.media.activity.FullPlayerActivity;
import com.cydeza.question.activity.QusetionBankActivity;
import com.cydeza.util.ACache;
import com.cydeza.util.HttpUtil;
import com.cydeza.util.INetError;
import com.cydeza.util.MeiQiaUtil;
import com.cydeza.util.NetWorkUtil;
import com.cydeza.util.ParseData;
import com.cydeza.util.SizeUtil;
import com.subzero.huajudicial.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Implements INetError through initData, which is the method passed along with this fragment to
 * the network-error view.
 */
public class HomePageFragment extends Fragment implements OnClickListener,INetError {
    private View view;
    private RelativeLayout rlAdv;
    private TextView tv_recommend, tv_name, tv_intro;
    private LinearLayout ll_free, ll_add, ll_course, ll_search, ll_interview, ll_topic, ll_teachers, ll_sole, ll_recommend_course;
    private ImageView iv_tui_video;
    /**
     * Current banner response; the adapter reads img.data for its page count, images and click
     * targets.
     */
    private ImgResBean img;
    private TuiVideoBean tvbean;
    /**
     * Holds at most one entry, the first recommended video, because both callbacks clear it before
     * adding.
     */
    private List<TuiVideoBean.TuiVideo> tvlist;
    private ViewPager pager;
    private ArrayList<View> items = new ArrayList<View>();
    private MyPagerAdapter mypa;
    private int mCurrentItem = 0;
    /**
     * Rotation handler, created once by initHandler and released in onDestroyView.
     */
    private Handler handlerItem;
    private ACache aCache;
    private ImageButton ibtnMeiQia;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            if(msg.what==1){
                pager.setAdapter(mypa);
                initHandler();
            }
        };
    };
    private SwipeRefreshLayout swipeRefreshLayout;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the returned view is not attached here and the fragment
        // framework adds it to the container.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_homepager, null);
        mypa = new MyPagerAdapter();
        tvlist = new ArrayList<TuiVideoBean.TuiVideo>();
        // inView must run before initData: it sets aCache, which both request callbacks read and
        // write.
        inView();
        initData();
        return view;
    }


    @Override
    public void initData() {
        String url = "http://api.lawschool.example/api/3.0/portal?url=index";
        RequestParams params = new RequestParams(url);
        x.http().post(params, new CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // The parsed result goes into the ADS cache entry before the null check, so a null
                // parse is stored as well.
                ImgResBean parsed = ParseData.parseData(result, ImgResBean.class);
                aCache.put("ADS",parsed);
                if (parsed == null) {
                    // getActivity is null when the response arrives after the fragment has
                    // detached, so the toast is skipped then.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Only a non-empty banner list replaces img and triggers the pager; an empty
                    // list leaves the previous banners showing.
                    if (parsed.data != null && parsed.data.size() > 0) {
                        img = parsed;
                        handler.sendEmptyMessage(1);
                    }
                }
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                // On failure the last cached banner response is used; with nothing cached, the
                // error view is shown inside rlRoot with this fragment as its INetError.
                Object obj = aCache.getAsObject("ADS");
                if(obj==null){
                    RelativeLayout rlRoot = (RelativeLayout) view.findViewById(R.id.rlRoot);
                    HttpUtil.showNetError(getContext(),HomePageFragment.this,rlRoot);
                }else{
                    img = (ImgResBean) obj;
                    if (img.data != null && img.data.size() > 0) {
                        handler.sendEmptyMessage(1);
                    }
                }
            }

            @Override
            public void onCancelled(CancelledException arg0) {
            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error or cancel, so the recommended-course
                // request is issued after every banner attempt.
                intuiUrl();
            }
        });
    }

    /**
     * Loads the recommended course with the same pattern as initData, cached under
     * RECOMMEND_COURSE, and shows it through listData.
     */
    public void intuiUrl() {
        String url = "http://api.lawschool.example/api/3.0/portal?url=tuivideo&apiKey=YOUR_API_KEY";
        RequestParams params = new RequestParams(url);
        x.http().post(params, new CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                tvbean = ParseData.parseData(result, TuiVideoBean.class);
                aCache.put("RECOMMEND_COURSE",tvbean);
                if (tvbean == null) {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (tvbean.data != null && tvbean.data.size() > 0) {
                        // Only the first returned video is kept; if five come back, data.get(0) is
                        // the one displayed.
                        tvlist.clear();
                        tvlist.add(tvbean.data.get(0));
                        listData();
                    }

                }

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                Object obj = aCache.getAsObject("RECOMMEND_COURSE");
                if(obj==null){
                    // Without a cached course, only the network state is reported and the card
                    // keeps its current contents.
                    NetWorkUtil.showNetworkState(getContext());
                }else{
                    tvbean = (TuiVideoBean) obj;
                    if (tvbean.data != null && tvbean.data.size() > 0) {
                        tvlist.clear();
                        tvlist.add(tvbean.data.get(0));
                        listData();
                    }
                }
            }

            @Override
            public void onCancelled(CancelledException arg0) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void inView() {
        aCache = ACache.get();
        rlAdv = (RelativeLayout) view.findViewById(R.id.rlAdv);
        //vp高度的获得
        int screenWidth = SizeUtil.getScreenWidth(this.getContext());
        SizeUtil.setSizeLL(rlAdv,screenWidth,screenWidth/2);
        ll_free = (LinearLayout) view.findViewById(R.id.ll_free);
        ll_add = (LinearLayout) view.findViewById(R.id.ll_add);
        ll_course = (LinearLayout) view.findViewById(R.id.ll_course);
        ll_search = (LinearLayout) view.findViewById(R.id.ll_search);
        ll_interview = (LinearLayout) view.findViewById(R.id.ll_interview);
        ll_topic = (LinearLayout) view.findViewById(R.id.ll_topic);
        ll_teachers = (LinearLayout) view.findViewById(R.id.ll_teachers);
        ll_sole = (LinearLayout) view.findViewById(R.id.ll_sole);

        ll_recommend_course = (LinearLayout) view.findViewById(R.id.ll_recommend_course);
        tv_recommend = (TextView) view.findViewById(R.id.tv_recommend);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_intro = (TextView) view.findViewById(R.id.tv_intro);
        iv_tui_video = (ImageView) view.findViewById(R.id.iv_tui_video);
        ibtnMeiQia = (ImageButton) view.findViewById(R.id.ibtnMeiQia);
        //设置刷新
        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a 2000 ms delay the refresh re-runs initData, which in turn chains
                // intuiUrl. The spinner is hidden straight away, without waiting for either
                // response.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
        // Every tile and the floating button share this fragment's onClick, which dispatches on
        // the view id.
        ll_free.setOnClickListener(this);
        ll_add.setOnClickListener(this);
        ll_course.setOnClickListener(this);
        ll_search.setOnClickListener(this);
        ll_interview.setOnClickListener(this);
        ll_topic.setOnClickListener(this);
        ll_teachers.setOnClickListener(this);
        ll_sole.setOnClickListener(this);
        ll_recommend_course.setOnClickListener(this);
        ibtnMeiQia.setOnClickListener(this);


        pager = (ViewPager) view.findViewById(R.id.viewpager);
        pager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Reduces the selected position modulo the banner count and reselects that page.
                // Since getCount equals the banner count, positions 0 to n-1 map to themselves;
                // with 3 banners, position 2 stays 2.
                mCurrentItem = position % img.data.size();
                pager.setCurrentItem(mCurrentItem);
            }
        });
    }

    /**
     * One page per entry in img.data, each built as a new full-bleed ImageView.
     */
    private class MyPagerAdapter extends PagerAdapter {
        private ImageView iv_teacher;

        @Override
        public int getCount() {
            return img.data.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page uses its own view as the key object returned from instantiateItem.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // A new ImageView is made on every call; the iv_teacher field only ever points at the
            // latest one.
            iv_teacher = new ImageView(getActivity());
            iv_teacher.setScaleType(ScaleType.FIT_XY);
            // xUtils loads the banner picture into the view, and FIT_XY stretches it to the page
            // bounds.
            x.image().bind(iv_teacher, img.data.get(position).ads_pic);
            iv_teacher.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // position is captured as final, so each page opens AdDetailActivity with its
                    // own banner's trimmed url and name.
                    Intent in = new Intent(getActivity(), AdDetailActivity.class);
                    in.putExtra("url", img.data.get(position).ads_url.trim());
                    in.putExtra("title", img.data.get(position).ads_name.trim());
                    startActivity(in);
                }
            });
            ((ViewPager) pager).addView(iv_teacher);
            // Every page view built is appended to items; nothing in this class removes them.
            items.add(iv_teacher);
            return iv_teacher;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

    }

    /**
     * Fills the recommended-course card from tvlist.get(0), so callers must first ensure tvlist
     * has one entry.
     */
    private void listData() {

        x.image().bind(iv_tui_video, tvlist.get(0).freecoursesimg);

        tv_recommend.setText(tvlist.get(0).subject);
        tv_name.setText(tvlist.get(0).teachers);
        tv_intro.setText(tvlist.get(0).freecourses);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The course and free tiles switch the host's bottom tab (3 and 1) instead of starting
            // a screen; the cast requires the fragment to be hosted by IndexActivity.
            case R.id.ll_course:
                ((IndexActivity) getActivity()).switchFootTab(3);
                break;
            case R.id.ll_free:
                ((IndexActivity) getActivity()).switchFootTab(1);
                break;
            case R.id.ll_search:
                // Launches com.cydeza.SearchActivity, named in full, rather than the
                // SearchActivity in this package.
                Intent inSearch = new Intent(getActivity(), com.cydeza.SearchActivity.class);
                startActivity(inSearch);
                break;
            case R.id.ll_teachers:
                Intent i4 = new Intent(getActivity(), TeachersActivity.class);
                startActivity(i4);
                break;
            case R.id.ll_sole:
                Intent i5 = new Intent(getActivity(), BookListActivity.class);
                startActivity(i5);
                break;
            case R.id.ll_topic:
                Intent i6 = new Intent(getActivity(), QusetionBankActivity.class);
                startActivity(i6);
                break;
            case R.id.ll_interview:
                Intent i = new Intent(getActivity(), FaceTeachingActivity.class);
                startActivity(i);
                break;
            case R.id.ibtnMeiQia:
                // Passes the current context to a new helper instance, which handles the
                // navigation from there.
                MeiQiaUtil meiQiaUtil = new MeiQiaUtil();
                meiQiaUtil.goMeiQia(getContext());
                break;
            case R.id.ll_add:
                Intent ij = new Intent(getActivity(), ApplyActivity.class);
                startActivity(ij);
                break;

            case R.id.ll_recommend_course:
                // The card opens the player only after a recommended video has been loaded into
                // tvlist.
                if (tvlist.size() > 0 && tvlist != null) {
                    Intent inrec = new Intent(getActivity(), FullPlayerActivity.class); // 推荐课程播放页
                    // The player receives the video source, its display name, source "local", a
                    // seek offset of 0 and playType 1.
                    Bundle bundle = new Bundle();
                    bundle.putCharSequence("path", tvlist.get(0).videosource);
                    bundle.putString("videoName", tvlist.get(0).freecourses);
                    bundle.putCharSequence("source", "local");
                    bundle.putLong("seekTo", 0);
                    bundle.putInt("playType", 1);
                    inrec.putExtras(bundle);
                    aCache.put("transferToken","");
                    startActivity(inrec);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The null check starts only one rotation loop. Each refresh sends message 1 again, and
     * without it every refresh would add another loop, making pages advance more often.
     */
    @SuppressLint("HandlerLeak")
    private void initHandler() {
        if (handlerItem == null) {
            handlerItem = new Handler() {
                public void handleMessage(android.os.Message msg) {
                    int mItem = pager.getCurrentItem();
                    // Advances one page and wraps to the first after the last; with 3 banners the
                    // order is 0, 1, 2, 0.
                    if (mItem < img.data.size() - 1) {
                        mItem += 1;
                    } else {
                        mItem = 0;
                    }
                    pager.setCurrentItem(mItem);
                    // Re-posts itself, so the carousel keeps advancing every 3000 ms until its
                    // messages are removed.
                    handlerItem.sendEmptyMessageDelayed(0, 3000);
                }

                ;
            };
            handlerItem.sendEmptyMessageDelayed(0, 3000);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handlerItem != null) {
            // Removing all pending messages breaks the self-posting loop. Setting the field to
            // null lets initHandler start a fresh loop if the view is created again.
            handlerItem.removeCallbacksAndMessages(null);
            handlerItem = null;
        }
    }

}
