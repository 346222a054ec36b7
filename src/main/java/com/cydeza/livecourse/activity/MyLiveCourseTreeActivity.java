/*
 * Builds a tree of the user's live courses, at most three levels deep, and opens MyLiveCWActivity
 * for a tapped course. onCreate first draws the tree from the ACache entry under cacheKey if that
 * entry holds courses. initData then fetches the list with the stored token and writes it back to
 * that entry. The network result draws the tree only when the cache had no courses, so newer data
 * already on screen waits for the next launch. Each clickable node finds its course in its sibling
 * list by node id.
 */
package com.cydeza.livecourse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeza.BaseBlueActivity;
import com.cydeza.bean.LiveCourseBean;
import com.cydeza.util.ACache;
import com.cydeza.util.HttpUtil;
import com.cydeza.util.INetError;
import com.cydeza.util.ParseData;
import com.cydeza.util.ToastUtil;
import com.cydeza.util.UIUtil;
import com.subzero.huajudicial.R;
import com.subzero.treeview.holder.HeaderHolder;
import com.subzero.treeview.holder.IconTreeItemHolder;
import com.subzero.treeview.holder.ProfileHolder;
import com.subzero.treeview.holder.SocialViewHolder;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.io.Serializable;
import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我的直播课程（树形View）
 */
