// Stand-in for NetEase NIM's LoginInfo: a small working replacement written for this app.
package com.netease.nimlib.sdk.auth;

public class LoginInfo {
    final String account;
    final String token;

    public LoginInfo(String account, String token) {
        this.account = account;
        this.token = token;
    }
}
