/*
 * Loads the questions of one teacher's section from the question-bank API and shows them one per
 * ViewPager page, each page with a tappable list of options. Tapping an option toggles its
 * position in the shared inList set. Each page change copies that set into mapList under the
 * 1-based number of the page just left, then clears it for the next page. Dragging past the last
 * page saves the current page and opens AnswerCareActivity with mapList, the static question list
 * and the tag 100. The static topic field exposes the live instance and is cleared in onDestroy.
 */
package com.cydeza.question.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.EdgeEffectCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydeza.BaseBlueActivity;
import com.cydeza.adapter.MyPagerAdapter;
import com.cydeza.adapter.QuestionAdapter;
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

public class KGTListActivity extends BaseBlueActivity implements View.OnClickListener {
    private ViewPager pager;
    /**
     * One inflated page per question, in question order; handed to MyPagerAdapter.
     */
    private ArrayList<View> viewList;
    private String teachersid;
    private List<String> listItem;
    private ACache aCache;
    private ArrayList<TikuaskBean.Question> list;
    private String sectionid;
    private int number;
    /**
     * ViewPager's private right edge-glow effect, read by reflection. While it is still animating,
     * the user is dragging beyond the last page.
     */
    private EdgeEffectCompat rightEdge;
    private TikuaskBean tik;
    private LinearLayout ll_return_topic;
    /**
     * Working set of option positions for the page on screen. Every page's click listener and the
     * page-change listener share it; the page-change listener copies it and then clears it.
     */
    private HashSet<Integer> inList;
    /**
     * Maps a question number, counted from 1, to its chosen option positions. After the first page
     * change it points at the page-change listener's own map.
     */
    private HashMap<Integer, HashSet<Integer>> mapList;
    private ImageButton ibtnShare;
    public static KGTListActivity topic;
    /**
     * Tag sent to AnswerCareActivity; with 100, submit there does not finish PaperActivity.
     */
    private final int num = 100;
    /**
     * Zero-based index of the page on screen; it also picks the question to share.
     */
    private int currentIndex = 0; // 记录当前页的索引

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kgt_list);
        topic = this;
        viewList = new ArrayList<>();
        listItem = new ArrayList<>();
        mapList = new HashMap<>();
        //得到传入的数据
        Intent intent = getIntent();
        teachersid = intent.getStringExtra("tid");
        sectionid = intent.getStringExtra("sectionid");

        // 调用pager
        pager = (ViewPager) findViewById(R.id.pager);
        initView();
        setEvent();

        // 加载数据
        initUrl();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static reference is cleared only if it still points at this instance, so a newer
        // instance keeps its reference.
        if (topic == this) {
            topic = null;
        }
    }

    /**
     * 请求数据
     */
    public void initUrl() {
        // 显示加载框
        DialogUtil.show(KGTListActivity.this);
        // 根据老师和section的id，获取list
        aCache = ACache.get();
        String url = "https://api.exam-app.example/api/3.8/main?url=tikuask&questionGroup=1";
        RequestParams params = new RequestParams(url);
        // String.valueOf turns a missing extra into the literal text "null" instead of leaving the
        // parameter out.
        params.addQueryStringParameter("teacherId", String.valueOf(teachersid));
        params.addQueryStringParameter("sectionId", String.valueOf(sectionid));
        params.addQueryStringParameter("token", String.valueOf(aCache.getAsString("token")));
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                tik = ParseData.parseData(result, TikuaskBean.class);
                // A null parse result also enters this branch and ends in the no-data toast. Only
                // a parsed response whose code is not 200 reaches the error toast.
                if (tik == null || tik.code == 200) {
                    if (tik != null && tik.data != null && tik.data.list != null) {
                        // 得到总数据
                        list = new ArrayList<>(tik.data.list);
                    } else {
                        UIUtil.showToast("暂无数据");
                    }
                } else {
                    ToastUtil.showError(KGTListActivity.this, tik.code, tik.msg);
                }
                // Builds pages whenever list is non-null, which includes a list kept from an
                // earlier successful load.
                if (list != null) {
                    MyView(list);
                }
            }

            // The dialog is hidden on every outcome; on the success path, hiding it is left to
            // onFinished.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DialogUtil.hide();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return_topic:
                finish();
                break;
            case R.id.ibtnShare:
                // Share fields are read from list at currentIndex, so sharing waits until a load
                // has produced questions.
                if (list == null || list.isEmpty()) {
                    break;
                }
                String share_title = list.get(currentIndex).share_title;
                String share_url = list.get(currentIndex).share_url;
                String share_text = list.get(currentIndex).share_text;
                OneKeyShareUtil oneKeyShareUtil = new OneKeyShareUtil();
                oneKeyShareUtil.showShare(KGTListActivity.this, share_title, share_url, "http://api.exam-app.example/ShareImage/ico_logo.png", share_text);
                break;
        }
    }

    public void MyView(final ArrayList<TikuaskBean.Question> list) {
        //防止出现重复添加
        if (viewList != null && viewList.size() > 0) {
            viewList.clear();
        }
        for (int i = 0; i < list.size(); i++) {
            View infalte = View.inflate(this, R.layout.item_kgt_list, null);
            TextView tv_question_unumber = (TextView) infalte.findViewById(R.id.question_number);
            TextView tv_question_text = (TextView) infalte.findViewById(R.id.question_text);
            ListView lv_question = (ListView) infalte.findViewById(R.id.lv_question);
            listItem = list.get(i).questions_select;
            //设置数据
            final ArrayList<Bean> bean = new ArrayList<>();
            for (String s : listItem) {
                Bean b = new Bean();
                b.name = s;
                b.isSelected = false;
                //添加集合
                bean.add(b);
            }
            // Numbers are padded to two digits: question 3 shows "03." and question 12 shows
            // "12.".
            number = i + 1;
            if (number < 10) {
                tv_question_unumber.setText("0" + number + ".");
            } else {
                tv_question_unumber.setText(number + ".");
            }
            //设置试题标题
            tv_question_text.setText(list.get(i).questions);
            final QuestionAdapter queAdapter = new QuestionAdapter(getApplicationContext(), bean);
            lv_question.setAdapter(queAdapter);
            //创建对象
            inList = new HashSet<>();
            // Copies i into a final local so the anonymous listener can capture it; nums is this
            // page's 1-based question number.
            final int num = i;
            lv_question.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                int nums = num + 1;

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //取出该题已保存的选项
                    if (mapList != null && mapList.size() > 0) {
                        for (Map.Entry<Integer, HashSet<Integer>> entry : mapList.entrySet()) {
                            int key = entry.getKey();            //key值
                            HashSet<Integer> hashSet = entry.getValue();        //对应的数据
                            if (key == nums) {
                                inList = hashSet;
                            }
                        }
                    }
                    //切换选中状态
                    if (bean.get(position).isSelected) {
                        bean.get(position).isSelected = false;
                        // Set.remove takes an Object, so position is boxed and removed by value,
                        // not by index.
                        inList.remove(position);
                    } else {
                        inList.add(position);
                        bean.get(position).isSelected = true;
                    }
                    //进行数据刷新
                    queAdapter.notifyDataSetChanged();
                }
            });
            //添加view
            viewList.add(infalte);
            //设置限制滑动判断
            prageView();
        }
    }

    /**
     * 最后一页再滑动一次时跳转答题卡
     **/
    private void prageView() {
        //反射查找控件
        try {
            // Both fields must be found. Otherwise the exception is printed, rightEdge stays null,
            // and dragging past the end never opens the answer card.
            Field leftEdge = pager.getClass().getDeclaredField("mLeftEdge");
            Field rightEdgess = pager.getClass().getDeclaredField("mRightEdge");
            if (leftEdge != null && rightEdgess != null) {
                leftEdge.setAccessible(true);
                rightEdgess.setAccessible(true);
                rightEdge = (EdgeEffectCompat) rightEdgess.get(pager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //添加监听器
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // This listener's own map. It becomes mapList on the first page change and collects
            // every saved page from then on.
            HashMap<Integer, HashSet<Integer>> map = new HashMap<>();

            @Override
            public void onPageSelected(int position) {
                // For example, moving from page 0 to page 1 gives left = 1, so question 1's
                // answers are stored.
                int left = currentIndex + 1; //离开页的题号
                currentIndex = position;
                //判断其他条目
                if (mapList != null && mapList.size() > 0) {
                    for (Map.Entry<Integer, HashSet<Integer>> entry : mapList.entrySet()) {
                        int key = entry.getKey();            //key值
                        HashSet<Integer> hashSet = entry.getValue();        //对应的数据
                        if (key == left) {
                            // An empty working set alongside a saved entry means nothing was
                            // tapped on this visit, so the saved answers are kept rather than
                            // overwritten with an empty set.
                            if (inList.size() <= 0) {//没有修改
                                inList = hashSet;
                            }
                        }
                    }
                }
                //进行数据保存
                //第一步，添加集合数据
                HashSet<Integer> inlista = new HashSet<>();
                for (Integer integer : inList) {
                    inlista.add(integer);
                }
                map.put(left, inlista);
                //保存数据
                mapList = map;
                //清空内存数据
                inList.clear();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Checked on every scroll-state change while the right glow is animating. Calling
                // onPageSelected with currentIndex stores the current page as left = currentIndex
                // + 1 without moving, so the last question's answers are in mapList before it is
                // sent.
                if (rightEdge != null && !rightEdge.isFinished()) {
                    //保存最后一页的选择
                    onPageSelected(currentIndex);
                    //跳转答题卡
                    Intent intent = new Intent(KGTListActivity.this, AnswerCareActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("num", num);
                    // The questions travel through AnswerCareActivity's static field; the
                    // selections travel in the bundle under "mapList".
                    AnswerCareActivity.list = list;
                    bundle.putSerializable("mapList", mapList);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        //适配数据
        MyPagerAdapter pagerAdapter = new MyPagerAdapter(this, viewList);
        pager.setAdapter(pagerAdapter);
        //设置当前项
        pager.setCurrentItem(0);
    }
}
