/*
 * Shows the finished downloads of the single live course held in the static liveCourse field,
 * which the launching screen sets before starting this activity; without it the activity closes at
 * once. initData loads that course's records in download state 6, ordered by cwId, and purges any
 * whose saved progress count differs from the file size. updateData repeats the same query after a
 * deletion. Tapping an item opens the full-screen player, first fetching a transfer token from the
 * server for encrypted flv files and caching it under transferToken.
 */
package com.cydeza.coursemanage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydeza.BaseBlueActivity;
import com.cydeza.bean.CommonBean;
import com.cydeza.bean.LiveCourseBean;
import com.cydeza.download.DownloadMovieItem;
import com.cydeza.downloadmanage.adapter.DownloadLiveCWAdapter;
import com.cydeza.media.util.PlayerUtil;
import com.cydeza.uc.activity.SelNetworkLiveActivity;
import com.cydeza.util.ACache;
import com.cydeza.util.ParseData;
import com.cydeza.util.UIUtil;
import com.subzero.huajudicial.R;

import java.io.File;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DownloadLiveCWBlueActivity extends BaseBlueActivity implements View.OnClickListener {
    private LinearLayout llBack;
    private TextView tvTitle;
    private TextView tvRight;
    private ListView lvLiveCW;
    /**
     * Set by the caller before this activity starts, then read in onCreate, initView and initData.
     */
    public static LiveCourseBean.LiveCourse liveCourse;

    private FinalDb finalDb;
    /**
     * Kept so that updateData runs exactly the query built in initData.
     */
    private String sql;

    private DownloadLiveCWAdapter downloadLiveCWAdapter;
    private List<DownloadMovieItem> items;

    private String decodeType = "software";
    private ACache aCache = ACache.get();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (liveCourse == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_my_live_cw);
        initView();
        setEvent();
        initData();
    }

    private void initView() {
        llBack = (LinearLayout) this.findViewById(R.id.llBack);
        tvTitle = (TextView) this.findViewById(R.id.tvTitle);
        tvRight = (TextView) this.findViewById(R.id.tvRight);
        lvLiveCW = (ListView) this.findViewById(R.id.lvLiveCW);

        tvTitle.setText("已下载 - " + liveCourse.course_name);
        tvRight.setVisibility(View.INVISIBLE);
    }

    private void setEvent() {
        llBack.setOnClickListener(this);
        lvLiveCW.setOnItemClickListener(iclLiveCW);
        tvRight.setOnClickListener(this);
    }

    private void initData() {
        finalDb = FinalDb.create(this, "cydeza2.db");

        String classId = String.valueOf(liveCourse.id);
        sql = "classId='" + classId + "' AND " + "downloadState = 6" + " ORDER BY "
                + "cwId ASC";
        items = finalDb.findAllByWhere(DownloadMovieItem.class, sql);

        // The loop removes entries while walking by index: after remove(i) the next item slides
        // into slot i, and i-- makes the loop check it. For [A, B, C] with B incomplete, B goes at
        // i=1, i drops to 0, then rises to 1 and checks C. A missing file has length 0, so its
        // record counts as incomplete unless its progress count is 0.
        for (int i = 0; i < items.size(); i++) {
            File file = new File(items.get(i).getFilePath());
            // 删除数据库中不完整的视频
            if (items.get(i).getProgressCount() != file.length()) {
                String cwId = String.valueOf(items.get(i).getCwId());
                // Rows are matched by course and cwId, not by path, so every stored row for that
                // lesson is deleted.
                finalDb.deleteByWhere(DownloadMovieItem.class, "classId=" + classId + " AND cwId="
                        + cwId);
                items.remove(i);
                i--;
            }
        }

        // The adapter is created only when some items remain; otherwise only a toast appears.
        if (items.size() == 0) {
            UIUtil.showToast("暂无数据");
        } else {
            downloadLiveCWAdapter = new DownloadLiveCWAdapter(this, items);
            lvLiveCW.setAdapter(downloadLiveCWAdapter);
        }

    }

    /**
     * 获取数据库更新并更新适配器
     */
    public void updateData() {
        // Refills the same list object instead of assigning a new one to the field, so the object
        // handed to the adapter in initData is the one that changes. The refreshed rows are not
        // checked against file sizes again.
        items.clear();
        items.addAll(finalDb.findAllByWhere(DownloadMovieItem.class, sql));
        downloadLiveCWAdapter.notifyDataSetChanged();
        if (items.size() == 0) {
            UIUtil.showToast("暂无数据");
        }
    }

    private AdapterView.OnItemClickListener iclLiveCW = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // Both checks must pass. For example, a URL ending in v_encrypt.flv needs a token,
            // while one containing encrypt.flv but ending in mp4 plays directly.
            String filePath = items.get(position).getDownloadUrl();
            if (filePath.contains("encrypt.flv") && filePath.endsWith("flv")) {
                int cwId = items.get(position).getCwId();
                // The request sends the lesson's cwId along with the login token cached under
                // token.
                RequestParams params = new RequestParams(
                        "http://api.courses.example/api/3.0/app?url=livecw&apiKey=YOUR_API_KEY&action=getVideoTokenByCWId");
                params.addQueryStringParameter("cwId", String.valueOf(cwId));
                params.addQueryStringParameter("token", aCache.getAsString("token"));

                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        CommonBean commonBean = ParseData.parseData(result, CommonBean.class);
                        // Only code 200 caches the returned data as transferToken and opens the
                        // player with this position and the whole list; any other code shows the
                        // server's message.
                        if (commonBean.code == 200) {
                            aCache.put("transferToken", commonBean.data);
                            PlayerUtil.goFullPlayer(DownloadLiveCWBlueActivity.this, position, items);
                        } else {
                            UIUtil.showToast(commonBean.msg);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Any request failure blocks playback of an encrypted file and shows an
                        // informational dialog whose button only closes it.
                        AlertDialog.Builder builder = new AlertDialog.Builder(DownloadLiveCWBlueActivity.this);
                        builder.setMessage("亲：下载视频认证后才能播放，请连接网络，只需要您一点点流量。");
                        builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                return;
                            }
                        });
                        builder.show();
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
            else{
                // Unencrypted files need no token, so the cached transferToken is overwritten with
                // an empty string and no earlier value remains for this playback.
                aCache.put("transferToken", "");
                PlayerUtil.goFullPlayer(DownloadLiveCWBlueActivity.this, position, items);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBack:
                finish();
                break;
            case R.id.tvRight:
                // Starts network selection and expects a result under request code 1; tvRight is
                // set invisible in initView.
                Intent intent = new Intent(this, SelNetworkLiveActivity.class);
                startActivityForResult(intent, 1);
                break;
        }
    }

}
