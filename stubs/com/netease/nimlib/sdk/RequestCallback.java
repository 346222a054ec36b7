// Stand-in for NetEase NIM's RequestCallback: a small working replacement written for this app.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}
