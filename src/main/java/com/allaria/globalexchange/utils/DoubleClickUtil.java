/*
 * Singleton for the "press back twice to exit" behaviour. The first press shows a toast and arms a
 * flag. A posted runnable clears the flag after EXIT_INTERVAL, and a second press while the flag
 * is set returns true.
 */
package com.allaria.globalexchange.utils;

import android.content.Context;
import android.os.Handler;

import com.allaria.globalexchange.R;

/**
 * 连按两次返回键退出：第一次提示，2 秒内再按一次返回 true
 */
public class DoubleClickUtil {

    /**
     * Milliseconds the first press stays armed.
     */
    private static final long EXIT_INTERVAL = 2000;

    private static DoubleClickUtil instance;

    private Handler handler;

    /**
     * True between a first press and either the reset or a second press.
     */
    private boolean isExit = false;

    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            isExit = false;
        }
    };

    private DoubleClickUtil() {
    }

    public static synchronized DoubleClickUtil getInstance() {
        if (instance == null) {
            instance = new DoubleClickUtil();
        }
        return instance;
    }

    /**
     * 用于 2 秒后复位的 Handler
     */
    public void initHandler(Handler handler) {
        // Removes a reset still pending on the previous handler so it cannot clear the flag later.
        if (this.handler != null) {
            this.handler.removeCallbacks(resetRunnable);
        }
        this.handler = handler;
        isExit = false;
    }

    /**
     * @return true 表示 2 秒内第二次按下，应当退出
     */
    public boolean backExit(Context context) {
        // Second press inside the window: the flag is cleared and the pending reset cancelled, so
        // the next press starts over.
        if (isExit) {
            isExit = false;
            if (handler != null) {
                handler.removeCallbacks(resetRunnable);
            }
            return true;
        }
        isExit = true;
        ToastUtils.showToast(context, R.string.press_again_to_exit);
        if (handler == null) {
            // A Handler made with no argument binds to the calling thread's looper, so without
            // initHandler this must run on a looper thread such as the main thread.
            handler = new Handler();
        }
        handler.postDelayed(resetRunnable, EXIT_INTERVAL);
        return false;
    }
}
