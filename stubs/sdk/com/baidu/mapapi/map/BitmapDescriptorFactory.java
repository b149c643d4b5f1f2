// Stand-in for the Baidu map SDK's BitmapDescriptorFactory.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        BitmapDescriptor descriptor = new BitmapDescriptor();
        descriptor.bitmap = bitmap;
        return descriptor;
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        BitmapDescriptor descriptor = new BitmapDescriptor();
        descriptor.resourceId = resourceId;
        return descriptor;
    }

    /**
     * Only keeps the view; the Baidu SDK renders it into a bitmap.
     */
    public static BitmapDescriptor fromView(View view) {
        BitmapDescriptor descriptor = new BitmapDescriptor();
        descriptor.view = view;
        return descriptor;
    }
}
