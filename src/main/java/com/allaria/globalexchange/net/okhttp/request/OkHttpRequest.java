/*
 * Builds and sends one form POST or multipart upload. Builder collects the url, tag, params and
 * files; post or upload builds the body, and send creates the Request and enqueues it on the
 * shared client at once, so each instance runs exactly once. OkHttp's background callback turns
 * I/O failures and non-2xx replies into OkHttpError, or reads the body and, when the callback
 * names a class other than String, parses it with fastjson. Either way the outcome goes through
 * the manager's delivery, which calls deliverResponse or deliverError on the main thread.
 */
package com.allaria.globalexchange.net.okhttp.request;

import android.content.Context;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.allaria.globalexchange.net.okhttp.OkHttpClientManager;
import com.allaria.globalexchange.net.okhttp.callback.ResultCallback;
import com.allaria.globalexchange.net.okhttp.tool.OkHttpError;
import com.allaria.globalexchange.utils.DebugLog;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * 一次表单 POST 或文件上传请求，结果经 {@link OkHttpClientManager} 送回主线程.
 */
public class OkHttpRequest {

    private final Request request;

    /**
     * A raw type so a parsed object of any class can be passed to onResponse; type safety depends
     * on parsing into the callback's own result class.
     */
    private final ResultCallback callback;

    private OkHttpRequest(Request request, ResultCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    private void execute() {
        final OkHttpClientManager manager = OkHttpClientManager.getInstance();
        Call call = manager.getClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                // Connection, timeout and other I/O failures reach the callback as an OkHttpError
                // carrying the original exception and its message.
                manager.getDelivery().postError(OkHttpRequest.this, new OkHttpError(e.getMessage(), e));
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // For example, a 500 reply becomes an error with message "HTTP 500"; the unread
                // body is closed first to release the connection.
                if (!response.isSuccessful()) {
                    response.body().close();
                    manager.getDelivery().postError(OkHttpRequest.this,
                            new OkHttpError("HTTP " + response.code(), null));
                    return;
                }
                // string() reads the whole body into memory and closes it.
                String body = response.body().string();
                Class<?> clazz = callback.getResultClass();
                // A null class (no-argument callback) or String.class gets the body text
                // unchanged.
                if (clazz == null || clazz == String.class) {
                    manager.getDelivery().postResponse(OkHttpRequest.this, body);
                    return;
                }
                Object result = null;
                try {
                    // A parse failure is only logged, and null is delivered, which
                    // BaseActivity.doPost treats as an error.
                    result = JSON.parseObject(body, clazz);
                } catch (Exception e) {
                    DebugLog.e("parse error: " + e.getMessage());
                }
                manager.getDelivery().postResponse(OkHttpRequest.this, result);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void deliverResponse(Object result) {
        // The unchecked call relies on the result having been produced for this callback's class,
        // or being the raw string when no class was given.
        callback.onResponse(result);
    }

    public void deliverError(OkHttpError error) {
        callback.onError(request, error);
    }

    public static class Builder {

        private String url;

        private Object tag;

        private Map<String, String> params;

        private Pair<String, File>[] files;

        public Builder url(Context context, String url) {
            this.url = url;
            return this;
        }

        public Builder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        /**
         * Stored as given; HttpHelperPost passes an empty array when it has no files.
         */
        @SafeVarargs
        public final Builder files(Pair<String, File>... files) {
            this.files = files;
            return this;
        }

        public Builder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        /** 表单 POST. */
        public <T> OkHttpRequest post(ResultCallback<T> callback) {
            FormEncodingBuilder form = new FormEncodingBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Entries with a null value are skipped rather than sent empty, so {a="1",
                    // b=null} yields the body a=1.
                    if (entry.getValue() != null) {
                        form.add(entry.getKey(), entry.getValue());
                    }
                }
            }
            return send(form.build(), callback);
        }

        /** multipart 上传：表单字段加文件. */
        public <T> OkHttpRequest upload(ResultCallback<T> callback) {
            // The FORM type makes the body multipart/form-data.
            MultipartBuilder multipart = new MultipartBuilder().type(MultipartBuilder.FORM);
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getValue() != null) {
                        multipart.addFormDataPart(entry.getKey(), entry.getValue());
                    }
                }
            }
            if (files != null) {
                for (Pair<String, File> file : files) {
                    // Each file part uses the pair's first value as the field name and the file's
                    // own name as the filename, with a generic binary content type.
                    multipart.addFormDataPart(file.first, file.second.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file.second));
                }
            }
            return send(multipart.build(), callback);
        }

        private <T> OkHttpRequest send(RequestBody body, ResultCallback<T> callback) {
            // The tag stored on the Request lets OkHttpClientManager.cancelTag find this call
            // later.
            Request request = new Request.Builder().url(url).tag(tag).post(body).build();
            OkHttpRequest okHttpRequest = new OkHttpRequest(request, callback);
            // Enqueued here, so building with post or upload starts the request immediately; the
            // returned object is not needed to run it.
            okHttpRequest.execute();
            return okHttpRequest;
        }
    }
}
