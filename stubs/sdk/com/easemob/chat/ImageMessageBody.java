// Stand-in for the Easemob IM SDK (2.x API): body of an image message; the thumbnail is the image file itself.
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * Unlike the SDK body, keeps no send-original flag. markUploaded fills the thumbnail fields from
 * the full image's remote path and secret.
 */
public class ImageMessageBody extends FileMessageBody {

    private String thumbnailUrl;
    private String thumbnailSecret;

    public ImageMessageBody(File imageFile) {
        super(imageFile);
    }

    private ImageMessageBody(Parcel source) {
        super(source);
        thumbnailUrl = source.readString();
        thumbnailSecret = source.readString();
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    void markUploaded() {
        super.markUploaded();
        if (thumbnailUrl == null || thumbnailUrl.length() == 0) {
            thumbnailUrl = remoteUrl;
            thumbnailSecret = secret;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(thumbnailUrl);
        dest.writeString(thumbnailSecret);
    }

    public static final Parcelable.Creator<ImageMessageBody> CREATOR = new Parcelable.Creator<ImageMessageBody>() {
        @Override
        public ImageMessageBody createFromParcel(Parcel source) {
            return new ImageMessageBody(source);
        }

        @Override
        public ImageMessageBody[] newArray(int size) {
            return new ImageMessageBody[size];
        }
    };
}
