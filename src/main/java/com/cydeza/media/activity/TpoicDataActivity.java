/*
 * Loads the quiz questions for one teacher and section from a remote service, shows one swipeable
 * page per question, and records which options the user taps on each page. The network callback
 * parses the reply into a question list and passes it to MyView, which inflates the pages and
 * connects option clicks to the shared inList set. The page-change listener from prageView copies
 * inList into mapList, keyed by the 1-based number of the page being left, and then clears inList.
 * Swiping past the last page saves the current page and opens AnswerCareActivity with the list and
 * mapList.
 */
package com.cydeza.media.activity;

import android.app.Dialog;
import android.content.Intent;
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
import com.cydeza.question.activity.AnswerCareActivity;
import com.cydeza.util.NetWorkUtil;
import com.cydeza.util.ParseData;
import com.cydeza.util.Security;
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

/**
 * 题库答题页面
 */
public class TpoicDataActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager pager;
    private List<View> viewList;
    private String teachersid,sectionid;
    private List<String> listItem;
    private TikuaskBean tik;
    /**
     * Stays null until a reply with at least one question arrives; showShare checks this before
     * getShareUrl reads its first element.
     */
    private ArrayList<TikuaskBean.Question> list;
    /**
     * Position of the option most recently selected; it is read only by a log line.
     */
    private int item=-1;
    private int number;
    private int currentIndex = 0; // 当前页的索引
    /**
     * Sent to AnswerCareActivity as "num"; the local num inside MyView is a different variable
     * that hides this field there.
     */
    private final int num=100;
    /**
     * Makes the swipe past the last page open the answer card only once; onResume sets it to true
     * again.
     */
    private boolean falg = true;//答题卡未打开
    /**
     * Working set of selected option positions for the page on screen; click listeners and
     * onPageSelected all read and replace this one field.
     */
    private HashSet<Integer> inList;
    /**
     * Maps a 1-based question number to the option positions chosen on it; each page change
     * replaces it with the listener's own map.
     */
    private HashMap<Integer,HashSet<Integer>> mapList;
    /**
     * Static handle to the running instance; onDestroy clears it only if it still points to this
     * instance.
     */
    public static TpoicDataActivity topic;
    private Dialog dialog;
    /**
     * 返回
     */
    private LinearLayout ll_return_topic;
    private ImageButton ibtnShare;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetWorkUtil.showNetworkState(this);
        setContentView(R.layout.activity_topic);
        topic = this;
        dialog = new Dialog(this, R.style.dialog_loading);
        // The lists and the map are created before initUrl runs, because the response callback and
        // the listeners use them.
        viewList = new ArrayList<>();
        listItem=new ArrayList<>();
        mapList=new HashMap<>();
        Intent tsid=getIntent();
        teachersid=tsid.getStringExtra("tid");
        sectionid=tsid.getStringExtra("sectionid");
        System.out.println("教师id"+teachersid+"题库id"+sectionid);
        pager= (ViewPager) findViewById(R.id.pager);
        // initView must run before setEvent, which sets listeners on the views it looks up.
        initView();
        setEvent();
        initUrl();
    }
    public void initUrl(){
        // 加载出来时为了避免进度条枯等，应该要有提示信息和加载状态，此处采用简便模式，默认圈形
        dialog.setContentView(R.layout.loading_circle_orange);
        // 点击对话框以外区域是否关闭
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        // The ids are joined into the query without encoding, so a missing extra appears as the
        // text "null".
        String path= "http://api.lawquiz.example/api/2.0/service?url=tikuask&teachersid="+teachersid+"&sectionid="+sectionid;
        RequestParams params=new RequestParams(path);
        x.http().post(params, new Callback.CommonCallback<String>(){
            @Override
            public void onSuccess(String result) {
               tik= ParseData.parseData(result,TikuaskBean.class);
                if (tik==null){
                    Toast.makeText(TpoicDataActivity.this,"没有数据",Toast.LENGTH_LONG).show();
                }else{
                    // list is assigned only for a non-empty reply; otherwise it keeps its earlier
                    // value, and MyView is skipped while that value is null.
                    if (tik.data!=null && tik.data.list!=null && tik.data.list.size() > 0){
                        list=new ArrayList<TikuaskBean.Question>(tik.data.list);
                    }
                    //本质是加载view集合
                    if (list!=null) {
                        MyView(list);
                    }
                }
                // Every callback dismisses the dialog, and calling dismiss on a dialog that is not
                // showing has no effect.
                dialog.dismiss();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialog.dismiss();
                Toast.makeText(TpoicDataActivity.this,"加载失败",Toast.LENGTH_LONG).show();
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
    @Override
    protected void onResume() {
        super.onResume();
        // Allows the answer card to open again after the user comes back from it.
        falg = true;
    }
    @Override
    protected void onDestroy() {
        if (topic == this) {
            topic = null;
        }
        super.onDestroy();
    }
    private void initView(){
        ll_return_topic = (LinearLayout) findViewById(R.id.ll_return_topic);
        ibtnShare= (ImageButton) findViewById(R.id.ibtnShare);
    }
    private void setEvent(){
        ll_return_topic.setOnClickListener(this);
        ibtnShare.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ibtnShare:
                showShare();
                break;
            case R.id.ll_return_topic:
                finish();
                break;
        }
    }

    /**
     * 分享点击
     */
    private void showShare() {
        // getShareUrl reads list.get(0), so sharing needs at least one loaded question.
        if (list == null || list.isEmpty()) {
            Toast.makeText(TpoicDataActivity.this,"没有数据",Toast.LENGTH_LONG).show();
            return;
        }
        // The SDK is initialised before the OnekeyShare object is built.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle("明法司考试题");
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(getShareUrl());
        // text是分享文本，所有平台都需要这个字段
        oks.setText("我正在使用明法法考做试题  " + getShareUrl());
        oks.setImageUrl("http://api.lawquiz.example/ShareImage/ico_logo.png");
        // url在微信、Facebook等平台中使用
        oks.setUrl(getShareUrl());
        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment("");
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite("ShareSDK");
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(getShareUrl());
        // 启动分享GUI
        oks.show(this);
    }

    private String getShareUrl(){
        String questionsid=list.get(0).questionsid;
        //分享地址
        String data1="{\"teachersid\":"+teachersid+",\"sectionid\":"+sectionid+",\"questionsid\":"+questionsid+"}";
        // The payload is the Base64 of the JSON, a comma, and the MD5 of the same JSON, and that
        // whole string is Base64-encoded again; NO_WRAP keeps line breaks out of the URL.
        String base64Data1= Base64.encodeToString(data1.getBytes(),Base64.NO_WRAP);
        String data2= Security.md5(data1);
        String data=base64Data1+","+data2;
        String base64Data=Base64.encodeToString(data.getBytes(),Base64.NO_WRAP);
        String url="http://api.lawquiz.example/index.php/Home/Share/tikuask?data="+base64Data;
       return url;
    }
    //本质是加载viewPager
    public void MyView(ArrayList<TikuaskBean.Question> list){
        //清空集合
        if (viewList!=null && viewList.size()>0){
            // The list is cleared so that a second load does not add pages after the old ones.
            viewList.clear();
        }
        System.out.println("list大小-------->"+list.size());
        for(int i=0;i<list.size();i++){
            //加载view
            final View view=View.inflate(TpoicDataActivity.this,R.layout.item_question_list,null);
            //题目顺序
            TextView question_number= (TextView) view.findViewById(R.id.question_number);
            //题目内容
            TextView question_text= (TextView) view.findViewById(R.id.question_text);
            //题目选项
            ListView lv_question= (ListView) view.findViewById(R.id.lv_question);
            //取出单个题目
            //选择项
            listItem=list.get(i).questions_select;
            // One unselected Bean per option text; the adapter and the click listener share these
            // objects, so toggling isSelected shows up after notifyDataSetChanged.
            final ArrayList<Bean> bean=new ArrayList<Bean>();
            for (String str:listItem) {
                Bean be=new Bean();
                be.name=str;
                be.isSelected=false;
                bean.add(be);
            }
            //给具体的题目赋值
            number=i+1;
            // Numbers below 10 are padded with a zero: i=0 gives "01." and i=9 gives "10.".
            if (i+1<10){
             question_number.setText("0"+number+".");
            }else
            question_number.setText((i+1)+".");
            question_text.setText(list.get(i).questions);
            // Keeps the loop index for the listener; it hides the field num of the same name.
            final int num=i;
            final QuestionAdapter queAdapter= new QuestionAdapter(getApplicationContext(),bean);
            System.out.println("题目id---------"+list.get(i).questionsid+">>>>>>>>答案---》"+ list.get(i).questions_select.toString());
            lv_question.setAdapter(queAdapter);
            // A new set is made for each question, but it goes into the shared field, so once the
            // loop ends inList is the set made for the last question.
            inList=new HashSet<>();
            lv_question.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // nums is the 1-based question number, for example 1 for the first page. It
                // matches the keys onPageSelected writes: the number of the page just left.
                int nums=num+1;
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //获取保存的数据
                    if (mapList!=null && mapList.size()>0){
                        for(Map.Entry<Integer,HashSet<Integer>> entry:mapList.entrySet()){
                            int key=entry.getKey();
                            HashSet<Integer> value=entry.getValue();
                            System.out.println("题目----"+key+"----数据："+value.toString());
                            if(key==nums){
                                inList=value;
                            }
                        }
                    }
                    // Tapping a selected option clears it and removes its position; tapping an
                    // unselected one adds it.
                    if(bean.get(position).isSelected){
                        bean.get(position).isSelected=false;
                      System.out.println("点击条目"+item);
                        inList.remove(position);
                        System.out.println("修改后的条目"+ inList.toString());
                    }else {
                        item=position;
                        inList.add(position);
                        System.out.println("选中后的条目"+ inList.toString());
                        bean.get(position).isSelected=true;
                    }
                    queAdapter.notifyDataSetChanged();
                }
            });
            viewList.add(view);
            // Runs once for each question, and each run installs a new listener and adapter over
            // the growing viewList; the last run covers every page.
            prageView();
        }
        System.out.println("view大小-------->"+viewList.size());
    }
    private EdgeEffectCompat rightEdge  ;
    private void prageView() {


        //通过反射取得右边缘效果，用于判断是否已滑过最后一页
        try {
            // Reads the pager's private edge-effect fields. If they are missing or of another
            // type, the exception is caught, rightEdge stays null and the answer card never opens.
            Field leftEdge = pager.getClass().getDeclaredField("mLeftEdge");
            Field rightEdged = pager.getClass().getDeclaredField("mRightEdge");
            if (leftEdge != null && rightEdged != null) {
                leftEdge.setAccessible(true);
                rightEdged.setAccessible(true);
                rightEdge = (EdgeEffectCompat) rightEdged.get(pager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Belongs to this listener; mapList is pointed at it after each page change, so saved
            // entries build up here.
            HashMap<Integer, HashSet<Integer>> map=new HashMap<>();
            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {
            }
            @Override
            public void onPageScrollStateChanged(int position) {
               // The argument is the scroll state. An unfinished right edge effect means the user
               // is pulling past the last page.
               if (rightEdge != null && !rightEdge.isFinished() && falg) {
                    falg = false;
                    // Runs the save step for the page on screen, so the last question's selections
                    // are stored under its 1-based number before mapList is put into the bundle.
                    onPageSelected(currentIndex);
                   System.out.println("集合长度："+"----------->"+viewList.size());
                   Intent answerIntent=new Intent(TpoicDataActivity.this,AnswerCareActivity.class);
                   Bundle bundle=new Bundle();
                   // This num is the field with value 100, because the loop variable from MyView
                   // is not in scope here.
                   bundle.putInt("num",num);
                   bundle.putSerializable("list",list);
                   // The list goes into the bundle and is also assigned to a static field of
                   // AnswerCareActivity.
                   AnswerCareActivity.list = list;
                   bundle.putSerializable("mapList",mapList);
                   answerIntent.putExtras(bundle);
                    startActivity(answerIntent);
                }

            }
            @Override
            public void onPageSelected(int position) {
                // This is worked out before currentIndex changes; moving from index 2 to index 3
                // gives left = 3.
                int left=currentIndex+1;//离开页的题号
                currentIndex=position;
                if (mapList!=null && mapList.size()>0){
                    for(Map.Entry<Integer,HashSet<Integer>> entry:mapList.entrySet()){
                        int key=entry.getKey();
                        HashSet<Integer> value=entry.getValue();
                        System.out.println("题目----"+key+"----数据："+value.toString());
                        if(key==left){
                            // The stored set is used only when nothing was tapped on the page
                            // being left.
                            if (inList.size()<=0) {
                                inList = value;
                            }
                        }
                    }
                }
                System.out.println("调用---------->"+position);
                    // A copy is stored so that clearing inList below does not empty the saved
                    // entry.
                    HashSet<Integer> strlist=new HashSet<Integer>();
                    for (Integer str:inList) {
                        strlist.add(str);
                    }
                  map.put(left,strlist);
                    mapList=map;
                    System.out.println("保存数据"+mapList.toString());
                    // Clearing here lets the next page start with no selections unless a click
                    // loads a stored set.
                    inList.clear();
            }
        });
        // The adapter wraps viewList, which already holds every page inflated so far.
        MyPagerAdapter adapter=new MyPagerAdapter(TpoicDataActivity.this,viewList);
        pager.setAdapter(adapter);
        pager.setCurrentItem(0);
    }

}
