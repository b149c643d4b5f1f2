/*
 * Pairs two strings and carries them between screens as a Parcelable. Here the Parcel constructor
 * comes before writeToParcel, but both use the order a, then b, and that match keeps the two
 * values from swapping.
 */
package com.allaria.globalexchange.ui.wealth.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 余额/收款地址中的一组：a EDG-super，b 蓝票.
 */
public class WealthNameBean implements Parcelable {

    private String a;
    private String b;

    public WealthNameBean() {
    }

    /**
     * Called through CREATOR with a parcel built by writeToParcel, so the read order must stay a,
     * then b.
     */
    protected WealthNameBean(Parcel in) {
        this.a = in.readString();
        this.b = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are allowed and come back as null.
        dest.writeString(this.a);
        dest.writeString(this.b);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<WealthNameBean> CREATOR = new Parcelable.Creator<WealthNameBean>() {
        @Override
        public WealthNameBean createFromParcel(Parcel source) {
            return new WealthNameBean(source);
        }

        @Override
        public WealthNameBean[] newArray(int size) {
            return new WealthNameBean[size];
        }
    };

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }

    public String getB() {
        return b;
    }

    public void setB(String b) {
        this.b = b;
    }
}
