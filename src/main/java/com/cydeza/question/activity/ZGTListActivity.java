/*
 * Loads the subjective questions of one teacher section and shows each one as a ViewPager page
 * with its number, text, answer and explanation. onCreate reads the tid and sectionid extras,
 * binds the views and posts the request. The response is copied into list, MyView inflates one
 * page per question, and prageView installs the adapter and the page listener. The listener keeps
 * a map from 1-based question number to a set of selected option indexes, saved as pages are left.
 * Pulling past the last page hands that map and the question list to AnswerCareActivity.
 */
package com.cydeza.question.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.EdgeEffectCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydeza.BaseBlueActivity;
import com.cydeza.adapter.MyPagerAdapter;
import com.cydeza.bean.Bean;
import com.cydeza.bean.TikuaskBean;
import com.cydeza.util.ACache;
import com.cydeza.util.DialogUtil;
import com.cydeza.util.OneKeyShareUtil;
import com.cydeza.util.ParseData;
import com.cydeza.util.ToastUtil;
import com.cydeza.util.UIUtil;
import com.subzero.huajudicial.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ZGTListActivity extends BaseBlueActivity implements View.OnClickListener {

    private TikuaskBean tik;
    private ArrayList<TikuaskBean.Question> list; //存储Question数据
    private ViewPager pager;
    private List<View> viewList;
    private EdgeEffectCompat rightEdge;
    private LinearLayout ll_return_topic;
    private ImageButton ibtnShare;
    private int number;
    private List<String> listItem;
    /**
     * Keyed by 1-based question number; after the first page change it points at the page
     * listener's own map.
     */
    private HashMap<Integer, HashSet<Integer>> mapList; // 存储选中的答案
    /**
     * Pending selections for the page on screen; onPageSelected stores a copy under that page's
     * number and then clears this set.
     */
    private HashSet<Integer> inList; //答案的下标
    private String teachersid, sectionid;
    /**
     * Passed to AnswerCareActivity as the "num" extra.
     */
    private final int num = 100;
    /**
     * Static reference to the running instance; onDestroy clears it only if no newer instance has
     * replaced it.
     */
    public static ZGTListActivity topic;
    /**
     * Zero-based index of the page on screen, kept current by onPageSelected and used when
     * sharing.
     */
    private int currentIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zgt_list);
        topic = this;
        viewList = new ArrayList<>();
        listItem = new ArrayList<>();
        mapList = new HashMap<>();
        Intent intent = getIntent();
        teachersid = intent.getStringExtra("tid");
        sectionid = intent.getStringExtra("sectionid");
        pager = (ViewPager) findViewById(R.id.pager);
        initView();
        setEvent();
        initUrl();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (topic == this) {
            topic = null;
        }
    }

    public void initUrl() {
        DialogUtil.show(this);
        ACache cache = ACache.get();
        // questionGroup is fixed at 2 here; the token comes from the cache, and every value is
        // joined straight into the query string.
        String url = "https://api.question-bank.example/api/3.8/portal?url=tikuask&questionGroup=" + 2 + "&teacherId=" + teachersid + "&sectionId=" + sectionid + "&token=" + cache.getAsString("token");
        RequestParams params = new RequestParams(url);
        x.http().post(params,new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                tik = ParseData.parseData(result, TikuaskBean.class);
                // A parsed response whose code is not 200 shows the server error and leaves list
                // unchanged; a null parse or missing data shows the no-data toast.
                if (tik != null && tik.code != 200) {
                    ToastUtil.showError(ZGTListActivity.this,tik.code,tik.msg);
                } else {
                    if (tik != null && tik.data != null && tik.data.list != null) {
                        list = new ArrayList<>(tik.data.list);
                    } else {
                        UIUtil.showToast("暂无数据");
                    }
                }
                // Pages are built only once list holds data, so a failed first load leaves the
                // pager empty.
                if (list != null) {
                    MyView(list);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DialogUtil.hide();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                DialogUtil.hide();
            }

            @Override
            public void onFinished() {
                DialogUtil.hide();
            }
        });
    }


    private void initView() {
        ll_return_topic = (LinearLayout) findViewById(R.id.ll_return_topic);
        ibtnShare = (ImageButton) findViewById(R.id.ibtnShare);
    }

    private void setEvent() {
        ll_return_topic.setOnClickListener(this);
        ibtnShare.setOnClickListener(this);
    }


    // 返回或分享当前题目
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return_topic:
                finish();
                break;
            case R.id.ibtnShare:
                // Stops sharing before the questions load, or when the index lies outside the
                // list.
                if (list == null || currentIndex >= list.size()) {
                    break;
                }
                String share_title = list.get(currentIndex).share_title;
                // The question's share_url is passed as the description argument, together with a
                // fixed logo image.
                String share_description = list.get(currentIndex).share_url;
                String share_text = list.get(currentIndex).share_text;
                // 分享
                new OneKeyShareUtil().showShare(this, share_title, share_description, "http://api.question-bank.example/ShareImage/ico_logo.png", share_text);
                break;
        }
    }


    //动态加载条目视图
    public void MyView(ArrayList<TikuaskBean.Question> list) {
        // Clearing lets a repeated load rebuild the pages instead of appending to the old ones.
        if (viewList != null && viewList.size() > 0) {
            viewList.clear();
        }
        for (int x = 0; x < list.size(); x++) {
            View view = View.inflate(this, R.layout.item_zgt_list, null);
            TextView question_number = ((TextView) view.findViewById(R.id.question_number)); //题数
            TextView question_text = ((TextView) view.findViewById(R.id.question_text)); //题目
            TextView tvAnswer_view = ((TextView) view.findViewById(R.id.tvAnswer)); //答案
            TextView tvAnalysis_view = ((TextView) view.findViewById(R.id.tvAnalysis)); //解析

            listItem = list.get(x).questions_select;
            List<Bean> listBean = new ArrayList<>();
            for (String s : listItem) {
                Bean bean = new Bean();
                bean.name = s;
                bean.isSelected = false;
                listBean.add(bean);
            }
            number = x + 1;
            // Numbers below 10 get a leading zero: question 3 shows "03." and question 12 shows
            // "12.".
            if (number < 10) {
                question_number.setText("0" + number + ".");
            } else {
                question_number.setText(number + ".");
            }
            question_text.setText(list.get(x).questions);
            // Appends to the text the layout already holds, so the answer and the explanation
            // follow their labels.
            tvAnswer_view.setText(tvAnswer_view.getText() + (list.get(x).questions_answer));
            tvAnalysis_view.setText(tvAnalysis_view.getText() + list.get(x).questions_describe);

            // Each question starts with an empty selection set.
            inList = new HashSet<>();

            viewList.add(view);// 往集合中添加数据
            // Runs once per question, so the adapter set by the last pass holds every page in
            // viewList.
            prageView();// 页卡切换事件
        }
    }


    private void prageView() {
        // 利用反射获取ViewPager的左右边缘效果
        try {
            // ViewPager's private edge-effect fields are read by reflection. If a lookup throws,
            // the exception is caught, rightEdge stays null and the answer card is never opened.
            Field fieldLeftEdge = pager.getClass().getDeclaredField("mLeftEdge");
            Field fieldRightEdge = pager.getClass().getDeclaredField("mRightEdge");
            if (fieldLeftEdge != null && fieldRightEdge != null) {
                fieldLeftEdge.setAccessible(true);
                fieldRightEdge.setAccessible(true);
                rightEdge = (EdgeEffectCompat) fieldRightEdge.get(pager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Belongs to this listener and replaces mapList on each page change, so this is the
            // map the answer card receives.
            HashMap<Integer, HashSet<Integer>> map = new HashMap<>(); //子集合 存储选中的答案数据
            @Override
            public void onPageScrollStateChanged(int state) {
                //滑出最后一页时跳转到答题卡页面
                if (rightEdge != null && !rightEdge.isFinished()) {
                    // Saves the selections of the page on screen under its 1-based number before
                    // mapList is handed over. For 5 questions, the last key is 5.
                    onPageSelected(currentIndex);
                    // An unfinished right edge effect means the user is pulling past the last
                    // page. num, the question list through a static field, and the serialized map
                    // go to the answer card.
                    Intent intent = new Intent(ZGTListActivity.this, AnswerCareActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("num", num);
                    AnswerCareActivity.list = ZGTListActivity.this.list;
                    bundle.putSerializable("mapList", mapList);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // left is the 1-based number of the page being left: moving from index 2 to index
                // 3 gives left = 3.
                int left = currentIndex + 1; //离开页的题号
                currentIndex = arg0;
                // When the page being left already has a stored set and nothing is pending, that
                // stored set is taken up again, so its earlier selections are kept.
                if (mapList != null && mapList.size() > 0) {
                    for (Map.Entry<Integer, HashSet<Integer>> entry : mapList.entrySet()) {
                        int key = entry.getKey();
                        HashSet<Integer> set = entry.getValue();
                        if (key == left && inList.size() <= 0) {
                            inList = set;
                        }
                    }
                }
                // The pending selections are stored under the number of the page left, either way.
                // A copy is needed because inList is cleared below and may be the very set
                // taken from mapList above.
                HashSet<Integer> sets = new HashSet<>();
                for (Integer integer : inList) {
                    sets.add(integer);
                }
                // put replaces any older entry for the same number, so each question keeps a
                // single set.
                map.put(left, sets);
                mapList = map;
                System.out.println("保存数据" + mapList.toString());
                inList.clear();
            }
        });

        // The adapter receives viewList itself, so it shows the pages MyView has added up to this
        // call.
        MyPagerAdapter adapter = new MyPagerAdapter(ZGTListActivity.this, viewList);
        pager.setAdapter(adapter);
        // Each call returns the pager to the first page.
        pager.setCurrentItem(0);
    }
}
