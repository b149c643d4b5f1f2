/*
 * Drives the countdown shown on verification-code buttons. Callers register an Activity and a
 * listener under an int key, then start the countdown with the same key. The ticks run on a
 * main-thread Handler, and the shared static map of tasks links the two calls. A task stops
 * ticking without calling back once its Activity is null or finishing.
 */
package com.allaria.globalexchange.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

/**
 * 获取验证码按钮的倒计时
 * 先用 prepareCountDown 以按钮id 为 key 登记界面和监听，验证码发送成功后用同一个 key 调用 countDown 开始计时，
 * 每秒回调 onCounting(剩余秒数)，结束回调 onCountEnd。界面关闭后计时停止。
 */
public class CountDownUtils {

    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whichever thread calls
     * countDown.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Holds one task per key. A task keeps its Activity reference until it is replaced or removes
     * itself after finding the Activity finishing.
     */
    private static final SparseArray<CountDownTask> tasks = new SparseArray<CountDownTask>();

    /**
     * 登记倒计时；同一个 key 已有倒计时时先停止它
     */
    public static void prepareCountDown(Activity activity, int key, CountDownListener listener) {
        // Cancels the old task's pending tick so two runnables never count for the same key.
        CountDownTask old = tasks.get(key);
        if (old != null) {
            handler.removeCallbacks(old);
        }
        tasks.put(key, new CountDownTask(key, activity, listener));
    }

    /**
     * 开始倒计时，seconds 秒
     */
    public static void countDown(int seconds, int key) {
        // Calling this without a prior prepareCountDown for the key does nothing.
        CountDownTask task = tasks.get(key);
        if (task == null) {
            return;
        }
        // Any pending tick is removed first, so restarting a running countdown does not make it
        // tick twice as fast.
        handler.removeCallbacks(task);
        if (seconds <= 0) {
            task.listener.onError("seconds <= 0");
            return;
        }
        // With seconds = 60 the listener gets onCountStart and onCounting(60) at once, then
        // onCounting(59) down to onCounting(1) a second apart, and onCountEnd at about 60 seconds.
        task.remaining = seconds;
        task.listener.onCountStart();
        task.listener.onCounting(task.remaining);
        handler.postDelayed(task, 1000);
    }

    private static class CountDownTask implements Runnable {
        private int key;
        private Activity activity;
        private CountDownListener listener;
        private int remaining;

        CountDownTask(int key, Activity activity, CountDownListener listener) {
            this.key = key;
            this.activity = activity;
            this.listener = listener;
        }

        @Override
        public void run() {
            // The entry is removed only if it still maps to this task, because a later
            // prepareCountDown may have put a newer task under the same key.
            if (activity == null || activity.isFinishing()) {
                // 界面已关闭，不再回调
                if (tasks.get(key) == this) {
                    tasks.remove(key);
                }
                return;
            }
            remaining--;
            if (remaining > 0) {
                listener.onCounting(remaining);
                handler.postDelayed(this, 1000);
            } else {
                // The task stays registered after the end, so countDown with the same key can
                // start it again.
                listener.onCountEnd();
            }
        }
    }

    public interface CountDownListener {
        /** 倒计时中，剩余秒数 */
        void onCounting(int count);

        /** 倒计时开始 */
        void onCountStart();

        /** 倒计时结束 */
        void onCountEnd();

        /**
         * Called by countDown when seconds is zero or below; no counting starts.
         */
        void onError(String msg);
    }
}
