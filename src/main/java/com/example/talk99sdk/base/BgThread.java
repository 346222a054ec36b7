/*
 * Thread subclass whose run simply calls doTask.
 */
package com.example.talk99sdk.base;

/**
 * 后台线程：run 中执行 doTask
 */
public abstract class BgThread extends Thread {

    public abstract void doTask();

    @Override
    public void run() {
        doTask();
    }
}
