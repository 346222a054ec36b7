/*
 * Shows the free courses for one stage and year, which arrive through the launching Intent as
 * "name", "stageid" and "year". onCreate reads those extras and starts the list request, then
 * binds the views. The success callback fills listListing and only then builds the adapter.
 * Tapping a row asks the server whether that course has children, and if it does, opens
 * MediaActivity. The course ids go to MediaActivity through the Intent, while the stage and
 * subject ids go through MediaActivity's static fields.
 */
package com.cydeza.freecourse;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydeza.activity.BaseActivity;
import com.cydeza.bean.CommonBean;
import com.cydeza.bean.CourseListing;
import com.cydeza.bean.FreeCourseListing;
import com.cydeza.media.activity.MediaActivity;
import com.cydeza.util.NetWorkUtil;
import com.cydeza.util.ParseData;
import com.cydeza.util.UIUtil;
import com.subzero.huajudicial.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ImageManager;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CourseListActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_return_mark;
    private TextView tv_listing;
    private ListView lvCourse;
    private CourseAdapter classAdapter;
    private ImageManager imageManager;
    /**
     * Rows shown in the list. Only the getAll response fills it, and the item click listener reads
     * it by position, so click positions and adapter rows index the same list.
     */
    private List<CourseListing> listListing;
    private String name;
    private String stageid;
    private Dialog dialog;
    /**
     * Year filter sent to the server. It stays 0 when the launching Intent carries no "year"
     * extra.
     */
    private int year=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetWorkUtil.showNetworkState(this);
        setContentView(R.layout.activity_subject_list);
        Intent inName= getIntent();
        name=inName.getStringExtra("name");
        stageid=inName.getStringExtra("stageid");
        year=inName.getIntExtra("year",0);
        listListing=new ArrayList<>();
        dialog=new Dialog(this, R.style.dialog_loading);
        // The request is started before initView so the loading dialog shows at once. Its success
        // path calls addList, which uses lvCourse, and lvCourse is set by initView further down.
        inteUrl();
        // The no-network notice is only informational. The request has already been issued, and if
        // it cannot connect it ends in onError.
        if(!NetWorkUtil.isNetworkAvailable(this)){
            UIUtil.showNoNet();
        }
        initView();
        setEvent();
    }

    private void initView(){
        ll_return_mark= (LinearLayout) findViewById(R.id.ll_return_mark);
        lvCourse= (ListView) findViewById(R.id.lv_classify_teacher);
        tv_listing = (TextView) findViewById(R.id.tv_listing);
        tv_listing.setText(name);
        ll_return_mark.setOnClickListener(this);
        imageManager= x.image();
    }
    private void setEvent(){
        lvCourse.setOnItemClickListener(iclLiveCourse);
    }
    private void inteUrl() {
        dialog.setContentView(R.layout.loading_circle_orange);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        // The stage and year filters travel in the query string. With stageid "5" and the default
        // year 0, the URL ends in &stageid=5&year=0.
        String url1="http://api.courses.example/api/2.0/app?url=freecourse&apiKey=YOUR_API_KEY&action=getAll&stageid="+stageid+"&year="+year;
        RequestParams params = new RequestParams(url1);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A null parse result, null data or empty data leaves listListing untouched, so
                // addList still runs and sets an empty adapter.
                FreeCourseListing freeCourse= ParseData.parseData(result,FreeCourseListing.class);
                if(freeCourse!=null&&freeCourse.getData()!=null&&freeCourse.getData().size()>0){
                    for(int i=0;i<freeCourse.getData().size();i++){
                        listListing.add(freeCourse.getData().get(i));
                    }
                }
                // onFinished also dismisses the dialog. xUtils calls it after onSuccess, onError
                // or onCancelled, so every outcome ends with the dialog hidden.
                dialog.dismiss();
                addList();
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialog.dismiss();
                UIUtil.showConnectTimeout();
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
    /**
     * Builds a new adapter over the shared listListing. The name, stageid and image loader are
     * passed through for the adapter's own use.
     */
    private void addList(){
        classAdapter=new CourseAdapter(this,listListing,name,stageid,imageManager);
        lvCourse.setAdapter(classAdapter);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.ll_return_mark:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Before opening anything, a click asks the server whether the tapped course has child
     * content. A course without it gets a toast instead of the player.
     */
    private AdapterView.OnItemClickListener iclLiveCourse = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes listListing directly, which matches the rows because the adapter
            // was built from the same list. It is final so the callback below can use it.
            final CourseListing course = listListing.get(position);
            String url1 = "http://api.courses.example/api/2.0/app?url=freecourse&apiKey=YOUR_API_KEY&action=isHaveChildren";
            RequestParams params = new RequestParams(url1);
            params.addQueryStringParameter("freecoursesid", String.valueOf(course.getFreecoursesid()));
            x.http().post(params, new Callback.CommonCallback<String>(){
                @Override
                public void onSuccess(String result) {
                    CommonBean commonBean = ParseData.parseData(result, CommonBean.class);

                    // An unparsable response ends silently, with no toast.
                    if(commonBean==null){
                        return;
                    }
                    // Only code 200 counts as an answer, and then boolData says whether videos
                    // exist. Any other code shows the server's msg.
                    if(commonBean.code==200){
                        if(commonBean.boolData){
                            goMedia(course);
                        }else {
                            UIUtil.showToast("视频尚未上传！");
                        }
                    }else {
                        UIUtil.showToast(commonBean.msg);
                    }
                }
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    UIUtil.showConnectTimeout();
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {}

                @Override
                public void onFinished() {}
            });
        }
    };

    /**
     * The ids and labels go in Intent extras. The stage and subject ids are written to
     * MediaActivity's static fields before startActivity, so they are in place when that activity
     * reads them.
     */
    private void goMedia(CourseListing course){
        String freecoursesid = course.getFreecoursesid();
        String subjString = course.getSubject();
        Intent intent = new Intent(CourseListActivity.this, MediaActivity.class);
        intent.putExtra("freecoursesid", freecoursesid);
        intent.putExtra("subjString", subjString);
        intent.putExtra("name", name);
        MediaActivity.stepId = stageid;
        MediaActivity.subjectId = course.getFreecoursesSubjectId();
        startActivity(intent);
    }
}
