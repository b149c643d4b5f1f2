/*
 * Version check response on top of BaseBean with two strings and two int flags, passed as a
 * Parcelable; the accessors do not check the flag ranges.
 */
package com.allaria.globalexchange.ui.more.version;

import android.os.Parcel;
import android.os.Parcelable;

import com.allaria.globalexchange.base.BaseBean;

/**
 * 版本检查返回数据
 */
public class VersionBean extends BaseBean {

    /** 新版本 apk 下载地址 */
    private String a;

    /** 0：已是最新，1：可选升级，2：强制升级 */
    private int b;

    /** d 为 1 时打开的网址 */
    private String c;

    /** 1：打开网址 c，关闭当前界面 */
    private int d;

    /**
     * Both int flags start at 0 and both strings at null until set.
     */
    public VersionBean() {
    }

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }

    public int getB() {
        return b;
    }

    public void setB(int b) {
        this.b = b;
    }

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }

    public int getD() {
        return d;
    }

    public void setD(int d) {
        this.d = d;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Written as string, int, string, int after the parent's data; the Parcel constructor mirrors
     * this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.a);
        dest.writeInt(this.b);
        dest.writeString(this.c);
        dest.writeInt(this.d);
    }

    /**
     * super(in) consumes the parent's portion first, so the reads begin at field a.
     */
    protected VersionBean(Parcel in) {
        super(in);
        this.a = in.readString();
        this.b = in.readInt();
        this.c = in.readString();
        this.d = in.readInt();
    }

    /**
     * Recreates the bean from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<VersionBean> CREATOR = new Parcelable.Creator<VersionBean>() {
        @Override
        public VersionBean createFromParcel(Parcel source) {
            return new VersionBean(source);
        }

        @Override
        public VersionBean[] newArray(int size) {
            return new VersionBean[size];
        }
    };
}
