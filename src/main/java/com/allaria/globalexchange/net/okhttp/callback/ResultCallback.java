/*
 * Tells OkHttpRequest how to deliver a reply: with a class, the body is parsed as JSON into it;
 * with the no-argument constructor the class is null and the raw string is delivered.
 * OkHttpClientManager calls onResponse or onError on the main thread.
 */
package com.allaria.globalexchange.net.okhttp.callback;

import com.squareup.okhttp.Request;

/**
 * 请求结果回调，在主线程执行.
 * 给出解析类时，应答按 JSON 解析成该类（解析失败时为 null）；否则直接交给原始字符串.
 */
public abstract class ResultCallback<T> {

    private final Class<T> clazz;

    public ResultCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    public ResultCallback() {
        this.clazz = null;
    }

    public Class<T> getResultClass() {
        return clazz;
    }

    /** 上传进度. */
    public void inProgress(float progress) {
    }

    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(T response);
}
