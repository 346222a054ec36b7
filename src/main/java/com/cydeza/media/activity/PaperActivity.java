/*
 * Fetches a paper's questions for the section id in the intent and builds one ViewPager page per
 * question, each with a list of options the user can pick. Picks for the page in view are kept in
 * inList. When the user leaves a page, a copy of them is stored in a map keyed by the 1-based
 * question number, and mapList is then pointed at that map. Pulling past the last page saves the
 * page in view and opens AnswerCareActivity with the questions and that map. The share button
 * builds an encoded link from the section id and the first question's id.
 */
package com.cydeza.media.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.EdgeEffectCompat;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.cydeza.activity.BaseActivity;
import com.cydeza.adapter.MyPagerAdapter;
import com.cydeza.adapter.QuestionAdapter;
import com.cydeza.bean.Bean;
import com.cydeza.bean.TikuaskBean;
import com.cydeza.util.NetWorkUtil;
import com.cydeza.util.ParseData;
import com.cydeza.util.Security;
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

public class PaperActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Parsed response of the paper list request; only its data.list is used after parsing.
     */
    private TikuaskBean tik;
    /**
     * Copy of the response's question list: page i shows list.get(i), and the whole list is handed
     * to AnswerCareActivity.
     */
    private ArrayList<TikuaskBean.Question> list;
    private List<View> viewList;
    private ViewPager pager;
    private List<String> listItem;
    private EdgeEffectCompat leftEdge;
    private EdgeEffectCompat rightEdge;
    /**
     * Lets one pull past the last page open the answer card only once. It is cleared when the card
     * starts and set true again in onResume, so returning here lets it fire again.
     */
    private boolean falg = true;

    private ImageButton ibtnShare;//分享
    private LinearLayout ll_return_topic;//返回
    /**
     * 0-based position of the option most recently selected, or -1 before any pick.
     */
    private int item = -1;//条目
    /**
     * 1-based number of the last page built, so after MyView it equals the question count.
     */
    private int number;//题号
    private String sectionid;//题库ID
    /**
     * Id of the first question, used in the share link. It is null until a load succeeds, and
     * string concatenation then writes null into the link.
     */
    private String questionsId;//题目id
    /**
     * Sent as the num extra to AnswerCareActivity. Inside MyView's loop a local num with the page
     * index hides this field, but the page listener in prageView reads the field.
     */
    private final int num = 200;//到达最后一页
    /**
     * Keys are 1-based question numbers and values are the 0-based positions of the picked
     * options. It is replaced by the page listener's own map as soon as a page is left.
     */
    private HashMap<Integer, HashSet<Integer>> mapList;//记录选中的条目
    /**
     * Selection set of the page in view. Option clicks and page changes both reassign it, so it
     * can be the very set held in mapList for a question.
     */
    private HashSet<Integer> inList;//选中的集合

    /**
     * Static handle to the most recently created instance.
     */
    public static PaperActivity topic = null;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetWorkUtil.showNetworkState(this);
        setContentView(R.layout.activity_topic);
        topic = this;
        dialog = new Dialog(this, R.style.dialog_loading);
        viewList = new ArrayList<View>();
        listItem = new ArrayList<String>();
        mapList = new HashMap<Integer, HashSet<Integer>>();
        // Sent as the id parameter of the request and embedded in the share link.
        sectionid = getIntent().getStringExtra("sectionid");
        System.out.println("题库id" + sectionid);
        pager = (ViewPager) findViewById(R.id.pager);

        // initView must run before setEvent, which attaches click listeners to the views it finds.
        // The request runs last because its callback builds the pages.
        initView();
        setEvent();
        initUrl();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-arms the answer-card launch whenever this screen comes back to the front.
        falg = true;
    }

    //请求网络数据
    public void initUrl() {
        dialog.setContentView(R.layout.loading_circle_orange);
        dialog.setCancelable(true);
        //透明背景
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        // Posts to the paper list endpoint with the section id as a query parameter; the String
        // callback receives the raw response body.
        RequestParams params = new RequestParams("http://api.exam-app.example/api/2.0/app?url=paperlist");
        params.addQueryStringParameter("id", sectionid);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // A null parse result only shows a toast and leaves the pager without pages.
                tik = ParseData.parseData(result, TikuaskBean.class);
                if (tik == null) {
                    Toast.makeText(PaperActivity.this, "没有数据", Toast.LENGTH_LONG).show();
                } else {
                    // A missing or empty question list closes the screen, since there is nothing
                    // to page through.
                    if (tik.data != null && tik.data.list != null && tik.data.list.size() > 0) {
                        list = new ArrayList<TikuaskBean.Question>(tik.data.list);
                        //获取id
                        questionsId = list.get(0).questionsid;
                        System.out.println("list大小-------->" + list.size());
                        dialog.dismiss();
                        MyView(list);
                    } else {
                        UIUtil.showToast("没有考试题");
                        dialog.dismiss();
                        PaperActivity.this.finish();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failure leaves the screen without pages. The dialog is dismissed in every
                // outcome, and onFinished dismisses it again after the other callbacks.
                dialog.dismiss();
                Toast.makeText(PaperActivity.this, "加载失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                dialog.dismiss();
            }

            @Override
            public void onFinished() {
                dialog.dismiss();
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
            case R.id.ibtnShare:
                //分享
                showShare();
                break;
            case R.id.ll_return_topic:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * ShareSDK is initialised on every tap before the one-key share dialog is set up. getShareUrl
     * is called three times, and its result is used as the title link, the content link and the
     * site link.
     */
    private void showShare() {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle("明远司考试题");
        // titleUrl是标题的网络链接
        oks.setTitleUrl(getShareUrl());
        // text是分享文本
        oks.setText("我正在使用明远司考做试题");
        // imageUrl是图片的网络路径
        oks.setImageUrl("http://api.exam-app.example/ShareImage/ico_logo.png");
        // url是分享链接
        oks.setUrl(getShareUrl());
        // comment是我对这条分享的评论
        oks.setComment("");
        // site是分享此内容的网站名称
        oks.setSite("ShareSDK");
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(getShareUrl());
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * Builds the text {"id" : sectionid,"questionsid":questionsId } with both values unquoted and
     * Base64-encodes it. It then appends a comma and the Security.md5 result of the same plain
     * text, Base64-encodes that joined string again, and URI-encodes it into the data query
     * parameter. Base64.DEFAULT wraps lines and ends with a newline, and Uri.encode
     * percent-encodes those characters together with =, + and /.
     */
    private String getShareUrl() {
        String data1 = "{" + "\"id\" : " + sectionid + "," + "\"questionsid\":" + questionsId + " }";
        String base64Data1 = Base64.encodeToString((data1.getBytes()), Base64.DEFAULT);
        String data2 = Security.md5(data1);

        String data = base64Data1 + "," + data2;
        String base64Data = Base64.encodeToString((data.getBytes()), Base64.DEFAULT);
        String url = "http://api.exam-app.example/index.php/Home/Share/thetopic?data=" + Uri.encode(base64Data);
        return url;
    }

    //加载界面
    public void MyView(final ArrayList<TikuaskBean.Question> list) {
        if (viewList != null && viewList.size() > 0) {
            viewList.clear();
        }
        System.out.println("list大小-------->" + list.size());
        for (int i = 0; i < list.size(); i++) {
            View view = View.inflate(this, R.layout.item_question_list, null);
            TextView question_number = (TextView) view.findViewById(R.id.question_number);
            TextView question_text = (TextView) view.findViewById(R.id.question_text);
            ListView lv_question = (ListView) view.findViewById(R.id.lv_question);
            //条目信息
            listItem = list.get(i).questions_select;
            final ArrayList<Bean> bean = new ArrayList<Bean>();
            for (String str : listItem) {
                Bean be = new Bean();
                be.name = str;
                be.isSelected = false;
                bean.add(be);
            }

            // Example: i = 4 gives number 5, shown as 05.; i = 11 shows 12.
            number = i + 1;
            if (i + 1 < 10) {
                question_number.setText("0" + number + ".");
            } else {
                question_number.setText(number + ".");
            }

            question_text.setText(list.get(i).questions);
            // Page index captured for the listener, which adds one to get the question key it
            // looks up in mapList.
            final int num = i;
            final QuestionAdapter queAdapter = new QuestionAdapter(getApplicationContext(), bean);
            System.out.println("题目id---------" + list.get(i).questionsid + ">>>>>>>>答案---》" + list.get(i).questions_select.toString());
            lv_question.setAdapter(queAdapter);

            // Each page assigns a fresh set, so after the loop inList is the set made for the last
            // page until a click or page change reassigns it.
            inList = new HashSet<Integer>();

            lv_question.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // nums is this page's 1-based question number; for example, page index 2 gives key
                // 3.
                int nums = num;//条目值
                {
                    nums = nums + 1;
                }

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //循环获取赋值，解决条目重复标记
                    if (mapList != null && mapList.size() > 0) {
                        for (Map.Entry<Integer, HashSet<Integer>> entry : mapList
                                .entrySet()) {
                            //获取map的key值
                            int key = entry.getKey();
                            //获取map的value值
                            HashSet<Integer> value = entry.getValue();
                            System.out.println("题目----" + key + "----数据：" + value.toString());
                            if (key == nums) {
                                inList = value;
                            }
                        }
                    }

                    // A selected option is unmarked and removed from inList; otherwise it is
                    // marked, added and remembered in item.
                    if (bean.get(position).isSelected) {
                        bean.get(position).isSelected = false;
                        System.out.println("点击条目" + item);
                        //删除相应的值
                        inList.remove(position);
                        System.out.println("修改后的条目" + inList.toString());
                    } else {
                        item = position;
                        //添加点击的条目
                        inList.add(position) ;
                        System.out.println("选中后的条目" + inList.toString());
                        bean.get(position).isSelected = true;
                    }
                    // Redraws the option list so the changed Bean flags show.
                    queAdapter.notifyDataSetChanged();
                }
            });

            viewList.add(view);

            //viewPager 手势初始化样式
            prageView();
        }

        System.out.println("view大小-------->" + viewList.size());
    }

    //手势选择
    private void prageView() {
        // Reads ViewPager's private mLeftEdge and mRightEdge overscroll effects by reflection. If
        // the fields are absent, the exception is printed and the edges stay null, and with
        // rightEdge null the answer card never opens.
        try {
            Field leftEdgeField = pager.getClass().getDeclaredField("mLeftEdge");
            Field rightEdgeField = pager.getClass().getDeclaredField("mRightEdge");
            if (leftEdgeField != null && rightEdgeField != null) {
                leftEdgeField.setAccessible(true);
                rightEdgeField.setAccessible(true);
                leftEdge = (EdgeEffectCompat) leftEdgeField.get(pager);
                rightEdge = (EdgeEffectCompat) rightEdgeField.get(pager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Replaces any earlier listener, so its map and current start afresh each time prageView
        // runs.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            //选定元素记录
            HashMap<Integer, HashSet<Integer>> map = new HashMap<Integer, HashSet<Integer>>();
            //当前页
            int current = 0;
            @Override
            public void onPageScrollStateChanged(int position) {
                // A right edge effect that has not finished means the pager is being pulled past
                // its last page.
                if (rightEdge != null) {//到达最后一页
                    if (!rightEdge.isFinished() && falg) {
                        falg = false;
                        //设置值
                        position = viewList.size();
                        onPageSelected(position);
                        System.out.println("集合长度：----------->" + viewList.size());
                        // The answer card receives the question list, num (200) and mapList. By
                        // this point mapList is the listener's map, which includes the page just
                        // saved.
                        Intent answerIntent = new Intent(PaperActivity.this, AnswerCareActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("list", list);
                        bundle.putInt("num", num);
                        bundle.putSerializable("mapList", mapList);
                        answerIntent.putExtras(bundle);
                        startActivity(answerIntent);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                //循环获取赋值，解决条目重复标记
                if (mapList != null && mapList.size() > 0) {
                    for (Map.Entry<Integer, HashSet<Integer>> entry : mapList.entrySet()) {
                        //获取map的key值
                        int key = entry.getKey();
                        //获取map的value值
                        HashSet<Integer> value = entry.getValue();
                        System.out.println("题目----" + key + "----数据：" + value.toString());
                        if (key == current + 1 && inList.size() <= 0) {
                            inList = value;
                        }
                    }
                }
                System.out.println("调用---------->" + position);
                // Moving to another page stores the page being left under its 1-based question
                // number. For example, going from page 0 to page 1 saves question 1's picks under
                // key 1.
                if (position != current) {

                    // A copy is stored because inList is cleared just below and may be the very
                    // set held in the map.
                    HashSet<Integer> strlist = new HashSet<Integer>();
                    //for循环保存数据
                    for (Integer str : inList) {
                        strlist.add(str);
                    }
                    //相同的键，后来覆盖先前
                    map.put(current + 1, strlist);
                    // mapList now refers to this listener's map, so later puts to it show through
                    // mapList.
                    mapList = map;
                    System.out.println("保存数据" + mapList.toString());
                    inList.clear();
                }
                // Positions at or past the page count, such as the one the overscroll handler
                // passes, leave current on the last real page.
                if (position < viewList.size()) {
                    current = position;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
        // The adapter shares viewList, and the pager opens on the first question.
        MyPagerAdapter adapter = new MyPagerAdapter(this, viewList);
        pager.setAdapter(adapter);
        pager.setCurrentItem(0);
    }

}
