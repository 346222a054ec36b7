/*
 * Shows a score sheet for a finished paper, built from the question list and the picks map in the
 * intent extras. ergodic turns each question's picked option positions into letters, compares them
 * with the stored answer and records right or wrong by 1-based question number. Once the layout
 * has a size, a numbered tile is placed in a grid for each graded question, coloured by its
 * result, and the correct ones are counted into tv_correct. Tapping a tile opens AnalysisActivity
 * with that question's number, picked letters and id.
 */
package com.cydeza.media.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeza.activity.BaseActivity;
import com.cydeza.bean.TikuaskBean;
import com.cydeza.util.NetWorkUtil;
import com.subzero.huajudicial.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class ReportActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_return_report;//返回
    private TextView tv_correct;//答对
    private TextView tv_report_num;//题号
    private RelativeLayout rl_report;

    private TikuaskBean tik;
    private ArrayList<TikuaskBean.Question> list;
    private String sectionid;
    private String teachersid;
    /**
     * Keys are 1-based question numbers and values the 0-based positions of the picked options; a
     * value may be null.
     */
    private HashMap<Integer, HashSet<Integer>> map;//答案详情
    /**
     * Picked options as letters for each question, with an empty set when the picks were null.
     */
    private HashMap<Integer, HashSet<String>> mapAnswer;//答案
    /**
     * Right or wrong for each question; only questions with a non-null pick set get an entry.
     */
    private HashMap<Integer, Boolean> mapBool;//答案对错
    /**
     * Number of correct answers, counted while the tiles are drawn.
     */
    private int item = 0;

    private Dialog dialog;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetWorkUtil.showNetworkState(this);
        setContentView(R.layout.activity_report);
        Bundle bundle = getIntent().getExtras();
        dialog = new Dialog(this, R.style.dialog_loading);
        // Both extras must be present, since map.size() is read straight away.
        list = (ArrayList<TikuaskBean.Question>) bundle.get("list");
        map = (HashMap<Integer, HashSet<Integer>>) bundle.get("map");
        mapAnswer = new HashMap<Integer, HashSet<String>>();

        mapBool = new HashMap<Integer, Boolean>();
        System.out.println("获取到的集合长度"+map.size());
        // initData only registers a layout listener, so the tiles are drawn after onCreate
        // returns, by which time ergodic has filled mapBool and mapAnswer.
        initView();
        initData();
        ergodic(map);
    }
    /**
     * 循环遍历集合
     * @param map map集合
     */
    private void ergodic(HashMap<Integer, HashSet<Integer>> map) {
        // Example: picks {2, 0} against a stored answer A,C have matching sizes, sort to [0, 2]
        // and become [A, C], which equals the split answer, so the question is marked true. Picks
        // {1} against A,C fail on size alone.
        for (Map.Entry<Integer, HashSet<Integer>> mapent : map.entrySet()) {
            //题号
            Integer ite = mapent.getKey();
            HashSet<Integer> hanum = mapent.getValue();
            HashSet<String> hastr = new HashSet<String>();
            if (hanum != null) {
                // Question keys are 1-based, so key ite reads list index ite - 1. The stored
                // answer is split on commas and compared exactly, so a space next to a comma keeps
                // the lists from matching.
                String[] strl = list.get(ite - 1).questions_answer.split(",");
                //获取答案
                ArrayList<String> strlist = new ArrayList<String>(Arrays.asList(strl));
                System.out.println("获取答案是+++++++"+strlist.toString());
                //判断选择的数据是否和数据库中一致
                if (hanum.size() == strlist.size()) {
                    //排序小到大
                    ArrayList<Integer> arrlist = new ArrayList<Integer>(hanum);
                    // The comparison is ordered, so the sorted letters only match a stored answer
                    // whose letters are written in ascending order.
                    Collections.sort(arrlist);
                    ArrayList<String> stList = new ArrayList<String>();
                    for (int inset : arrlist){
                        // Position 0 becomes A, 1 becomes B, and so on.
                        char c1 = (char) (inset+'A');
                        String str = String.valueOf(c1);
                        stList.add(str);
                    }
                    System.out.println("获取答案是----------"+stList.toString());
                    //判断数据库中的答案与当前设置的答案是否一致
                    if(stList.equals(strlist)){
                        System.out.println("答案相同");
                        mapBool.put(ite, true);
                    } else {
                        mapBool.put(ite, false);
                        System.out.println("答案不同");
                    }
                    hastr = new HashSet<String>(stList);
                } else {
                    // When the counts differ, the picks are still turned into letters, unsorted,
                    // so the analysis screen can show them, and the question is marked wrong.
                    for (int inset : hanum){
                        char c1 = (char) (inset+'A');
                        String str = String.valueOf(c1);
                        hastr.add(str);
                    }
                    mapBool.put(ite, false);
                    System.out.println("答案不同");
                }
                mapAnswer.put(ite, hastr);
            } else {
                // A null pick set still gets an empty letter set but no right-or-wrong entry, so
                // it gets no tile.
                mapAnswer.put(ite, hastr);
            }
        }
    }

    private void initView() {
        ll_return_report = (LinearLayout) findViewById(R.id.ll_return_report);
        rl_report = (RelativeLayout) findViewById(R.id.rl_report);
        tv_correct = (TextView) findViewById(R.id.tv_correct);
        tv_report_num = (TextView) findViewById(R.id.tv_report_num);
        ll_return_report.setOnClickListener(this);
    }

    private void initData() {
        // The header counts every entry in map, including those with null picks.
        tv_report_num.setText("答题卡: " + map.size() + "道");
        ViewTreeObserver vto = rl_report.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // Removed at once so the grid is built a single time, on the first layout that
                // gives rl_report its size.
                rl_report.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int width = rl_report.getWidth();
                int height = rl_report.getHeight();
                System.out.println("宽-------》" + width + "高-------》" + height);
                int j = -1;
                if (map != null && map.size() > 0) {
                    TextView[] im = new TextView[map.size()];
                    // Tile i shows question i + 1 and is created only if mapBool holds that key.
                    // Questions without a grading, or with numbers above map.size(), get no tile
                    // and leave a gap in the grid.
                    for (int i = 0; i < map.size(); i++) {
                        //循环比较值
                        for (Map.Entry<Integer, Boolean> entry : mapBool.entrySet()) {
                            int key = entry.getKey();
                            boolean value = entry.getValue();
                            if (i + 1 == key) {
                                //绘制按钮
                                im[i] = new TextView(ReportActivity.this);
                                im[i].setText(i + 1 + "");
                                im[i].setTextSize(16);
                                im[i].setTextColor(getResources().getColor(R.color.subzero_white));
                                im[i].setGravity(Gravity.CENTER);
                                if(value){
                                    // Only correct answers among the drawn tiles raise the count
                                    // shown in tv_correct.
                                    item++;
                                    im[i].setBackgroundResource(R.drawable.set_answer);
                                } else {
                                    im[i].setBackgroundResource(R.drawable.nor_answer_error);
                                }

                                // Tiles are 120x120 px, four per row, and j is the row, i / 4,
                                // drawn or not. For a width of 1080, each column
                                // step is (1030/4 + 10) = 267, so column 2 starts at 267*2 + 100 =
                                // 634. Rows start at tops of 40, 180, 320 and so on.
                                RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams(120, 120);
                                j = i / 4;
                                btParams.setMargins(((width - 50) / 4 + 10) * (i % 4) + 100, (j * 140) + 40, 10, (j * 140) + 40);
                                rl_report.addView(im[i], btParams);

                                //每个条目点击事件监听
                                final int num = i + 1;
                                im[i].setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Finds this question's picked letters; the question id is
                                        // read from list index number - 1.
                                        for (Map.Entry<Integer, HashSet<String>> entry : mapAnswer
                                                .entrySet()) {
                                            int number = entry.getKey();
                                            HashSet<String> hs = entry.getValue();
                                            if (number == num) {
                                                String repid = list.get(number - 1).questionsid;
                                                Intent intent = new Intent(ReportActivity.this, AnalysisActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putInt("number", number);
                                                bundle.putSerializable("hs", hs);
                                                bundle.putString("repid", repid);
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                            }
                                        }

                                    }
                                });
                            }
                        }
                    }

                }
                System.out.println("答对"+item);
                tv_correct.setText(item+"");
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return_report:
                finish();
                break;

            default:
                break;
        }
    }
}
