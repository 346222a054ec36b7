/*
 * Builds question share links and opens a share panel for one. Both URL builders splice ids into a
 * JSON-style text, Base64 the text, then Base64 again that result plus a comma and its
 * Security.md5 digest, sending it as the data parameter.
 */
package com.cydeza.question.util;

import android.content.Context;
import android.util.Base64;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.cydeza.util.Security;

public class ShareUtil {

	public void showShare(Context context, String url) {
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();

		oks.setTitle("示例法考试题");// 分享标题
		oks.setTitleUrl(url);// 点击标题的连接
		oks.setText("我正在使用示例法考做试题  " + url);// 分享内容
		oks.setImageUrl("http://api.sample.example/ShareImage/ico_logo.png");// logo
		oks.setUrl(url);// 分享出去的连接
		oks.setComment("");//分享时啊自带的评论
		oks.setSite("ShareSDK");
		oks.setSiteUrl(url);
		oks.show(context);
	}

	public String getShareUrl1(String questionsId, String teacherId, String sectionId) {
		// Ids go in unquoted and unescaped, e.g. 3, 5, 7 give
		// {"teachersid":3,"sectionid":5,"questionsid":7}.
		String url1 = "{" + "\"teachersid\":" + teacherId + "," + "\"sectionid\":" + sectionId + ","
				+ "\"questionsid\":" + questionsId + "}";
		String url2 = Base64.encodeToString(url1.getBytes(), Base64.NO_WRAP);
		// The digest is over the raw text, not its Base64; NO_WRAP keeps line breaks out of the
		// query value.
		String url3 = Base64.encodeToString((url2 + "," + Security.md5(url1)).getBytes(), Base64.NO_WRAP);
		String url = "http://api.sample.example/index.php/Home/Share/tikuask?data=" + url3;
		return url;
	}

	public String getShareUrl2(String teacherId, String questionsId) {
		// Uses key "id" and extra spaces, which the digest also covers.
		String url1 = "{" + "\"id\" : " + teacherId + "," + "\"questionsid\":" + questionsId + " }";
		String url2 = Base64.encodeToString(url1.getBytes(), Base64.NO_WRAP);
		String url3 = Base64.encodeToString((url2 + "," + Security.md5(url1)).getBytes(), Base64.NO_WRAP);
		String url = "http://api.sample.example/index.php/Home/Share/thetopic?data=" + url3;
		return url;
	}
}
