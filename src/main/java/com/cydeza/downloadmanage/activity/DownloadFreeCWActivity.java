/*
 * Shows the downloads that finished successfully for one stage and subject, split into a video tab
 * (typeId 1) and an audio tab (typeId 3). initData builds a where clause from stepId, the static
 * subjectId and the type, then loads the matching rows through DownloadDao. It deletes any row
 * whose file size on disk differs from its recorded total, drops that row from the list and binds
 * a new adapter. updateData reruns the saved query without that size check, and tapping a row
 * hands its position and the list to PlayerUtil.
 */
package com.cydeza.downloadmanage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydeza.BaseBlueActivity;
import com.cydeza.download.DownloadConst;
import com.cydeza.download.DownloadDao;
import com.cydeza.download.DownloadMovieItem;
import com.cydeza.downloadmanage.adapter.DownloadFreeCWAdapter;
import com.cydeza.media.util.PlayerUtil;
import com.cydeza.util.DBHelper;
import com.cydeza.util.UIUtil;
import com.cydeza.widget.MyTabBarView.IMyTabBarView;
import com.cydeza.widget.MyTabBarView.MyTabBarView;
import com.subzero.huajudicial.R;

import java.io.File;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class DownloadFreeCWActivity extends BaseBlueActivity implements View.OnClickListener, IMyTabBarView {

    private LinearLayout llBack;
    private ListView lvFreeCourse;
    private Context context;
    private DbManager dbManager;
    private String sql;
    private DownloadFreeCWAdapter adapter;
    private List<DownloadMovieItem> items;
    private TextView tvTitle, tvRight;
    private MyTabBarView myTabBarView;
    private String stepId, stepName, subjectName;
    /**
     * initData reads this when it builds the class id, so it must be set before this activity is
     * created; it is not taken from the intent.
     */
    public static String subjectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_free_cw);
        context = this;
        Intent intent = getIntent();
        stepId = intent.getStringExtra("stepId");
        stepName = intent.getStringExtra("stepName");
        subjectName = intent.getStringExtra("subjectName");
        initView();
        // Type 1 matches the first tab, the video tab.
        initData(1); //加载视频课件
        setEvent();
    }

    private void initView() {
        lvFreeCourse = (ListView) findViewById(R.id.lvFreeCourse);
        llBack = (LinearLayout) findViewById(R.id.llBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("已下载 - " + stepName + "(" + subjectName + ")");
        tvRight = (TextView) findViewById(R.id.tvRight);
        tvRight.setVisibility(View.INVISIBLE);
        //加载自定义tabbar
        myTabBarView = (MyTabBarView) findViewById(R.id.myTabBar);
        String[] titles = new String[]{"视频", "音频"};
        myTabBarView.init(this, titles, 18);

    }

    private void setEvent() {
        llBack.setOnClickListener(this);
        lvFreeCourse.setOnItemClickListener(iclFreeCourse);
    }

    /**
     * 获取数据库数据
     *
     * @param typeId
     */
    public void initData(int typeId) {
        //数据库管理类
        dbManager = DBHelper.getInstance();
        //课程标识：阶段id|科目id
        String classId = stepId + "|" + subjectId;
        //sql查询语句   classId,downloadState, typeId
        sql = "classId=" + quoteLiteral(classId) + " AND " +
                "downloadState = " + DownloadConst.DOWNLOAD_STATE_SUCCESS + " AND " +
                "typeId=" + typeId +
                " ORDER BY cwId ASC";
        // For stepId 4 and subjectId 9 the class id is 4|9, quoted as '4|9'; the saved sql also
        // ends with ORDER BY cwId ASC, and updateData reuses it.
        items = new DownloadDao().find(sql);

        for (int i = 0; i < items.size(); i++) {
            // getFilePath holds the absolute path set when the download started; a missing file
            // has length 0, so its row fails the check unless progressCount is also 0.
            File f = new File(items.get(i).getFilePath());
            if (items.get(i).getProgressCount() != f.length()) {//该课件不完整   文件大小和数据库进度大小不统一
                //删除课程
                WhereBuilder whereBuilder = WhereBuilder.b();
                whereBuilder.expr("classId=" + quoteLiteral(classId) + " AND typeId=" + items.get(i).getTypeId() + " AND cwId=" + items.get(i).getCwId());
                try {
                    // The delete matches classId, typeId and cwId rather than the row id, and a
                    // failure only shows a toast; the item is still dropped from the list.
                    dbManager.delete(DownloadMovieItem.class, whereBuilder);
                } catch (DbException e) {
                    UIUtil.showToast(e.toString());
                }
                //为展示集合移除课件
                items.remove(i);
                // Stepping back keeps the next item, which has shifted into index i, from being
                // skipped.
                i--;
                continue;
            }
        }
        if (items.size() == 0) {
            UIUtil.showToast("暂无数据");
        }
        //初始化适配器
        adapter = new DownloadFreeCWAdapter(context, items);
        //添加适配器
        lvFreeCourse.setAdapter(adapter);
    }

    /**
     * Doubles each single quote and wraps the value, so a'b becomes 'a''b' and cannot end the SQL
     * string early.
     */
    private static String quoteLiteral(String value) {
        return "'" + value.replace("'", "''") + "'";
    }

    /**
     * 更新Activity数据
     */
    public void updateData() {
        // Depends on sql and dbManager from the last initData call; clearing and refilling the
        // same list keeps the adapter's reference valid for notifyDataSetChanged.
        items.clear();
        try {
            items.addAll(dbManager.selector(DownloadMovieItem.class).expr(sql).findAll());
        } catch (DbException e) {
            UIUtil.showToast(e.toString());
        }
        adapter.notifyDataSetChanged();
        if (items.size() == 0) {
            UIUtil.showToast("暂无数据");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBack:
                finish();
                break;
        }
    }

    //免费课程点击事件
    private AdapterView.OnItemClickListener iclFreeCourse = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes items, the same list the adapter shows.
            PlayerUtil.goFullPlayer(context, position, items);
        }
    };

    @Override
    public void tabBarClick(int index) {
        // Each tab switch reruns initData, which builds a new adapter for the chosen type.
        if (index == 0) { //视频
            initData(1);
        } else { //音频
            initData(3);
        }
    }
}
