/*
 * Response holding one string field a on top of BaseBean, passed between components as a
 * Parcelable.
 */
package com.allaria.globalexchange.ui.more.about;

import android.os.Parcel;
import android.os.Parcelable;

import com.allaria.globalexchange.base.BaseBean;

/**
 * 关于我们 / 服务条款：a 为网址或 HTML 内容
 */
public class AboutBean extends BaseBean {

    private String a;

    public AboutBean() {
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
     * The parent writes first, so the Parcel constructor must call super(in) before reading a,
     * keeping both sides in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.a);
    }

    protected AboutBean(Parcel in) {
        super(in);
        this.a = in.readString();
    }

    /**
     * Rebuilds instances from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<AboutBean> CREATOR = new Parcelable.Creator<AboutBean>() {
        @Override
        public AboutBean createFromParcel(Parcel source) {
            return new AboutBean(source);
        }

        @Override
        public AboutBean[] newArray(int size) {
            return new AboutBean[size];
        }
    };
}
