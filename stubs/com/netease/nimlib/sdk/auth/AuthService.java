// Stand-in for NetEase NIM's AuthService: a small working replacement written for this app.
// There is no NIM server: any account with a token logs in; a missing account or token fails
// with 302, the code NIM gives for a wrong account or token.
package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;

public class AuthService {
    AuthService() {
    }

    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        if (TextUtils.isEmpty(info.account) || TextUtils.isEmpty(info.token)) {
            return new AbortableFuture<>(null, 302);
        }
        return new AbortableFuture<>(info, 200);
    }
}
