/*
 * Wraps View.postOnAnimation, available from API 16, to run a Runnable on the next animation
 * frame.
 */
package com.allaria.globalexchange.view.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {

	public static void postOnAnimation(View view, Runnable runnable) {
		view.postOnAnimation(runnable);
	}
}
