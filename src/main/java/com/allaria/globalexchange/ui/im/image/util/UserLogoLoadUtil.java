/*
 * Looks up a user's logo bean, answering from UserLogoImageCache when it can and posting a network
 * request otherwise. getUserLogo returns whatever the cache holds right away, possibly null, and a
 * refreshed bean reaches the caller later through OnUserLogoLoadListener. Responses with code 0
 * are stored in the cache before the listener is called, so later lookups hit. Building this
 * object resets the shared cache.
 */
package com.allaria.globalexchange.ui.im.image.util;

import android.content.Context;
import android.text.TextUtils;

import com.allaria.globalexchange.BuildConfig;
import com.allaria.globalexchange.base.BaseApplication;
import com.allaria.globalexchange.net.okhttp.callback.ResultCallback;
import com.allaria.globalexchange.net.okhttp.request.OkHttpRequest;
import com.allaria.globalexchange.ui.im.image.IMImageBean;
import com.squareup.okhttp.Request;

import java.util.HashMap;

public class UserLogoLoadUtil {
    private static UserLogoLoadUtil instance = null;

    public static synchronized UserLogoLoadUtil getInstance() {
        if (instance == null) {
            instance = new UserLogoLoadUtil();
        }
        return instance;
    }

    /**
     * Every construction calls init, so the first getInstance call, or any direct new, wipes all
     * cached logos.
     */
    public UserLogoLoadUtil() {
        UserLogoImageCache.getInstance().init();
    }

    public IMImageBean getUserLogo(Context context, String userId, OnUserLogoLoadListener loadListener) {
        return getUserLogo(context, userId, loadListener, false);
    }

    /**
     * The id is lowercased before the lookup, so "Ab" and "ab" share one entry. A request is sent
     * when the entry is missing or its B or C field is empty, or always when auto is true. An
     * empty userId returns null without any request.
     */
    public IMImageBean getUserLogo(Context context, String userId, OnUserLogoLoadListener loadListener,
                                   boolean auto) {
        IMImageBean imageBean = null;
        if (!TextUtils.isEmpty(userId)) {
            userId = userId.toLowerCase();
            imageBean = UserLogoImageCache.getInstance().get(userId);
            if (imageBean == null || TextUtils.isEmpty(imageBean.getB()) || TextUtils.isEmpty(imageBean.getC())) {
                requestLoadImage(context, userId, loadListener);
            } else if (auto) {
                requestLoadImage(context, userId, loadListener);
            }
        }
        return imageBean;
    }

    /**
     * 网络请求下载图片地址
     */
    private void requestLoadImage(Context context, final String userId, final OnUserLogoLoadListener loadListener) {
        // Posts a with the logged-in user's id and b with the looked-up id.
        String url = BuildConfig.URL + "/c/al";
        HashMap<String, String> params = new HashMap<>();
        BaseApplication app = (BaseApplication) context.getApplicationContext();
        params.put("a", app.getUserId() + "");
        params.put("b", userId);

        OkHttpRequest.Builder builder = new OkHttpRequest.Builder()
                .url(context.getApplicationContext(), url)
                .params(params)
                .tag(url);
        builder.post(new ResultCallback<IMImageBean>(IMImageBean.class) {

            // Failures are dropped: the listener is not called and the cache is left unchanged.
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(IMImageBean imageBean) {

                if (imageBean != null) {
                    int code = imageBean.getCode();
                    // Only code 0 counts as success; any other code leaves the cache and listener
                    // untouched.
                    if (code == 0) {
                        UserLogoImageCache.getInstance().put(userId, imageBean);
                        if (loadListener != null) {
                            loadListener.onLoadCallback(imageBean);
                        }
                    }
                }

            }
        });
    }

    public void clear() {
        UserLogoImageCache.getInstance().clear();
    }

    public interface OnUserLogoLoadListener {
        void onLoadCallback(IMImageBean bean);
    }
}
