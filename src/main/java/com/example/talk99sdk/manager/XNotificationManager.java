/*
 * Builds and clears status-bar notifications for chat through a process-wide singleton whose
 * Context and NotificationManager live in static fields. newInstance must run first with a
 * Context: the builders, the resource lookups and the cancel calls read mContext or
 * mNotificationManager, and getInstance alone never sets them. The message-bean builder turns
 * category codes into short labels. For text messages it swaps bracketed emoji codes for 15dp
 * inline images through setText and getDrawableId.
 */
package com.example.talk99sdk.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.example.talk99sdk.R;
import com.example.talk99sdk.bean.MsgAndVisitorBean;
import com.example.talk99sdk.bean.XNotificationInfo;
import com.example.talk99sdk.util.DisplayUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 任务栏通知处理管理类
 * 
 */
public class XNotificationManager {
    private static int NOTIFICATION_ID = 4096;
    private static XNotificationManager mInstance = null;
    private static NotificationManager mNotificationManager = null;
    private static Context mContext = null;
    /**
     * Maps a sender id to the notification id that cancelNotification(String) cancels for that
     * sender.
     */
    private static Map<String, Integer> xNotificationViews = new HashMap<String, Integer>();
    private String[] emoji_string = null;
    private int[] emoji_resIds = null;
    private SpannableString spannableString = null;

    /**
     * Only the first call takes effect. If getInstance created the instance first, this call skips
     * initNotificationManager, and mContext and mNotificationManager stay null.
     */
    public static void newInstance(Context context) {
        if (mInstance == null) {
            mInstance = new XNotificationManager();
            // notification
            initNotificationManager(context);
        }
    }

    public static XNotificationManager getInstance() {
        if (mInstance == null) {
            mInstance = new XNotificationManager();
        }
        return mInstance;
    }

    /**
     * 初始化通知栏对象
     * 
     * @param context
     */
    private static void initNotificationManager(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 构建消息通知
     * 
     * @return
     */
    private Notification getNotification(XNotificationInfo msgInfo) {
        // The title, text and badge number come straight from the info object. DEFAULT_ALL turns
        // on the default sound, vibration and lights.
        Notification notification;

        Notification.Builder notificationBuilder = new Notification.Builder(mContext);

        notification = notificationBuilder.setSmallIcon(R.drawable.ic_launcher_small) // 设置状态栏内的小图标
                .setContentTitle(msgInfo.userName) // 设置标题
                .setContentText(msgInfo.userMsg) // 消息内容
                .setNumber(msgInfo.getUserMsgCount()) // 消息数量
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL).build(); // 获取构建好的Notification

        return notification;
    }

    private Notification getNotification(MsgAndVisitorBean msgInfo) {
        Notification notification;
        // The emoji tables are rebuilt on every call. Entry i of the emoji_string array pairs with
        // the drawable smiley_i, and getIdentifier yields 0 when that drawable is missing, which
        // setText treats as no image.
        emoji_string = mContext.getResources().getStringArray(R.array.emoji_string);
        emoji_resIds = new int[emoji_string.length];
        for (int i = 0; i < emoji_string.length; i++) {
            emoji_resIds[i] = mContext.getResources().getIdentifier("smiley_" + i, "drawable",
                    mContext.getPackageName());
        }
        String content = null;
        // Category 0 runs the message through setText, and 1, 2, 3, 4 and 9 get fixed bracketed
        // labels. Any other code leaves content null, so the notification shows a title and no
        // text.
        switch (msgInfo.getCategory()) {
            case 0:
                spannableString = setText(msgInfo.getMessage(), emoji_string, emoji_resIds);
                break;
            case 1:
                content = "[ 图片 ]";
                break;
            case 2:
                content = "[ 语音 ]";
                break;
            case 3:
                content = "[ 视频 ]";
                break;
            case 4:
                content = "[ 附件 ]";
                break;
            case 9:
                content = "[ 店铺 ]";
                break;
            default:
                break;
        }

        Notification.Builder notificationBuilder = new Notification.Builder(mContext);

        notificationBuilder.setSmallIcon(R.drawable.ic_launcher_small) // 设置状态栏内的小图标
                .setContentTitle(msgInfo.getNickname()) // 设置标题
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL);

        if (msgInfo.getCategory() == 0) {
            if (spannableString != null) {
                notificationBuilder.setContentText(spannableString);
            } else {
                notificationBuilder.setContentText(msgInfo.getMessage());
            }
        } else {
            notificationBuilder.setContentText(content);
        }

        notification = notificationBuilder.build(); // 获取构建好的Notification

        return notification;
    }

    /**
     * A reminder to keep the app running in the background. setAutoCancel(false) keeps it shown
     * after a tap, and no sound or vibration defaults are set.
     */
    private Notification getNotification() {
        Notification notification;

        Notification.Builder notificationBuilder = new Notification.Builder(mContext);

        notification = notificationBuilder.setSmallIcon(R.drawable.ic_launcher_small) // 设置状态栏内的小图标
                .setContentTitle("请保持程序在后台运行") // 设置标题
                .setAutoCancel(false).build(); // 获取构建好的Notification

        return notification;
    }

    // 清除某人多条的通知
    public void cancelNotification(String from_appViewerId) {
        // Only ids recorded in xNotificationViews can be cancelled; an unknown sender does
        // nothing.
        if (xNotificationViews.containsKey(from_appViewerId)) {
            mNotificationManager.cancel(xNotificationViews.get(from_appViewerId));
        }
    }

    // 清除所有通知
    public void cancelNotification() {
        mNotificationManager.cancelAll();
    }

    /**
     * Marks every bracketed token that appears in emoji_string with an ImageSpan, leaving the
     * characters themselves unchanged. Example: in "hi[a]", where "[a]" is entry 3, characters 2
     * to 5 are drawn as smiley_3.
     */
    public SpannableString setText(String msgBody, String[] emoji_string, int[] emoji_resIds) {
        // The match is lazy, so "[a][b]" yields two tokens, not one token spanning both.
        String regEx = "(\\[.*?\\])";
        Pattern pat = Pattern.compile(regEx);
        Matcher mat = pat.matcher(msgBody);

        SpannableString span = new SpannableString(msgBody);

        while (mat.find()) {
            // An exception for one token, such as a failed drawable load, is swallowed. That token
            // stays as plain text and scanning continues.
            try {
                int resId = getDrawableId(mat.group(1), emoji_string, emoji_resIds);
                if (resId != 0) {
                    Drawable d = mContext.getResources().getDrawable(resId);
                    // Emoji are drawn as 15dp squares, converted to pixels by DisplayUtil.
                    d.setBounds(0, 0, DisplayUtil.dip2px(mContext, 15),
                            DisplayUtil.dip2px(mContext, 15));
                    ImageSpan is = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
                    span.setSpan(is, mat.start(), mat.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }

            } catch (Exception e) {
            }
        }

        return span;
    }

    /**
     * 得到<code>matchStr</code>对应的<code>drawable</code>
     * 
     * @param matchStr
     * @return
     */
    private int getDrawableId(String matchStr, String[] emoji_string, int[] emoji_resIds) {
        // Linear search that returns the first matching entry's id. It returns 0 when matchStr is
        // null or not in the table.
        int resId = 0;

        for (int index = 0; index < emoji_string.length; index++) {
            if (matchStr != null && matchStr.equals(emoji_string[index])) {
                resId = emoji_resIds[index];
                break;
            }
        }

        return resId;
    }
}
