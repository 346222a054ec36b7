/*
 * Single callback that receives the result object when an upload completes.
 */
package com.example.talk99sdk.listener;

/**
 * 上传监听
 * 
 */
public interface UploadListener {
    void onSuccess(Object file);
}
