/*
 * Shows the sections of a teacher's question bank for one question type and sends a tapped section
 * to its question screen. onCreate reads the intent extras, binds the views, posts the list
 * request and wires the listeners. The response fills the shared list, which both the adapter and
 * the click handler index by position. Free sections open at once. Paid ones need a login and a
 * purchase check, and users who have not bought are sent to PayActivity.
 */
package com.cydeza.question.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.cydeza.adapter.SectionAdapter;
import com.cydeza.bean.CommonBean;
import com.cydeza.bean.SectionBean;
import com.cydeza.bean.TeacherBean;
import com.cydeza.util.ACache;
import com.cydeza.util.DialogUtil;
import com.cydeza.util.LoginUtil;
import com.cydeza.util.ParseData;
import com.cydeza.util.UIUtil;
import com.subzero.huajudicial.R;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/** 主观题、客观题 章节列表 */
public class SectionListActivity extends Activity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle, tvRight;
    private ListView lv_simulate;
    private SectionAdapter simdeAdapter;
    private SectionBean listSim;
    /**
     * Starts empty and is replaced by the response data; the adapter and the item click listener
     * read this same list, so a position maps to the same section in each.
     */
    private ArrayList<SectionBean.Section> list = new ArrayList<>();
    /**
     * Request code passed to startActivityForResult when the user must pay for this teacher's
     * sections.
     */
    private int REQUEST_CODE_PAY = 1;
    private TeacherBean teacher;
    /**
     * Defaults to 0 when the extra is absent; 0 keeps the title from the intent and later opens
     * the objective list.
     */
    private int questionType;  //1:客观题，2:主观题

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.section_list);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white));
        // initProperty must run first because inView reads questionType and initUrl reads teacher;
        // setEvent needs the views that inView binds.
        initProperty();
        inView();
        initUrl();
        setEvent();
    }

    private void initProperty() {
        teacher = (TeacherBean) getIntent().getSerializableExtra("teacherBean");
        questionType = getIntent().getIntExtra("questionType", 0);
    }

    private void setEvent() {
        lv_simulate.setOnItemClickListener(iclClick);
        ivBack.setOnClickListener(this);
    }

    private void initUrl() {
        DialogUtil.show(this);
        // Posts teacherId and questionType; the progress dialog shown above is hidden in
        // onFinished, which xUtils calls after success, error or cancel.
        RequestParams params = new RequestParams("https://api.question-bank.example/api/3.8/portal?url=tikulist");
        params.addQueryStringParameter("teacherId", teacher.getTeachersid());
        params.addQueryStringParameter("questionType", String.valueOf(questionType));
        x.http().post(params,new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                listSim = ParseData.parseData(result, SectionBean.class);
                // A missing or empty list leaves the adapter unset, so the ListView stays blank
                // and no item can be clicked.
                if (listSim.data == null || listSim.data.size() == 0) {
                    UIUtil.showToast("暂无数据");
                } else {
                    list = listSim.data;
                    initDate();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DialogUtil.hide();
                UIUtil.showToast("加载失败，请检查网络后重试");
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

    private void inView() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvTitle = ((TextView) findViewById(R.id.tvTitle));
        // The intent title stays only for other types; types 1 and 2 overwrite it with fixed
        // labels below.
        tvTitle.setText(getIntent().getStringExtra("title"));
        tvRight = (TextView) findViewById(R.id.tvRight);
        tvRight.setVisibility(View.INVISIBLE);
        lv_simulate = (ListView) findViewById(R.id.lv_simulate);
        if (questionType == 1) {
            tvTitle.setText("客观题");
        } else if (questionType == 2) {
            tvTitle.setText("主观题");
        }
    }

    private void initDate() {
        // The teacher id goes to the adapter together with the sections.
        simdeAdapter = new SectionAdapter(this, list, teacher.getTeachersid());
        lv_simulate.setAdapter(simdeAdapter);
    }

    private AdapterView.OnItemClickListener iclClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Kept final so the asynchronous purchase check below can still open this section.
            final String sectionId = list.get(position).sectionid;
            if (list.get(position).is_free) { //免费试读
                goTpoicData(sectionId);
            } else {
                //已登录才能购买课程
                if (LoginUtil.checkIsLogin()) {
                    DialogUtil.show(SectionListActivity.this);
                    // Asks the server whether the logged-in user, identified by the cached token,
                    // has bought this teacher's questions.
                    RequestParams params = new RequestParams("https://api.question-bank.example/api/3.8/portal?url=questionOrder&apiKey=YOUR_API_KEY&action=checkIsBought");
                    params.addQueryStringParameter("token", ACache.get().getAsString("token"));
                    params.addQueryStringParameter("teacherId", teacher.getTeachersid());

                    x.http().post(params,new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            CommonBean cb = ParseData.parseData(result, CommonBean.class);
                            // A true boolData opens the section as a free one would; otherwise
                            // PayActivity gets the teacher through its static field before it
                            // starts.
                            if (cb.boolData) {
                                goTpoicData(sectionId);
                            } else {
                                Intent intent = new Intent(SectionListActivity.this, PayActivity.class);
                                PayActivity.teacher = teacher;
                                startActivityForResult(intent, REQUEST_CODE_PAY);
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
                } else {
                    // Users who are not logged in go to the login screen, and the tapped section
                    // is not opened.
                    LoginUtil.jumpToLogin(SectionListActivity.this,0);
                }
            }
        }
    };

    private void goTpoicData(String sectionId) {
        Intent intent;
        // Only type 2 opens the subjective list; 1, 0 or any other value opens the objective list.
        // The extras tid and sectionid are the keys ZGTListActivity reads in onCreate.
        if (questionType == 2) {
            intent = new Intent(this, ZGTListActivity.class);
        } else {
            intent = new Intent(this, KGTListActivity.class);
        }
        intent.putExtra("tid", teacher.getTeachersid());
        intent.putExtra("sectionid", sectionId);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
        }
    }
}
