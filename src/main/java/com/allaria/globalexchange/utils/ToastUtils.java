/*
 * Shows short or long toast messages through a single shared Toast that is reused for each
 * message. Every public show method ends in showToast(Context, String, int), which posts the work
 * to the main thread. There the shared Toast is created on first use from the application context
 * and afterwards gets its text and duration replaced. A null context or an empty message shows
 * nothing. cancelToast posts a cancel of that shared Toast to the main thread.
 */
package com.allaria.globalexchange.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

@SuppressLint("InflateParams")
public class ToastUtils {

	/**
	 * Bound to the main looper, so these methods can be called from any thread and the Toast is
	 * always touched on the UI thread.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Created on the first message and reused afterwards, so a new message replaces the one on
	 * screen instead of queuing behind it.
	 */
	private static Toast toast = null;
	private static Object synObj = new Object();

	public static void showToast(Context context, final String msg) {
		showToast(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, final int msgResId) {
		if (context != null) {
			showToast(context, context.getString(msgResId), Toast.LENGTH_SHORT);
		}
	}

	public static void showToastLong(Context context, final String msg) {
		showToast(context, msg, Toast.LENGTH_LONG);
	}

	public static void showToastLong(Context context, final int msgResId) {
		if (context != null) {
			showToast(context, context.getString(msgResId), Toast.LENGTH_LONG);
		}
	}

	public static void showToast(final Context context, final String msg, final int len) {
		try {
			if (context == null || handler == null || TextUtils.isEmpty(msg)) {
				return;
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					synchronized (synObj) {
						if (toast != null) {
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
								cancelToast();
							}
							toast.setText(msg);
							toast.setDuration(len);
						} else {
							// The application context keeps the long-lived static Toast from
							// holding on to an activity.
							toast = Toast.makeText(context.getApplicationContext(), msg, len);
							toast.setDuration(len);
						}
						toast.show();
					}
				}
			});
		} catch (Exception e) {
			DebugLog.e("showToast e = " + e.getMessage());
		}
	}

	public static void cancelToast() {
		try {
			// Does nothing if no message has been shown yet; the cancel itself runs later on the
			// main thread.
			if (toast == null || handler == null) {
				return;
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					toast.cancel();
				}
			});
		} catch (Exception e) {
		}
	}
}
