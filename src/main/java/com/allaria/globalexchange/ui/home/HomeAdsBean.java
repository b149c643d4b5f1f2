package com.allaria.globalexchange.ui.home;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 首页广告（轮播图）的一项.
 */
public class HomeAdsBean implements Parcelable {

    /** 广告图片地址. */
    private String a;

    /** 点击广告后打开的网页地址. */
    private String b;

    public HomeAdsBean() {
    }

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as a then b. The Parcel constructor reads in this same order, so a new field
        // means changing both.
        dest.writeString(this.a);
        dest.writeString(this.b);
    }

    protected HomeAdsBean(Parcel in) {
        this.a = in.readString();
        this.b = in.readString();
    }

    /**
     * Lets ads be put into an Intent or Bundle and rebuilt from a Parcel.
     */
    public static final Parcelable.Creator<HomeAdsBean> CREATOR = new Parcelable.Creator<HomeAdsBean>() {
        @Override
        public HomeAdsBean createFromParcel(Parcel source) {
            return new HomeAdsBean(source);
        }

        @Override
        public HomeAdsBean[] newArray(int size) {
            return new HomeAdsBean[size];
        }
    };
}
