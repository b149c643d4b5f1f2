// Stand-in for the Easemob IM SDK (2.x API): base of all message bodies (Parcelable, as in the SDK).
package com.easemob.chat;

import android.os.Parcelable;

public abstract class MessageBody implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }
}
