// Stand-in for the Baidu map SDK's MapView.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Stand-in for the Baidu map SDK's MapView: an empty view holding one BaiduMap. Touches on the
 * view reach the map's touch listener; the first attach to a window counts as the map having
 * loaded.
 */
public class MapView extends FrameLayout {

    private final BaiduMap baiduMap = new BaiduMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaiduMap getMap() {
        return baiduMap;
    }

    /**
     * Empty here; the SDK's MapView pauses, resumes and frees its map in these.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(new Runnable() {
            @Override
            public void run() {
                baiduMap.notifyLoaded();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        baiduMap.performMapTouchForStandIn(event);
        return super.dispatchTouchEvent(event);
    }
}
