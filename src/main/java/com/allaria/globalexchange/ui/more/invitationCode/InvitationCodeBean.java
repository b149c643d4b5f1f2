/*
 * Holds one string field a on top of BaseBean and is parcelled with the parent's data ahead of it.
 */
package com.allaria.globalexchange.ui.more.invitationCode;

import android.os.Parcel;
import android.os.Parcelable;

import com.allaria.globalexchange.base.BaseBean;

/**
 * 邀请码：a 为分享链接（生成二维码）
 */
public class InvitationCodeBean extends BaseBean {

    private String a;

    public InvitationCodeBean() {
    }

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order matters: parent data, then a. The Parcel constructor reads in the same sequence, so a
     * new field must be appended in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.a);
    }

    protected InvitationCodeBean(Parcel in) {
        super(in);
        this.a = in.readString();
    }

    /**
     * Android uses this to recreate the bean from a Parcel; newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<InvitationCodeBean> CREATOR = new Parcelable.Creator<InvitationCodeBean>() {
        @Override
        public InvitationCodeBean createFromParcel(Parcel source) {
            return new InvitationCodeBean(source);
        }

        @Override
        public InvitationCodeBean[] newArray(int size) {
            return new InvitationCodeBean[size];
        }
    };
}
