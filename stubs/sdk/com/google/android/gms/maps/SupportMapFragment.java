// Stand-in for the Google Maps API's SupportMapFragment.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the Google Maps API's SupportMapFragment: a fragment with an empty view and one
 * GoogleMap. getMapAsync hands the map over on the main thread after the call returns, while the
 * fragment is still added.
 */
public class SupportMapFragment extends Fragment {

    private final GoogleMap googleMap = new GoogleMap();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /**
     * Any thread may call this here; the real method must be called on the main thread.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    callback.onMapReady(googleMap);
                }
            }
        });
    }

    /** Stand-in hook: the fragment's map, for tests to read and drive. */
    public GoogleMap getMapForStandIn() {
        return googleMap;
    }
}
