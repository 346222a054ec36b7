/*
 * Static helpers for login state kept in the shared ACache: a user counts as logged in when a
 * token is stored and the stored account id parses to a non-zero number; logging out blanks the
 * token.
 */
package com.cydeza.util;

import android.app.Activity;
import android.content.Intent;

import com.cydeza.uc.activity.LoginActivity;

public class LoginUtil {
	
	public static boolean checkIsLogin(){
		if(StringUtil.isEmpty(ACache.get().getAsString("token"))){
			return false;
		}else{
			if(getAccountId()!=0){
				return true;
			}else{
				return false;
			}
		}
	}
	
	public static void loginOut(){
		ACache.get().put("token","");
	}
	
	/**跳转到登陆界面*/
	public static void jumpToLogin(Activity activity,int source){
		Intent intent=new Intent(activity,LoginActivity.class);
		intent.putExtra("source",source);
		activity.startActivity(intent);
	}
	
	/**登录完成之后再次找到之前的activity*/
	public static void jumpToLoginAndReturn(Activity activity) {
		jumpToLoginAndReturn(activity,"","",0);
	}
	
	/**关闭当前activity并且登录完成之后再次找到之前的activity*/
	public static void jumpToLoginAndReturn(Activity activity,String uname,String pword,int source) {
		Intent intent=new Intent(activity,LoginActivity.class);
		// Credentials reach LoginActivity through its static fields, not intent extras, so they
		// are set before the activity starts; the one-argument overload passes empty strings.
		LoginActivity.userName=uname;
		LoginActivity.password=pword;
		intent.putExtra("source",source);
		activity.startActivity(intent);
		activity.finish();//退出当前activity
	}
	
	public static int getAccountId(){
		String accountId=ACache.get().getAsString("accountId");
		// A missing or empty id maps to 0, which checkIsLogin reads as not logged in.
		if(StringUtil.isEmpty(accountId)){
			return 0;
		}else{
			return Integer.valueOf(accountId);
		}
	}
	
	public static String getToken(){
		return ACache.get().getAsString("token");
	}

	public static void clearToken() {
		ACache.get().put("token","");
	}
}
