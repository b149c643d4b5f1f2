// Stand-in for xUtils 2's ResponseInfo.
package com.lidroid.xutils.http;

/**
 * Stand-in for xUtils 2's ResponseInfo: a successful reply. The callers read the public field
 * result (the body); the app's net.HttpHelperPost makes it.
 */
public class ResponseInfo<T> {

    public final int statusCode;
    public final T result;

    public ResponseInfo(int statusCode, T result) {
        this.statusCode = statusCode;
        this.result = result;
    }
}
