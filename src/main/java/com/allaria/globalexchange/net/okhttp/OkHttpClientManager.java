/*
 * Lazily created singleton that holds the one OkHttpClient (15 s connect, 30 s read and write
 * timeouts) and a ResponseDelivery. OkHttpRequest enqueues calls on getClient, and from OkHttp's
 * background callback it hands results and errors to getDelivery. The delivery posts them to a
 * main-looper Handler, so ResultCallback methods run on the UI thread. cancelTag cancels calls by
 * the tag set in the request builder.
 */
package com.allaria.globalexchange.net.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.allaria.globalexchange.net.okhttp.request.OkHttpRequest;
import com.allaria.globalexchange.net.okhttp.tool.OkHttpError;
import com.allaria.globalexchange.net.okhttp.tool.ResponseDelivery;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

/**
 * 持有唯一的 OkHttpClient，并把结果送回主线程.
 */
public class OkHttpClientManager {

    private static OkHttpClientManager instance;

    private final OkHttpClient client = new OkHttpClient();

    /**
     * Bound to the main looper whatever thread creates the manager, so delivered callbacks can
     * touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final ResponseDelivery delivery = new ResponseDelivery() {
        @Override
        public <T> void postResponse(OkHttpRequest request, T t) {
            postResponse(request, t, null);
        }

        @Override
        public <T> void postResponse(final OkHttpRequest request, final T t, final Runnable runnable) {
            // The response and the optional follow-up runnable run in the same main-thread
            // message, with the runnable after the callback.
            post(new Runnable() {
                @Override
                public void run() {
                    request.deliverResponse(t);
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            });
        }

        @Override
        public void post(Runnable runnable) {
            handler.post(runnable);
        }

        @Override
        public void postError(final OkHttpRequest request, final OkHttpError error) {
            post(new Runnable() {
                @Override
                public void run() {
                    request.deliverError(error);
                }
            });
        }
    };

    private OkHttpClientManager() {
        client.setConnectTimeout(15, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
        client.setWriteTimeout(30, TimeUnit.SECONDS);
    }

    public static synchronized OkHttpClientManager getInstance() {
        if (instance == null) {
            instance = new OkHttpClientManager();
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public ResponseDelivery getDelivery() {
        return delivery;
    }

    /** 取消带有该标记的请求. */
    public void cancelTag(Object tag) {
        // Matches the Request tag that OkHttpRequest.Builder.tag sets; doPost uses the action URL
        // as the tag.
        client.cancel(tag);
    }
}
