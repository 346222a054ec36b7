/*
 * Opens a downloaded lecture PDF in an external viewer app when a view is clicked. onClick checks
 * a cache flag. Until the flag is set, it shows a one-time dialog saying a PDF reader is needed;
 * confirming that dialog sets the flag and then opens the file. openPDF finds the local file by
 * taking the file name from the download URL and looking in a fixed lecture folder on external
 * storage, then starts an ACTION_VIEW intent for it.
 */
package com.cydeza.util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;

import java.io.File;

public class LectureViewUtil implements View.OnClickListener {

	private String downloadUrl;
	private Context context;
	
	public LectureViewUtil(String lectureUrl,Context context) {
		this.downloadUrl=lectureUrl;
		this.context=context;
	}

	@Override
	public void onClick(View v) {
		ACache aCache=ACache.get();
		// The dialog's confirm button stores a value under this key, so later clicks skip the tip
		// and open the file directly.
		if(aCache.getAsString("FIRST_VIEW_LECTURE")==null||aCache.getAsString("FIRST_VIEW_LECTURE")==""){
			//第一次使用提示
			showFirstTip(downloadUrl);
		}else{
			openPDF(downloadUrl);
		}
	}


	private void showFirstTip(final String downloadUrl) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setMessage("讲义为pdf格式，如果您手机上未安装pdf阅读工具，将无法正常打开讲义");
        alertDialog.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface alertDialog, int id) {
            	ACache.get().put("FIRST_VIEW_LECTURE","no");
                openPDF(downloadUrl);
            }
        });
        alertDialog.show();
    }
	
	private void openPDF(String downloadUrl) {
		File file=new File(Environment.getExternalStorageDirectory().getPath()+"/示例法考/lecture/", StringUtil.getFileName(downloadUrl));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		Uri uri;
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
			uri=FileProvider.getUriForFile(context,"com.subzero.huajudicial.fileProvider",file);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(uri, "application/pdf");
		}else{
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(file), "application/pdf");
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) { // 用户没有安装可以阅读PDF的软件
			UIUtil.showToast("您未安装pdf阅读器");
		}
	}
	
}