public class MyLiveCourseTreeActivity extends BaseBlueActivity implements View.OnClickListener, INetError{
    /**
     * ACache key of the serialized LiveCourseBean, read by loadCache and overwritten by initData.
     */
    public static String cacheKey = "MyLiveCourseTree";
    private LinearLayout llBack;    //返回
    private TextView tvTitle;   //标题
    private TextView tvRight;   //不显示
    private LiveCourseBean liveCourseBean;
    private ACache aCache;
    /**
     * The value read at startup. initData checks it to decide whether the tree still needs
     * drawing.
     */
    private Object objCache;
    //初始化控件
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_live_course_tree);
        initView();
        // Runs before initData so that cached courses appear before the request returns.
        loadCache();
        setEvent();
        initData();
    }
    //初始化控件
    private void initView(){
        llBack = (LinearLayout) findViewById(R.id.llBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("我的课程");
        tvRight = (TextView) findViewById(R.id.tvRight);
        tvRight.setVisibility(View.INVISIBLE);
    }
    /**
     * A cached object with null or empty data draws nothing but still sets liveCourseBean, and a
     * non-null liveCourseBean keeps onError from showing the error view.
     */
    private void loadCache(){
        aCache = ACache.get();
        objCache = aCache.getAsObject(cacheKey);
        if(objCache != null){
            liveCourseBean = (LiveCourseBean) objCache;
            if(liveCourseBean.data != null && liveCourseBean.data.size() > 0){
                initTreeView();
            }
        }
    }
    //设置事件
    private void setEvent(){
        llBack.setOnClickListener(this);
    }

    //网络请求
    @Override
    public void initData(){
        RequestParams params=new RequestParams("http://api.course-platform.example/api/3.8/app?url=livecourse&apiKey=YOUR_API_KEY&action=getAllByToken");
        ACache aCache = ACache.get();
        params.addQueryStringParameter("token", aCache.getAsString("token"));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                liveCourseBean = ParseData.parseData(s, LiveCourseBean.class);
                if(liveCourseBean.code == 200){
                    if(liveCourseBean.data.size() > 0){
                        //如果之前本地缓存没有数据
                        if(objCache == null || ((LiveCourseBean) objCache).data == null || ((LiveCourseBean) objCache).data.isEmpty()){
                            // Drawn only when the cache had no courses, because initTreeView adds
                            // another view to rlCon on each call and the cached tree is already
                            // showing.
                            initTreeView();
                        }
                    }else{
                        UIUtil.showToast("暂无数据");
                    }
                    // Saved even when the list is empty, so an empty reply replaces older cached
                    // courses on the next launch.
                    aCache.put(cacheKey, liveCourseBean);
                }else{
                    ToastUtil.showError(MyLiveCourseTreeActivity.this, liveCourseBean.code, liveCourseBean.msg);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                RelativeLayout rlCon = (RelativeLayout) findViewById(R.id.rlCon);
                // The error view appears only when neither the cache nor a response produced a
                // bean.
                if(liveCourseBean == null)
                    HttpUtil.showNetError(MyLiveCourseTreeActivity.this, MyLiveCourseTreeActivity.this, rlCon);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    /**
     * Level-one nodes use ProfileHolder, with ic_people when the course has sub_courses and
     * ic_person otherwise. A course with children gets its children instead of a click listener,
     * so only nodes without sub_courses open the session screen.
     */
    private void initTreeView(){
        RelativeLayout rlCon = (RelativeLayout) findViewById(R.id.rlCon);
        TreeNode root=TreeNode.root();
        for (int i=0; i<liveCourseBean.data.size(); i++){
            final LiveCourseBean.LiveCourse liveCourse = liveCourseBean.data.get(i);
            TreeNode treeNode = null;
            if(liveCourse.sub_courses == null || liveCourse.sub_courses.size() <= 0){
                treeNode=new TreeNode(new IconTreeItemHolder.IconTreeItem(com.subzero.treeview.R.string.ic_person, liveCourse.course_name)).setViewHolder(new ProfileHolder(this));
            }else{
                treeNode=new TreeNode(new IconTreeItemHolder.IconTreeItem(com.subzero.treeview.R.string.ic_people, liveCourse.course_name)).setViewHolder(new ProfileHolder(this));
            }

            //判断这个直播课程树是否还有下级目录
            if(liveCourse.sub_courses == null || liveCourse.sub_courses.size() <= 0){
                //如果没有下级目录，就设置事件，使用本层数据，获取当前点击对应position
                setTreeNodeEvent(treeNode, liveCourseBean.data);
            }else{
                //如果有下级目录，就进入下级目录设置对应点击事件
                addTreeNode2(treeNode, liveCourse);
            }
            root.addChildren(treeNode);
        }
        AndroidTreeView tView=new AndroidTreeView(this, root);
        //使用默认动画
        tView.setDefaultAnimation(true);
        // The whole tree is one view added to rlCon, which is why drawing it twice would show two
        // trees.
        rlCon.addView(tView.getView());
    }

    /**
     * 加载第二层树形视图数据
     * @param firstNode 第一层树形视图节点
     * @param liveCourse 第一层树形视图节点数据
     */
    private void addTreeNode2(TreeNode firstNode, LiveCourseBean.LiveCourse liveCourse){
        if(liveCourse.sub_courses == null)
            return;
        for (int i = 0; i < liveCourse.sub_courses.size(); i++){
            final LiveCourseBean.LiveCourse liveCourse2 = liveCourse.sub_courses.get(i);
            TreeNode treeNode2 = null;
            if(liveCourse2.sub_courses == null || liveCourse2.sub_courses.size() <= 0){
                treeNode2 = new TreeNode(new IconTreeItemHolder.IconTreeItem(com.subzero.treeview.R.string.ic_person, liveCourse2.course_name)).setViewHolder(new HeaderHolder(this));
            }else{
                treeNode2 = new TreeNode(new IconTreeItemHolder.IconTreeItem(com.subzero.treeview.R.string.ic_people, liveCourse2.course_name)).setViewHolder(new HeaderHolder(this));
            }

            if(liveCourse2.sub_courses == null || liveCourse2.sub_courses.size() <= 0){
                // The listener gets liveCourse.sub_courses, the same list in the same order in
                // which these sibling nodes are added to firstNode.
                setTreeNodeEvent(treeNode2, liveCourse.sub_courses);
            }else{
                addTreeNode3(treeNode2, liveCourse2);
            }
            firstNode.addChildren(treeNode2);
        }
    }

    /**
     * 加载第三层树形视图数据
     * @param firstNode 第二层树形视图节点
     * @param liveCourse 第二层树形视图节点数据
     */
    private void addTreeNode3(TreeNode firstNode, LiveCourseBean.LiveCourse liveCourse){
        // Third-level nodes use SocialViewHolder and always get the click listener. Their own
        // sub_courses only pick the icon and are not added as nodes.
        if(liveCourse.sub_courses == null)
            return;
        for (int i = 0; i < liveCourse.sub_courses.size(); i++){
            final LiveCourseBean.LiveCourse liveCourse3 = liveCourse.sub_courses.get(i);
            TreeNode treeNode3 = null;
            if(liveCourse3.sub_courses == null || liveCourse3.sub_courses.size() <= 0){
                treeNode3 = new TreeNode(new SocialViewHolder.SocialItem(com.subzero.treeview.R.string.ic_person, liveCourse3.course_name)).setViewHolder(new SocialViewHolder(this));
            }else{
                treeNode3 = new TreeNode(new SocialViewHolder.SocialItem(com.subzero.treeview.R.string.ic_people, liveCourse3.course_name)).setViewHolder(new SocialViewHolder(this));
            }

            setTreeNodeEvent(treeNode3, liveCourse.sub_courses);
            firstNode.addChildren(treeNode3);
        }
    }

    /**
     * 为指定的树形视图节点设置点击事件跳转到直播课次页
     * @param treeNode 需要设置事件的树形视图
     */
    private void setTreeNodeEvent(TreeNode treeNode, final ArrayList<LiveCourseBean.LiveCourse> liveCourses){
        treeNode.setClickListener(new TreeNode.TreeNodeClickListener() {
            @Override
            public void onClick(TreeNode node, Object value) {
                Intent intent = new Intent(MyLiveCourseTreeActivity.this, MyLiveCWActivity.class);
                Bundle bundle = new Bundle();
                // node.getId()-1 turns the node id into a list index, which relies on ids being
                // the 1-based order in which siblings were added. For example, the third child
                // added has id 3 and opens liveCourses.get(2). The course travels under
                // "liveCourse", the extra that MyLiveCWActivity reads.
                bundle.putSerializable("liveCourse", (Serializable) liveCourses.get(node.getId()-1));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.llBack:
                this.finish();
                break;
            default:
                break;
        }

    }
}
