// Stand-in for NetEase NIM's StatusCode: a small working replacement written for this app.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN, NET_BROKEN, CONNECTING, LOGINED
}
