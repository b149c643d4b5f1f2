package com.allaria.globalexchange.ui.area;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 地区/城市/国家区号
 * 地区模式：a 地区id，b 地区名；国家模式：a 国家名，b 区号；c 可选的排序首字母。
 */
public class AreaBean implements Parcelable {

    private String a;

    private String b;

    private String c;

    /** 排序首字母，由 AreaUtil 设置，不来自服务器 */
    private String sortLetter;

    public AreaBean() {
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

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }

    public String getSortLetter() {
        return sortLetter;
    }

    public void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order a, b, c, sortLetter must match the reads in the Parcel constructor. A
        // new field has to be added to both in the same position.
        dest.writeString(this.a);
        dest.writeString(this.b);
        dest.writeString(this.c);
        dest.writeString(this.sortLetter);
    }

    /**
     * Reads in the same order writeToParcel writes. sortLetter is carried too, so a sorted list
     * keeps its letters when passed between screens.
     */
    protected AreaBean(Parcel in) {
        this.a = in.readString();
        this.b = in.readString();
        this.c = in.readString();
        this.sortLetter = in.readString();
    }

    public static final Parcelable.Creator<AreaBean> CREATOR = new Parcelable.Creator<AreaBean>() {
        @Override
        public AreaBean createFromParcel(Parcel source) {
            return new AreaBean(source);
        }

        @Override
        public AreaBean[] newArray(int size) {
            return new AreaBean[size];
        }
    };
}
