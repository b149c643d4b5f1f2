/*
 * Merchant data used for list items and the detail screen, exposed through single-letter getters
 * and setters. getLatLng and getGoogleLatLng wrap the stored Baidu-system coordinates in each map
 * library's point type. It is Parcelable: the BaseBean fields are written and read first, followed
 * by this class's eleven fields in one fixed order shared by writeToParcel and the Parcel
 * constructor.
 */
package com.allaria.globalexchange.ui.store;

import android.os.Parcel;
import android.os.Parcelable;

import com.allaria.globalexchange.base.BaseBean;
import com.baidu.mapapi.model.LatLng;

/**
 * 商家信息（列表项、商家详情返回数据）
 */
public class StoreBean extends BaseBean {

    /** 商家id */
    private int a;

    /** 商家名称 */
    private String b;

    /** 商家环信id */
    private String c;

    /** 商家logo */
    private String d;

    /** 电话 */
    private String e;

    /** 地址 */
    private String f;

    /** 经度（百度坐标 BD-09） */
    private double g;

    /** 纬度（百度坐标 BD-09） */
    private double h;

    /** 是否已收藏，0：未收藏 */
    private int i;

    /** 点赞数 */
    private int j;

    /** 商家公告网址 */
    private String l;

    public StoreBean() {
    }

    public int getA() {
        return a;
    }

    public void setA(int a) {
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

    public String getD() {
        return d;
    }

    public void setD(String d) {
        this.d = d;
    }

    public String getE() {
        return e;
    }

    public void setE(String e) {
        this.e = e;
    }

    public String getF() {
        return f;
    }

    public void setF(String f) {
        this.f = f;
    }

    public double getG() {
        return g;
    }

    public void setG(double g) {
        this.g = g;
    }

    public double getH() {
        return h;
    }

    public void setH(double h) {
        this.h = h;
    }

    public int getI() {
        return i;
    }

    public void setI(int i) {
        this.i = i;
    }

    public int getJ() {
        return j;
    }

    public void setJ(int j) {
        this.j = j;
    }

    public String getL() {
        return l;
    }

    public void setL(String l) {
        this.l = l;
    }

    /**
     * 百度地图坐标（纬度 h，经度 g）
     */
    public LatLng getLatLng() {
        // LatLng takes latitude first, so h (latitude) is passed before g (longitude).
        return new LatLng(h, g);
    }

    /**
     * 谷歌地图坐标对象，数值仍是百度坐标，由调用方用 ConverterUtil.BD2GG 转换
     */
    public com.google.android.gms.maps.model.LatLng getGoogleLatLng() {
        // This is the same BD-09 pair in the Google type with no conversion, so a caller that
        // places it on a Google map unconverted will see it shifted.
        return new com.google.android.gms.maps.model.LatLng(h, g);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class writes its fields first, matching super(in) in the Parcel constructor;
        // the two sides must stay in step or every following read is misaligned.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.a);
        dest.writeString(this.b);
        dest.writeString(this.c);
        dest.writeString(this.d);
        dest.writeString(this.e);
        dest.writeString(this.f);
        dest.writeDouble(this.g);
        dest.writeDouble(this.h);
        dest.writeInt(this.i);
        dest.writeInt(this.j);
        dest.writeString(this.l);
    }

    protected StoreBean(Parcel in) {
        super(in);
        // Fields are read in exactly the order writeToParcel writes them (a, b, c, d, e, f, g, h,
        // i, j, l); a new field must go in the same position on both sides.
        this.a = in.readInt();
        this.b = in.readString();
        this.c = in.readString();
        this.d = in.readString();
        this.e = in.readString();
        this.f = in.readString();
        this.g = in.readDouble();
        this.h = in.readDouble();
        this.i = in.readInt();
        this.j = in.readInt();
        this.l = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR; it rebuilds the bean through the protected Parcel
     * constructor when the bean is read back from an Intent or Bundle.
     */
    public static final Parcelable.Creator<StoreBean> CREATOR = new Parcelable.Creator<StoreBean>() {
        @Override
        public StoreBean createFromParcel(Parcel source) {
            return new StoreBean(source);
        }

        @Override
        public StoreBean[] newArray(int size) {
            return new StoreBean[size];
        }
    };
}
