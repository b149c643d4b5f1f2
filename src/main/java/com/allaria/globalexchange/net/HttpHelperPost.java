package com.allaria.globalexchange.net;

import android.content.Context;

import com.allaria.globalexchange.net.okhttp.callback.ResultCallback;
import com.allaria.globalexchange.net.okhttp.request.OkHttpRequest;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.squareup.okhttp.Request;

import java.util.HashMap;

/**
 * 旧版的表单 POST（xUtils 回调形式），由 OkHttp 执行.
 */
public class HttpHelperPost {

    public static void Post(Context context, String url, HashMap<String, String> params, final RequestCallBack<String> callBack) {
        new OkHttpRequest.Builder().url(context.getApplicationContext(), url).params(params).tag(url)
                .post(new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callBack.onFailure(new HttpException(e), e.getMessage());
                    }

                    @Override
                    public void onResponse(String response) {
                        callBack.onSuccess(new ResponseInfo<String>(200, response));
                    }
                });
    }
}
