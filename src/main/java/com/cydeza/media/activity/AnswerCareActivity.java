/*
 * Shows an answer sheet as a grid of numbered cells, one per question, each styled by whether any
 * answer was recorded, and on submit passes the questions and answers on to ReportActivity.
 * onCreate reads the question list, a map from 1-based question number to chosen option indices,
 * and num from the intent extras before building any views. The grid is built only after the
 * container's first layout pass, because cell positions depend on its measured width. Submitting
 * also closes one of two earlier activities, chosen by num, and then this one.
 */
package com.cydeza.media.activity;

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

import com.cydeza.activity.BaseActivity;
import com.cydeza.bean.TikuaskBean;
import com.cydeza.util.NetWorkUtil;
import com.subzero.huajudicial.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class AnswerCareActivity extends BaseActivity implements View.OnClickListener {
    private Button answer_but_submit;
    private LinearLayout ll_return_answer;
    private RelativeLayout rl_answer;
    private ArrayList<TikuaskBean.Question> list;
    private HashMap<Integer, HashSet<Integer>> map;
    private int num = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetWorkUtil.showNetworkState(this);
        setContentView(R.layout.activity_answer);
        Bundle bundle = getIntent().getExtras();
        list = (ArrayList<TikuaskBean.Question>) bundle.get("list");
        map = (HashMap<Integer, HashSet<Integer>>) bundle.get("mapList");
        num = bundle.getInt("num");
        System.out.println("获取到的集合长度"+map.size()+"题目"+this.num);
        initView();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        rl_answer = (RelativeLayout) findViewById(R.id.rl_answer);
        ll_return_answer = (LinearLayout) findViewById(R.id.ll_return_answer);
        answer_but_submit = (Button) findViewById(R.id.answer_but_submit);
        ll_return_answer.setOnClickListener(this);
        answer_but_submit.setOnClickListener(this);
    }

    private void initData() {
        ViewTreeObserver vto = rl_answer.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first so the grid is built once; adding cells causes
                // another layout pass, which would otherwise add the cells again.
                rl_answer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int width = rl_answer.getWidth();// 获取宽度
                int height = rl_answer.getHeight();// 获取高度
               System.out.println("宽-------》"+width+"高-------》"+height);
                if (map != null && map.size() > 0) {
                    TextView[] im = null;
                    im = new TextView[map.size()];
                    int row = -1;//当前行，控制上边距
                    // The outer index walks 0 to size-1 and the inner scan looks for the entry
                    // keyed i+1, so cells are drawn in numeric order; a key outside 1..size gets
                    // no cell and leaves its array slot null.
                    for (int i = 0; i < map.size(); i++) {
                        for (Map.Entry<Integer, HashSet<Integer>> entry : map.entrySet()) {
                            int key = entry.getKey();
                            HashSet<Integer> hs = entry.getValue();
                            if (i + 1 == key) {
                                im[i] = new TextView(AnswerCareActivity.this);
                                im[i].setText(""+(i+1));
                                im[i].setTextSize(16);
                                im[i].setTextColor(getResources().getColor(R.color.subzero_white));
                                im[i].setGravity(Gravity.CENTER);
                                // A non-empty set means the question was answered (set_answer); a
                                // null or empty set gets nor_answer.
                                if (hs != null && hs.size() > 0) {
                                    im[i].setBackgroundResource(R.drawable.set_answer);
                                } else {
                                    im[i].setBackgroundResource(R.drawable.nor_answer);

                                }
                                RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams(120, 120);
                                // The row advances on each cell whose index is a multiple of four,
                                // giving four cells per row.
                                if (i % 4 == 0) {
                                    row++;
                                }
                                // Example: width 650 gives a column step of (600/4)+10 = 160; for
                                // i=5 (column 1, row 1) the cell sits 260 from the left and 180
                                // from the top.
                                btParams.setMargins((((width - 50) / 4) + 10) * (i % 4) + 100, 40 + 140 * row, 10, 40 + 140 * row);
                                rl_answer.addView(im[i], btParams);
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
            case R.id.ll_return_answer: {
                finish();
                break;
            }
            case R.id.answer_but_submit: {
                Toast.makeText(this, "提交了答案", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(this, ReportActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("list", list);
                bundle.putSerializable("map", map);
                intent.putExtras(bundle);
                startActivity(intent);
                // num picks which earlier activity, held in a static field, to close; any other
                // value closes neither.
                if(num==100) {
                    TpoicDataActivity.topic.finish();
                }else if(num==200){
                    PaperActivity.topic.finish();
                }
                finish();
                break;
            }
            default:
                break;
        }
    }
}
