/*
 * Parcelable response of the avatar upload. It holds a status, the picUrl that the profile update
 * sends back, and the fullPicUrl that the avatar view loads.
 */
package com.allaria.globalexchange.ui.mine.personal;

import android.os.Parcel;
import android.os.Parcelable;

import com.allaria.globalexchange.base.BaseBean;

public class UploadAvataBean extends BaseBean {
    private int status;
    private String picUrl;
    private String fullPicUrl;

    public String getFullPicUrl() {
        return fullPicUrl;
    }

    public void setFullPicUrl(String fullPicUrl) {
        this.fullPicUrl = fullPicUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The base class fields are written first, then status, picUrl and fullPicUrl. The Parcel
     * constructor must read them back in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.status);
        dest.writeString(this.picUrl);
        dest.writeString(this.fullPicUrl);
    }

    public UploadAvataBean() {
    }

    protected UploadAvataBean(Parcel in) {
        super(in);
        this.status = in.readInt();
        this.picUrl = in.readString();
        this.fullPicUrl = in.readString();
    }

    /**
     * Lets Android rebuild the bean from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<UploadAvataBean> CREATOR = new Parcelable.Creator<UploadAvataBean>() {
        public UploadAvataBean createFromParcel(Parcel source) {
            return new UploadAvataBean(source);
        }

        public UploadAvataBean[] newArray(int size) {
            return new UploadAvataBean[size];
        }
    };

    @Override
    public String toString() {
        return "UploadAvataBean{" +
                "status=" + status +
                ", picUrl='" + picUrl + '\'' +
                ", fullPicUrl='" + fullPicUrl + '\'' +
                "} " + super.toString();
    }
}
