/*
 * Google map fragment whose view is wrapped in a TouchableWrapper, so that touches on the map can
 * reach an OnMapStatusChangeListener. The listener is stored in the fragment and handed to the
 * wrapper whenever both exist, so it may be set before or after the view is created.
 */
package com.allaria.globalexchange.ui.store.map.google;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * 可监听拖动的谷歌地图：地图视图外包一层 TouchableWrapper，手指按下/拖动结束时回调
 */
public class SupportMoveMapFragment extends SupportMapFragment {

    /**
     * Null until onCreateView runs; it replaces the map view as the fragment's root.
     */
    private TouchableWrapper touchableWrapper;

    /**
     * Kept so that a listener set before onCreateView can still be handed to the wrapper once it
     * is created.
     */
    private TouchableWrapper.OnMapStatusChangeListener mapStatusChangeListener;

    public SupportMoveMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, container, savedInstanceState);
        // The inflater's context is used to build the wrapper, and the map view becomes its only
        // child.
        touchableWrapper = new TouchableWrapper(inflater.getContext());
        touchableWrapper.addView(mapView);
        // Applies any listener stored earlier; a null here simply means none has been set yet.
        touchableWrapper.setOnMapStatusChangeListener(mapStatusChangeListener);
        return touchableWrapper;
    }

    /**
     * 设置地图拖动监听，视图创建前后设置都有效
     */
    public void setOnMapStatusChangeListener(TouchableWrapper.OnMapStatusChangeListener mapStatusChangeListener) {
        this.mapStatusChangeListener = mapStatusChangeListener;
        // Before onCreateView the listener is only stored; onCreateView applies it later.
        if (touchableWrapper != null) {
            touchableWrapper.setOnMapStatusChangeListener(mapStatusChangeListener);
        }
    }
}
