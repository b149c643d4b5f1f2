/*
 * One row of a record list as a Parcelable: four strings and an int status, written in that order
 * and read back in the same order. HistoryListBean in the same package has a near-identical name
 * but a different set of fields, so the two cannot stand in for each other or share parcels.
 */
package com.allaria.globalexchange.ui.wealth.myorder;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 锁定收支记录的一行.
 */
public class HistroyListBean implements Parcelable {

    /** 时间. */
    private String a;

    /** 数量（带正负号的文字）. */
    private String b;

    /** 对方钱包地址. */
    private String c;

    /** 对方昵称. */
    private String d;

    /** 状态：-1 失败，0 处理中，1 成功. */
    private int e;

    public HistroyListBean() {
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

    public String getD() {
        return d;
    }

    public void setD(String d) {
        this.d = d;
    }

    /**
     * Stays 0 until it is set.
     */
    public int getE() {
        return e;
    }

    public void setE(int e) {
        this.e = e;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.a);
        dest.writeString(this.b);
        dest.writeString(this.c);
        dest.writeString(this.d);
        // The int comes after all four strings here and in the Parcel constructor. A new field has
        // to be added at the same position in both places, or every value after it is misread.
        dest.writeInt(this.e);
    }

    protected HistroyListBean(Parcel in) {
        this.a = in.readString();
        this.b = in.readString();
        this.c = in.readString();
        this.d = in.readString();
        this.e = in.readInt();
    }

    public static final Parcelable.Creator<HistroyListBean> CREATOR = new Parcelable.Creator<HistroyListBean>() {
        @Override
        public HistroyListBean createFromParcel(Parcel source) {
            return new HistroyListBean(source);
        }

        @Override
        public HistroyListBean[] newArray(int size) {
            return new HistroyListBean[size];
        }
    };
}
