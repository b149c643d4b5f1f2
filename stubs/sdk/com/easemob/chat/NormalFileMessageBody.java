// Stand-in for the Easemob IM SDK (2.x API): body of a plain file message.
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class NormalFileMessageBody extends FileMessageBody {

    private long fileSize;

    public NormalFileMessageBody(File file) {
        super(file);
        fileSize = file.length();
    }

    private NormalFileMessageBody(Parcel source) {
        super(source);
        fileSize = source.readLong();
    }

    public long getFileSize() {
        return fileSize;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(fileSize);
    }

    public static final Parcelable.Creator<NormalFileMessageBody> CREATOR = new Parcelable.Creator<NormalFileMessageBody>() {
        @Override
        public NormalFileMessageBody createFromParcel(Parcel source) {
            return new NormalFileMessageBody(source);
        }

        @Override
        public NormalFileMessageBody[] newArray(int size) {
            return new NormalFileMessageBody[size];
        }
    };
}
