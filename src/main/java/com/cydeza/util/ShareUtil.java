/*
 * Shares a video link, a picture or an animated image to one of five social platforms through
 * ShareSDK, chosen by an integer id: 1 QQ, 2 Sina Weibo, 3 QZone, 4 WeChat Moments and 5 WeChat
 * friends. Each public method follows the same path. It shows a progress toast and builds a
 * OnekeyShare with SSO authorization turned off. It then checks that the client app is installed,
 * fills a Platform.ShareParams and passes it to that platform's share call. The fields shareTitle
 * and siteName are read on every call, so changing them affects later shares.
 */
package com.cydeza.util;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareUtil {
    /**
     * Title used for link shares. It is public and mutable, so callers can replace it before
     * calling a share method.
     */
    public String shareTitle = "我截了一段小视频";
    /**
     * Passed to setSite for QZone and WeChat in every method, and for QQ in picture and animated
     * shares. Weibo shares never receive it.
     */
    public String siteName = "示例学堂";

    /**
     * Shares url as a web page, with desc as the body text and imgPath as the local image shown
     * with the link. Ids outside 1 to 5 match no case, so only the toast appears.
     */
    public void shareVideo(Context context, int shareId, String url, String desc, String imgPath) {
        // The toast is shown before the install check, so a missing client produces two toasts in
        // a row.
        UIUtil.showToast("分享操作正在运行...");

        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        Platform sina;
        Platform.ShareParams sp;
        Platform qqzone;
        // Each case checks its client first and returns early if it is missing, so no Platform is
        // fetched or shared. QQ and QZone both rely on the QQ check, and both WeChat ids rely on
        // the WeChat check.
        switch (shareId) {
            case 1:
                if (!ClientCheckUtil.isHaveQQ(context)) {
                    UIUtil.showToast("请先安装QQ");
                    return;
                }
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                Platform.ShareParams qqParam = new Platform.ShareParams();
                // The title url turns the title into a link to url, and desc is the text shown
                // under it.
                qqParam.setShareType(Platform.SHARE_WEBPAGE);
                qqParam.setTitle(shareTitle);
                qqParam.setTitleUrl(url); // 标题的超链接
                qqParam.setText(desc);
                qqParam.setImagePath(imgPath);
                qq.share(qqParam);
                break;
            case 2:
                if (!ClientCheckUtil.isHaveWeibo(context)) {
                    UIUtil.showToast("请先安装新浪微博");
                    return;
                }
                sp = new Platform.ShareParams();
                sp.setShareType(Platform.SHARE_WEBPAGE);
                // Weibo gets no separate title or desc. Its text is shareTitle, one space, then
                // url, so a title "A" with url "u" gives "A u".
                sp.setText(shareTitle + " " + url);
                sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                sp.setImagePath(imgPath);
                sp.setTitleUrl(url);
                sp.setSiteUrl(url);
                sina.share(sp);
                break;
            case 3:
                if (!ClientCheckUtil.isHaveQQ(context)) {
                    UIUtil.showToast("请先安装QQ");
                    return;
                }
                qqzone = ShareSDK.getPlatform(QZone.NAME);
                Platform.ShareParams qqzoneParam = new Platform.ShareParams();
                // This case sets no share type, and it uses siteName with url as the site link.
                qqzoneParam.setTitle(shareTitle);
                qqzoneParam.setText(desc);
                qqzoneParam.setTitleUrl(url);
                qqzoneParam.setImagePath(imgPath);
                qqzoneParam.setSite(siteName);
                qqzoneParam.setSiteUrl(url);
                qqzone.share(qqzoneParam);
                break;
            case 4:
                if (!ClientCheckUtil.isHaveWeixin(context)) {
                    UIUtil.showToast("请先安装微信");
                    return;
                }
                Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
                Platform.ShareParams sp2 = new Platform.ShareParams();
                // Both WeChat ids set identical parameters, including url as the link and an empty
                // comment. Only the target platform differs.
                sp2.setShareType(Platform.SHARE_WEBPAGE);
                sp2.setTitle(shareTitle);
                sp2.setTitleUrl(url);  // 标题的超链接
                sp2.setText(desc);
                sp2.setImagePath(imgPath);
                sp2.setUrl(url);
                sp2.setComment("");
                sp2.setSite(siteName);
                sp2.setSiteUrl(url);
                wechatMoments.share(sp2);
                break;
            case 5:
                if (!ClientCheckUtil.isHaveWeixin(context)) {
                    UIUtil.showToast("请先安装微信");
                    return;
                }
                Platform wechatFriend = ShareSDK.getPlatform(Wechat.NAME);
                Platform.ShareParams wsp2 = new Platform.ShareParams();
                wsp2.setShareType(Platform.SHARE_WEBPAGE);
                wsp2.setTitle(shareTitle);
                wsp2.setTitleUrl(url);  // 标题的超链接
                wsp2.setText(desc);
                wsp2.setImagePath(imgPath);
                wsp2.setUrl(url);
                wsp2.setComment("");
                wsp2.setSite(siteName);
                wsp2.setSiteUrl(url);
                wechatFriend.share(wsp2);
                break;
        }
    }

    /**
     * Shares a single image. For QQ, QZone and both WeChat ids the image path comes from bytesStr.
     * Weibo instead uses imgPath with desc as its text, and neither of those is read in the other
     * cases.
     */
    public void sharePic(Context context, int shareId, String bytesStr, String desc, String imgPath) {
        UIUtil.showToast("分享操作正在运行...");

        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        Platform sina;
        Platform.ShareParams sp;
        Platform qqzone;
        // Uses the same id mapping and early-return install checks as shareVideo.
        switch (shareId) {
            case 1:
                if (!ClientCheckUtil.isHaveQQ(context)) {
                    UIUtil.showToast("请先安装QQ");
                    return;
                }
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                Platform.ShareParams qqParam = new Platform.ShareParams();
                qqParam.setShareType(Platform.SHARE_IMAGE);
                qqParam.setImagePath(bytesStr);
                qqParam.setSite(siteName);
                qq.share(qqParam);
                break;
            case 2:
                if (!ClientCheckUtil.isHaveWeibo(context)) {
                    UIUtil.showToast("请先安装新浪微博");
                    return;
                }
                // Weibo is the only case in this method that sets text.
                sp = new Platform.ShareParams();
                sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                sp.setShareType(Platform.SHARE_IMAGE);
                sp.setText(desc);
                sp.setImagePath(imgPath);
                sina.share(sp);
                break;
            case 3:
                if (!ClientCheckUtil.isHaveQQ(context)) {
                    UIUtil.showToast("请先安装QQ");
                    return;
                }
                qqzone = ShareSDK.getPlatform(QZone.NAME);
                Platform.ShareParams qqzoneParam = new Platform.ShareParams();
                qqzoneParam.setImagePath(bytesStr);
                qqzoneParam.setShareType(Platform.SHARE_IMAGE);
                qqzoneParam.setSite(siteName);
                qqzone.share(qqzoneParam);
                break;
            case 4:
                if (!ClientCheckUtil.isHaveWeixin(context)) {
                    UIUtil.showToast("请先安装微信");
                    return;
                }
                Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
                Platform.ShareParams sp2 = new Platform.ShareParams();
                sp2.setShareType(Platform.SHARE_IMAGE);
                sp2.setImagePath(bytesStr);
                sp2.setSite(siteName);
                wechatMoments.share(sp2);
                break;
            case 5:
                if (!ClientCheckUtil.isHaveWeixin(context)) {
                    UIUtil.showToast("请先安装微信");
                    return;
                }
                Platform wechatFriend = ShareSDK.getPlatform(Wechat.NAME);
                Platform.ShareParams wsp2 = new Platform.ShareParams();
                wsp2.setShareType(Platform.SHARE_IMAGE);
                wsp2.setImagePath(bytesStr);
                wsp2.setSite(siteName);
                wechatFriend.share(wsp2);
                break;
        }
    }

    /**
     * Shares an animated image located at url. Only ids 1, 2, 3 and 5 have cases, so id 4 or any
     * other id does nothing after the toast.
     */
    public void shareGif(Context context, int shareId, String url, String desc) {
        UIUtil.showToast("分享操作正在运行...");

        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        Platform sina;
        Platform.ShareParams sp;
        Platform qqzone;
        // QQ and WeChat friends send url through setImagePath with the emoji share type. QZone
        // passes url to setImageUrl with the plain image type. Weibo sets no share type, only text
        // and an image path.
        switch (shareId) {
            case 1:
                if (!ClientCheckUtil.isHaveQQ(context)) {
                    UIUtil.showToast("请先安装QQ");
                    return;
                }

                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                Platform.ShareParams qqParam = new Platform.ShareParams();
                qqParam.setShareType(Platform.SHARE_EMOJI);
                qqParam.setImagePath(url);
                qqParam.setSite(siteName);
                qq.share(qqParam);
                break;
            case 2:
                if (!ClientCheckUtil.isHaveWeibo(context)) {
                    UIUtil.showToast("请先安装新浪微博");
                    return;
                }
                sp = new Platform.ShareParams();
                sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                sp.setText(desc);
                sp.setImagePath(url);
                sina.share(sp);
                break;
            case 3:
                if (!ClientCheckUtil.isHaveQQ(context)) {
                    UIUtil.showToast("请先安装QQ");
                    return;
                }
                qqzone = ShareSDK.getPlatform(QZone.NAME);
                Platform.ShareParams qqzoneParam = new Platform.ShareParams();
                qqzoneParam.setImageUrl(url);
                qqzoneParam.setShareType(Platform.SHARE_IMAGE);
                qqzoneParam.setSite(siteName);
                qqzone.share(qqzoneParam);
                break;
            case 5:
                if (!ClientCheckUtil.isHaveWeixin(context)) {
                    UIUtil.showToast("请先安装微信");
                    return;
                }
                Platform wechatFriend = ShareSDK.getPlatform(Wechat.NAME);
                Platform.ShareParams wsp2 = new Platform.ShareParams();
                wsp2.setShareType(Platform.SHARE_EMOJI);
                wsp2.setImagePath(url);
                wsp2.setSite(siteName);
                wechatFriend.share(wsp2);
                break;
        }
    }
}
