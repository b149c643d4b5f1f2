/*
 * Holds only the listener interface that letter index bars use to report the touched entry.
 */
package com.allaria.globalexchange.view;

/**
 * 字母索引条的回调接口
 */
public final class LetterWidget {

    private LetterWidget() {
    }

    /**
     * 触摸到的字母变化时回调
     */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }
}
