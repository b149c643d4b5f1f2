// Stand-in for the Baidu map SDK's BitmapDescriptor.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Stand-in for the Baidu map SDK's BitmapDescriptor: an icon for a marker or an info window. It
 * keeps its source (bitmap, resource id or view) instead of rendering it.
 */
public class BitmapDescriptor {

    Bitmap bitmap;
    int resourceId;
    View view;

    BitmapDescriptor() {
    }

    public void recycle() {
        // The caller's bitmap is only referenced, not copied, so it is not recycled here.
        bitmap = null;
        view = null;
    }

    /**
     * Stand-in hook: the view an info window was made from (BitmapDescriptorFactory.fromView), so
     * tests can read its texts.
     */
    public View getViewForStandIn() {
        return view;
    }
}
