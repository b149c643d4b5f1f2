/*
 * Contract for delivering a request's parsed result (optionally followed by a Runnable), a plain
 * Runnable or an OkHttpError back to callers.
 */
package com.allaria.globalexchange.net.okhttp.tool;

import com.allaria.globalexchange.net.okhttp.request.OkHttpRequest;

public interface ResponseDelivery {
  <T> void postResponse(OkHttpRequest request, T t);
  <T> void postResponse(OkHttpRequest request, T t, Runnable runnable);
  void post(Runnable runnable);
  void postError(OkHttpRequest request, OkHttpError error);
}
