/*
 * Shows an error message as a toast. Code 307 first logs the user out and opens the login screen,
 * and the message is still shown afterwards.
 */
package com.cydeza.util;

import android.app.Activity;
import android.widget.Toast;

import com.cydeza.application.MyApplication;

public class ToastUtil {
    public static void showError(Activity activity, int code, String msg){
        if (code == 307){
            LoginUtil.loginOut();
            LoginUtil.jumpToLoginAndReturn(activity);
        }
        Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
