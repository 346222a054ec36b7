/*
 * Shows an answer card: a grid of numbered cells, one for each question in the selection map
 * passed in the intent, each drawn filled or plain depending on whether that question has any
 * chosen option. The map arrives serialized under "mapList", and the question list arrives through
 * the static list field; KGTListActivity or PaperActivity sets both before launching this screen.
 * Submitting hands both on to ReportActivity and closes this screen. When the caller passed the
 * tag 200, submitting also finishes PaperActivity through its static topic reference.
 */
package com.cydeza.question.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydeza.BaseBlueActivity;
import com.cydeza.bean.TikuaskBean;
import com.cydeza.question.util.ButtonUtil;
import com.subzero.huajudicial.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * @description 答题卡
 */
public class AnswerCareActivity extends BaseBlueActivity implements View.OnClickListener {

    private LinearLayout ll_return_answer;
    private RelativeLayout rl_answer;
    private Button answer_but_submit;
    /**
     * Maps a question number, counted from 1, to the option positions chosen for it; an empty set
     * means the question has no answer.
     */
    private HashMap<Integer, HashSet<Integer>> map;
    /**
     * Set by the launching activity just before startActivity rather than passed through the
     * bundle; here it is only handed on to ReportActivity.
     */
    public static ArrayList<TikuaskBean.Question> list;
    /**
     * Tag of the launching screen: KGTListActivity sends 100 and PaperActivity sends 200. Only 200
     * changes what submit does.
     */
    private int num = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer);
        //得到数据
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The extras are read with no null check, so this screen must be started with a bundle.
        map = (HashMap<Integer, HashSet<Integer>>) bundle.get("mapList");
        num = bundle.getInt("num");
        initView();
        initData();
    }

    private void initView() {
        rl_answer = (RelativeLayout) findViewById(R.id.rl_answer);
        ll_return_answer = (LinearLayout) findViewById(R.id.ll_return_answer);
        answer_but_submit = (Button) findViewById(R.id.answer_but_submit);
        ll_return_answer.setOnClickListener(this);
        answer_but_submit.setOnClickListener(this);
    }

    private void initData() {
        ViewTreeObserver vto = rl_answer.getViewTreeObserver(); //先取得ViewTree的观察者
        // Cells are placed using the container width, which is known only after layout. The
        // listener removes itself before adding views because each addView schedules another
        // layout pass, which would call it again and add duplicate cells.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 注意: 避免重复调用此方法
                rl_answer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int width = rl_answer.getWidth();    //得到宽

                //动态添加TextView
                if (map != null && map.size() > 0) {
                    TextView[] textView = new TextView[map.size()];
                    int rowIndex = -1;    //行
                    // For each index k, the inner loop scans every entry for the key k+1, so cells
                    // are built in question order whatever order the HashMap iterates in. An index
                    // with no matching key gets no cell, and its array slot stays null.
                    for (int k = 0; k < map.size(); k++) {
                        //进行循环，子项默认样式
                        for (Map.Entry<Integer, HashSet<Integer>> entry : map.entrySet()) {
                            int key = entry.getKey();            //key值
                            HashSet<Integer> hashSet = entry.getValue();        //对应的数据
                            if (k + 1 == key) {
                                textView[k] = new TextView(AnswerCareActivity.this);
                                textView[k].setText((k + 1) + "");
                                textView[k].setTextSize(16);
                                textView[k].setTextColor(getResources().getColor(R.color.white));
                                textView[k].setGravity(Gravity.CENTER);
                                //根据数量来判断背景
                                if (hashSet != null && hashSet.size() > 0) {
                                    textView[k].setBackgroundResource(R.drawable.set_answer);
                                } else {
                                    textView[k].setBackgroundResource(R.drawable.nor_answer);
                                }

                                //布局参数
                                ButtonUtil buttonUtil = new ButtonUtil();
                                // Four cells per row. With keys 1 to 6, rowIndex starts at -1 and
                                // is raised at k=0 and k=4, so k=0..3 land in row 0 and k=4,5 land
                                // in row 1. ButtonUtil.getParams receives the width, the index and
                                // the row.
                                if (k % 4 == 0) {
                                    rowIndex++;
                                }
                                RelativeLayout.LayoutParams params = buttonUtil.getParams(width, k, rowIndex);
                                rl_answer.addView(textView[k], params);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return_answer:
                finish();
                break;
            case R.id.answer_but_submit:
                Toast.makeText(this, "提交了答案", Toast.LENGTH_LONG).show();
                //转到报告,传入答题数据
                Intent intent = new Intent(this, ReportActivity.class);
                Bundle bun = new Bundle();
                // The question list travels through ReportActivity's static field. The selections
                // travel in the bundle under "map", which is not the key read in onCreate.
                ReportActivity.list = list;
                bun.putSerializable("map", map);
                intent.putExtras(bun);
                startActivity(intent);
                // Only the paper screen is closed here, so backing out of the report skips the
                // finished paper. The section list (num 100) stays open.
                if (num == 200) {
                    PaperActivity.topic.finish();
                }
                finish();
                break;
        }
    }

}
