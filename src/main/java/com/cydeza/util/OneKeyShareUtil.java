/*
 * Opens ShareSDK's one-key share panel for a title, link, image URL and text. When the user picks
 * a target, a ShareContentCustomizeCallback fills the share parameters according to that
 * platform's name. A PlatformActionListener then reports the outcome. The four values are captured
 * as final parameters, so each call builds its own panel and callbacks.
 */
package com.cydeza.util;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import java.util.HashMap;

public class OneKeyShareUtil {

    public void showShare(Context context,final String shareTitle,final String shareUrl,final String shareImageUrl,final String shareText) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        //设置不同平台的分享样式
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paras) {
                // Platform names are matched as exact strings; for any name not listed here, the
                // callback leaves the parameters untouched.
                switch (platform.getName()) {
                    // The three WeChat targets, ShortMessage and Email all get the same card:
                    // title, text, image and URL, with SHARE_WEBPAGE type so the link is shared as
                    // a web page.
                    case "Wechat":
                        //微信好友
                        paras.setTitle(shareTitle);
                        paras.setText(shareText);
                        paras.setImageUrl(shareImageUrl);
                        paras.setUrl(shareUrl);
                        paras.setShareType(Platform.SHARE_WEBPAGE);
                        break;
                    case "WechatMoments":
                        //微信朋友圈
                        paras.setTitle(shareTitle);
                        paras.setText(shareText);
                        paras.setImageUrl(shareImageUrl);
                        paras.setUrl(shareUrl);
                        paras.setShareType(Platform.SHARE_WEBPAGE);
                        break;
                    case "WechatFavorite":
                        //微信收藏
                        paras.setTitle(shareTitle);
                        paras.setText(shareText);
                        paras.setImageUrl(shareImageUrl);
                        paras.setUrl(shareUrl);
                        paras.setShareType(Platform.SHARE_WEBPAGE);
                        break;
                    // QQ and QZone attach the link to the title through setTitleUrl and set no
                    // share type.
                    case "QQ":
                        paras.setTitle(shareTitle);
                        paras.setTitleUrl(shareUrl);
                        paras.setText(shareText);
                        paras.setImageUrl(shareImageUrl);
                        break;
                    case "QZone":
                        paras.setTitle(shareTitle);
                        paras.setTitleUrl(shareUrl);
                        paras.setText(shareText);
                        paras.setImageUrl(shareImageUrl);
                        break;
                    case "ShortMessage":
                        paras.setTitle(shareTitle);
                        paras.setText(shareText);
                        paras.setImageUrl(shareImageUrl);
                        paras.setUrl(shareUrl);
                        paras.setShareType(Platform.SHARE_WEBPAGE);
                        break;
                    case "Email":
                        paras.setTitle(shareTitle);
                        paras.setText(shareText);
                        paras.setImageUrl(shareImageUrl);
                        paras.setUrl(shareUrl);
                        paras.setShareType(Platform.SHARE_WEBPAGE);
                        break;
                    // Weibo gets no separate title or URL; both go into the text joined by a
                    // space, so title "Course" and URL u become "Course u".
                    case "SinaWeibo":
                        paras.setText(shareTitle+" "+shareUrl);
                        paras.setImageUrl(shareImageUrl);
                        break;
                }
            }
        });
        // Only a successful share reaches the user, as a toast; errors and cancellations are only
        // logged under the ShareLogin tag.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                UIUtil.showToast( "分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
               Log.d("ShareLogin", "onError ----> "+" 失败"+throwable.getStackTrace());
               Log.d("ShareLogin", "onError ----> "+" 失败"+throwable.getMessage());
               throwable.printStackTrace();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.d("ShareLogin", "onCancel ----> "+" 分享取消");
            }
        });
        // 启动分享GUI
        oks.show(context);
    }

}
