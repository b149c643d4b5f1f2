// Stand-in for the Easemob IM SDK (2.x API): body of a video message (video file, local thumbnail, length).
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class VideoMessageBody extends FileMessageBody {

    private String localThumb;
    private String thumbnailUrl;
    private int length;
    private long fileLength;

    public VideoMessageBody(File videoFile, String localThumb, int length, long fileLength) {
        super(videoFile);
        this.localThumb = localThumb;
        this.length = length;
        this.fileLength = fileLength;
    }

    private VideoMessageBody(Parcel source) {
        super(source);
        localThumb = source.readString();
        thumbnailUrl = source.readString();
        length = source.readInt();
        fileLength = source.readLong();
    }

    public String getLocalThumb() {
        return localThumb;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /** Length in seconds. */
    public int getLength() {
        return length;
    }

    public long getVideoFileLength() {
        return fileLength;
    }

    @Override
    void markUploaded() {
        super.markUploaded();
        if (thumbnailUrl == null || thumbnailUrl.length() == 0) {
            // The stub's upload sets the thumbnail URL to the local thumbnail path, while the SDK
            // uploads the thumbnail and keeps the server's URL. A non-empty value is kept.
            thumbnailUrl = localThumb;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(localThumb);
        dest.writeString(thumbnailUrl);
        dest.writeInt(length);
        dest.writeLong(fileLength);
    }

    public static final Parcelable.Creator<VideoMessageBody> CREATOR = new Parcelable.Creator<VideoMessageBody>() {
        @Override
        public VideoMessageBody createFromParcel(Parcel source) {
            return new VideoMessageBody(source);
        }

        @Override
        public VideoMessageBody[] newArray(int size) {
            return new VideoMessageBody[size];
        }
    };
}
