// Stand-in for NetEase NIM's Observer: a small working replacement written for this app.
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T event);
}
