// Stand-in for the Easemob IM SDK (2.x API): command (pass-through) body with its action.
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

public class CmdMessageBody extends MessageBody {

    public String action;

    public CmdMessageBody(String action) {
        this.action = action;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(action);
    }

    public static final Parcelable.Creator<CmdMessageBody> CREATOR = new Parcelable.Creator<CmdMessageBody>() {
        @Override
        public CmdMessageBody createFromParcel(Parcel source) {
            return new CmdMessageBody(source.readString());
        }

        @Override
        public CmdMessageBody[] newArray(int size) {
            return new CmdMessageBody[size];
        }
    };

    @Override
    public String toString() {
        return "cmd:\"" + action + "\"";
    }
}
