/*
 * Shows a file message's name and, when upLoadFile is triggered, downloads the file into the
 * external storage root on a background thread. initDatas reads a MsgOtherBean from the "fileBean"
 * intent extra. The worker resolves the target file, rejects names that resolve outside the
 * storage directory and skips the download when the file already exists. It then sends 0 for
 * success or 1 for failure to mHandler, which updates the progress bar and button on the handler's
 * thread.
 */
package com.example.talk99sdk.ui;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.talk99sdk.R;
import com.example.talk99sdk.base.BasalActivity;
import com.example.talk99sdk.base.BgThread;
import com.example.talk99sdk.bean.MsgOtherBean;
import com.example.talk99sdk.manager.DownLoadManager;

import java.io.File;

public class MsgUpLoadFileAty extends BasalActivity {

    private TextView aty_file_name;
    private ProgressBar aty_file_progress;
    private Button aty_file_upload;
    private TextView common_header_title_tv;

    private MsgOtherBean fileBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_file_layout;
    }

    @Override
    protected void initViews() {
        aty_file_name = (TextView) findViewById(R.id.aty_file_name);
        aty_file_progress = (ProgressBar) findViewById(R.id.aty_file_progress);
        aty_file_upload = (Button) findViewById(R.id.aty_file_upload);

        common_header_title_tv = (TextView) findViewById(R.id.common_header_title_tv);
        common_header_title_tv.setText("文件下载");
    }

    @Override
    protected void initDatas() {
        // The extra may be missing; the name is shown only when present, and upLoadFile relies on
        // its try block for the null case.
        fileBean = (MsgOtherBean) getIntent().getSerializableExtra("fileBean");
        if (fileBean != null) {
            aty_file_name.setText(fileBean.getName());
        }
    }

    @Override
    protected void viewOptions() {

    }

    /**
     * The work runs on a background thread. A null fileBean throws inside the try, hides the
     * progress bar and tells the user the download failed.
     */
    public void upLoadFile(View view) {
        aty_file_progress.setVisibility(View.VISIBLE);
        new BgThread() {
            @Override
            public void doTask() {
                try {
                    File baseDir = Environment.getExternalStorageDirectory();
                    File file = new File(baseDir, fileBean.getName());
                    // Canonical paths resolve ".." and links, so a name such as "../x" ends
                    // outside basePath and the method returns without sending any message. The
                    // trailing separator stops a sibling directory sharing the same prefix from
                    // passing the startsWith check.
                    String basePath = baseDir.getCanonicalPath();
                    if (!basePath.endsWith(File.separator)) {
                        basePath = basePath + File.separator;
                    }
                    if (!file.getCanonicalPath().startsWith(basePath)) {
                        return;
                    }
                    // A file that already exists under that name is treated as downloaded: nothing
                    // is fetched and success is still reported.
                    if (!file.exists()) {
                        DownLoadManager.getFileFromServer(fileBean.getUrl(), file, aty_file_progress);
                    }

                    mHandler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(1);
                }
            }
        }.start();
    }

    /**
     * Built without an explicit Looper while the activity is created, so it handles messages on
     * that thread and the worker can change views through it.
     */
    Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Only 1 means failure; any other value, here 0, is treated as completion and disables
            // the button so the download cannot start again.
            if (msg.what == 1) {
                aty_file_progress.setVisibility(View.GONE);
                Toast.makeText(MsgUpLoadFileAty.this, "下载失败", Toast.LENGTH_SHORT).show();
                return false;
            }
            aty_file_upload.setText("下载完成");
            aty_file_upload.setEnabled(false);
            aty_file_progress.setVisibility(View.GONE);
            return false;
        }
    });
}
