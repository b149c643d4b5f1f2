/*
 * Holds one complaint image as two URL strings, fullFileUrl and fileUrl, and makes it Parcelable
 * on top of BaseBean. writeToParcel lets the base class write first and then adds fullFileUrl and
 * fileUrl. The Parcel constructor reads them back in that same order, so both sides must change
 * together. CREATOR rebuilds instances through that constructor.
 */
package com.allaria.globalexchange.ui.store.order.complain;

import android.os.Parcel;
import android.os.Parcelable;

import com.allaria.globalexchange.base.BaseBean;

public class ComplainImv extends BaseBean {

    private String fullFileUrl;
    private String fileUrl;

    public String getFullFileUrl() {
        return fullFileUrl;
    }

    public void setFullFileUrl(String fullFileUrl) {
        this.fullFileUrl = fullFileUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Strings are written after the base fields and in this order; reordering them here
        // without matching the Parcel constructor would swap or misread the values.
        dest.writeString(this.fullFileUrl);
        dest.writeString(this.fileUrl);
    }

    public ComplainImv() {
    }

    protected ComplainImv(Parcel in) {
        super(in);
        this.fullFileUrl = in.readString();
        this.fileUrl = in.readString();
    }

    public static final Parcelable.Creator<ComplainImv> CREATOR = new Parcelable.Creator<ComplainImv>() {
        @Override
        public ComplainImv createFromParcel(Parcel source) {
            return new ComplainImv(source);
        }

        @Override
        public ComplainImv[] newArray(int size) {
            return new ComplainImv[size];
        }
    };

    @Override
    public String toString() {
        return "ComplainImv{" +
                "fullFileUrl='" + fullFileUrl + '\'' +
                ", fileUrl='" + fileUrl + '\'' +
                "} " + super.toString();
    }
}
