/*
 * Singleton registry that maps int keys to key-event listeners. Screens forward key presses to
 * onKeyCodeAction, which offers the event to each listener until one of them consumes it.
 */
package com.allaria.globalexchange.utils;

import android.util.SparseArray;
import android.view.KeyEvent;

/**
 * 按键动作管理：控件以一个 key 登记按键处理（如搜索栏登记返回键取消搜索），
 * 界面收到按键时调用 onKeyCodeAction 分发，后登记的先处理，有一个处理了就返回 true。
 */
public class KeyCodeActionManager {

    private static KeyCodeActionManager instance;

    private SparseArray<OnKeyCodeActionListener> actions = new SparseArray<OnKeyCodeActionListener>();

    private KeyCodeActionManager() {
    }

    public static synchronized KeyCodeActionManager getInstance() {
        if (instance == null) {
            instance = new KeyCodeActionManager();
        }
        return instance;
    }

    public void setKeyCodeAction(int key, OnKeyCodeActionListener listener) {
        // Any old listener for the key is dropped first, so passing null simply unregisters it.
        actions.remove(key);
        if (listener != null) {
            actions.put(key, listener);
        }
    }

    public void removeKeyCodeAction(int key) {
        actions.remove(key);
    }

    /**
     * 分发按键
     *
     * @return true 表示已处理
     */
    public boolean onKeyCodeAction(int keyCode, KeyEvent event) {
        // SparseArray keeps entries sorted by key, so this walks from the highest key down. Order
        // follows key value, not registration time.
        for (int i = actions.size() - 1; i >= 0; i--) {
            OnKeyCodeActionListener listener = actions.valueAt(i);
            // Stops at the first listener that returns true; listeners under lower keys then never
            // see the event.
            if (listener != null && listener.onKeyCodeAction(keyCode, event)) {
                return true;
            }
        }
        return false;
    }

    public interface OnKeyCodeActionListener {
        boolean onKeyCodeAction(int keyCode, KeyEvent event);
    }
}
