// Stand-in for UMeng social's UMImage.
package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for UMeng social's UMImage: an image to share, kept as its resource id.
 */
public class UMImage {

    private final int resourceId;

    public UMImage(Context context, int resourceId) {
        this.resourceId = resourceId;
    }

}
