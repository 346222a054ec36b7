package com.example.talk99sdk.util;

import android.app.Application;

/**
 * 取得当前进程的 Application（SDK 的静态工具类没有 Context 可用）
 */
public class GetApolicationUtil {

    private static Application application;

    public static Application getApplication() {
        if (application == null) {
            try {
                // ActivityThread.currentApplication() 返回本进程的 Application
                application = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                throw new IllegalStateException("no Application in this process", e);
            }
        }
        return application;
    }
}
