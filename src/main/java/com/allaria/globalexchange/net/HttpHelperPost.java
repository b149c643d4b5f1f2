/*
 * Adapts the older xUtils RequestCallBack style to OkHttpRequest. post builds the request from the
 * params and any files, sends OkHttp errors to onFailure wrapped in an HttpException, and sends
 * the raw reply text to onSuccess inside a ResponseInfo with status 200.
 */
package com.allaria.globalexchange.net;

import android.content.Context;
import android.util.Pair;

import com.allaria.globalexchange.net.okhttp.callback.ResultCallback;
import com.allaria.globalexchange.net.okhttp.request.OkHttpRequest;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.HashMap;

/**
 * 旧版的表单 POST（xUtils 回调形式），由 OkHttp 执行.
 */
public class HttpHelperPost {

    /** 有文件时以 multipart 上传（文件字段 "b"），否则为表单 POST. */
    @SuppressWarnings("unchecked")
    public static void post(Context context, String url, HashMap<String, String> params, final RequestCallBack<String> callBack, File... files) {
        // Each file becomes a part under the same field name "b", so two files give two "b" parts.
        Pair<String, File>[] parts = new Pair[files.length];
        for (int i = 0; i < files.length; i++) {
            parts[i] = new Pair<>("b", files[i]);
        }
        OkHttpRequest.Builder builder = new OkHttpRequest.Builder().url(context.getApplicationContext(), url)
                .params(params).files(parts).tag(url);
        // The no-argument ResultCallback has no class, so OkHttpRequest delivers the raw body
        // string.
        ResultCallback<String> resultCallback = new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFailure(new HttpException(e), e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                // The status is fixed at 200 because OkHttpRequest has already turned non-2xx
                // replies into errors.
                callBack.onSuccess(new ResponseInfo<String>(200, response));
            }
        };
        // With no file arguments, the empty varargs array selects a url-encoded form POST; with
        // one or more, a multipart upload is used.
        if (files.length > 0) {
            builder.upload(resultCallback);
        } else {
            builder.post(resultCallback);
        }
    }
}
