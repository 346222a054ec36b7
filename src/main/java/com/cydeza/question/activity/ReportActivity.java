/*
 * Builds a score report from the selections passed in the intent under map, keyed by 1-based
 * question number, and checks them against the static question list, which the caller must set.
 * ergodic turns each selection into letters, records right or wrong in mapBool, and keeps the
 * letters in mapAnswer. After the first layout pass, initData draws a numbered tile for each
 * graded question and counts the correct ones into item. Each tile opens AnalysisActivity with
 * that question's number, letters and id.
 */
package com.cydeza.question.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeza.BaseBlueActivity;
import com.cydeza.bean.TikuaskBean;
import com.cydeza.media.activity.AnalysisActivity;
import com.cydeza.question.util.ButtonUtil;
import com.subzero.huajudicial.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class ReportActivity extends BaseBlueActivity implements View.OnClickListener {

    private LinearLayout ll_return_report;
    private RelativeLayout rl_report;
    private TextView tv_correct;
    /**
     * Count of correct answers, raised only while tiles are drawn in the layout callback.
     */
    private int item = 0;
    private TextView tv_report_num;
    /**
     * Maps each question number to its selected option indexes, where 0 means A. A null set marks
     * a question that is not graded.
     */
    private HashMap<Integer, HashSet<Integer>> map;
    /**
     * Maps each question number to its selected letters, which are passed to AnalysisActivity.
     */
    private HashMap<Integer, HashSet<String>> mapAnswer;
    /**
     * Maps each question number to whether it is correct. Only questions with a non-null selection
     * get an entry, and only those get a tile.
     */
    private HashMap<Integer, Boolean> mapBool;
    /**
     * Static question list: question number n is at index n - 1.
     */
    public static ArrayList<TikuaskBean.Question> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        // Expects a HashMap extra named map. The cast supplies the key and value types that
        // ergodic and initData rely on.
        map = (HashMap<Integer, HashSet<Integer>>) getIntent().getExtras().get("map");
        //存放返回的答案
        mapAnswer = new HashMap<>();
        mapBool = new HashMap<>();
        System.out.println("获取到的集合长度" + map.size());
        initView();
        initData();
        // Runs after initData has only registered its layout listener, so mapBool is filled before
        // any tile is drawn.
        ergodic(map);
    }

    private void ergodic(HashMap<Integer, HashSet<Integer>> map) {
        for (Map.Entry<Integer, HashSet<Integer>> entry : map.entrySet()) {
            Integer number = entry.getKey();//获取编号
            HashSet<Integer> hashSet = entry.getValue();//获取集合
            HashSet<String> hs = new HashSet<>();
            if (hashSet != null) {
                // The key is a comma-separated letter list, so A,C splits into [A, C].
                String[] answers = list.get(number - 1).questions_answer.split(",");
                ArrayList<String> answer = new ArrayList<>(Arrays.asList(answers));
                System.out.println("获取答案是+++++++" + answer.toString());
                //判断选几个项
                if (hashSet.size() == answer.size()) {
                    // When the counts match, the indexes are sorted and turned into letters, so
                    // {2, 0} gives [A, C]. The list comparison is ordered, so this matches A,C but
                    // not C,A.
                    ArrayList<Integer> li = new ArrayList<>(hashSet);
                    Collections.sort(li);
                    ArrayList<String> l = new ArrayList<String>();
                    for (Integer in : li) {
                        //存放在集合中
                        l.add(String.valueOf((char) (65 + in)));
                    }
                    System.out.println("获取答案是----------" + l.toString());
                    if (l.equals(answer)) {
                        System.out.println("答案相同");
                        mapBool.put(number, true);
                    } else {
                        mapBool.put(number, false);
                        System.out.println("答案不同");
                    }
                    hs = new HashSet<>(l);
                } else {
                    // A count mismatch is marked wrong without comparing letters, for example a
                    // single selection against the answer A,C.
                    for (Integer in : hashSet) {
                        //存放在集合中
                        hs.add(String.valueOf((char) (65 + in)));
                    }
                    mapBool.put(number, false);
                    System.out.println("答案不同");
                }
                mapAnswer.put(number, hs);
            } else {
                // A null selection still gets an empty letter set, but no mapBool entry.
                mapAnswer.put(number, hs);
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
        // Counts every entry in map, whether graded or not.
        tv_report_num.setText("答题卡: " + map.size() + "道");
        rl_report.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first so the tiles are built once, on the first layout,
                // when getWidth returns the real width.
                rl_report.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int width = rl_report.getWidth();
                // Question i stands on row i / 4, drawn or not. Each row holds four tiles.
                int row = -1;
                //创建容器
                if (map != null && map.size() > 0) {
                    TextView[] tv = new TextView[map.size()];
                    // For each number from 1 to map.size(), scans mapBool for that key. A number
                    // with no entry leaves tv[i] null, and nothing is drawn for it.
                    for (int i = 0; i < map.size(); i++) {
                        for (Map.Entry<Integer, Boolean> entry : mapBool.entrySet()) {
                            int number = entry.getKey();//获取编号
                            boolean bool = entry.getValue();//获取bool值
                            if (i + 1 == number) {
                                tv[i] = new TextView(ReportActivity.this);
                                tv[i].setText("" + (i + 1));
                                tv[i].setTextSize(16);
                                tv[i].setTextColor(getResources().getColor(R.color.white));
                                tv[i].setGravity(Gravity.CENTER);
                                if (bool) {
                                    // Counted here, so tv_correct shows how many of the drawn
                                    // tiles are correct.
                                    ++item;
                                    tv[i].setBackgroundResource(R.drawable.set_answer);
                                } else {
                                    tv[i].setBackgroundResource(R.drawable.nor_answer_error);
                                }
                                //创建内容布局
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(120, 120);
                                //换行
                                row = i / 4;
                                //调用工具类
                                ButtonUtil but = new ButtonUtil();
                                // ButtonUtil computes the position from the container width, the
                                // index and the row.
                                RelativeLayout.LayoutParams pa = but.getParams(width, i, row);
                                rl_report.addView(tv[i], pa);
                                tv[i].setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //获取对应编号,跳转解析页面,传递对应编号
                                        for (Map.Entry<Integer, HashSet<String>> entry : mapAnswer.entrySet()) {
                                            int num = entry.getKey();//获取编号,判断哪一项
                                            HashSet<String> hashset = entry.getValue();//获取所需要集合对象
                                            // Keys are unique, so at most one entry starts
                                            // AnalysisActivity.
                                            if (num == number) {
                                                //跳转解析,拿着值
                                                String repid = list.get(num - 1).questionsid;
                                                Intent intent = new Intent(ReportActivity.this, AnalysisActivity.class);
                                                Bundle extras = new Bundle();
                                                extras.putInt("number", num);
                                                extras.putSerializable("hs", hashset);
                                                extras.putString("repid", repid);
                                                intent.putExtras(extras);
                                                startActivity(intent);
                                            }

                                        }
                                    }
                                });
                            }
                        }
                    }
                }
                //显示成功几道
                System.out.println("答对" + item);
                // Set after the loop so it counts every tile. It shows 0 when map is empty.
                tv_correct.setText("" + item);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return_report:
                //销毁当前页面
                finish();
                break;
        }
    }
}
