// Stand-in for xUtils 2's RequestCallBack.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Stand-in for xUtils 2's RequestCallBack: what the app's net.HttpHelperPost reports to. Callers
 * implement onSuccess and onFailure; onLoading (upload/download progress) is optional and
 * overriders call super.
 */
public abstract class RequestCallBack<T> {

    public RequestCallBack() {
    }

    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
