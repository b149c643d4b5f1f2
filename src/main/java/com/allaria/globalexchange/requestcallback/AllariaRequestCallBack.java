/*
 * Callback for a request: a parsed result, a result carrying an error code, or a failure code and
 * message.
 */
package com.allaria.globalexchange.requestcallback;

import android.content.Context;

public abstract class AllariaRequestCallBack<T> {

    public abstract void onSuccess(T t);

    public abstract void onGetErrorCode(Context context, T t);

    public abstract void onFailure(int responseCode, String resultMsg);
}
