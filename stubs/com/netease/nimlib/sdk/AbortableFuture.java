// Stand-in for NetEase NIM's AbortableFuture: a small working replacement written for this app.
// Holds the answer of a finished request and gives it to the callback on the main thread.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

public class AbortableFuture<T> {
    private final T result;
    private final int code;

    /** code 200 answers onSuccess(result), any other code onFailed(code). */
    public AbortableFuture(T result, int code) {
        this.result = result;
        this.code = code;
    }

    public void setCallback(final RequestCallback<T> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (code == 200) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(code);
                }
            }
        });
    }
}
