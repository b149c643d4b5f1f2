/*
 * One row of a record list as a Parcelable: three strings as received and an int status. It has
 * the same shape as EdgSuperListBean but keeps the status in e, so code handling both must call
 * getE here and getD there. The parcel order a, b, c, e is repeated exactly by the Parcel
 * constructor.
 */
package com.allaria.globalexchange.ui.wealth.myorder;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 蓝券账单的一行.
 */
public class HistoryListBean implements Parcelable {

    /** 时间. */
    private String a;

    /** 数量（带正负号的文字）. */
    private String b;

    /** 状态说明文字. */
    private String c;

    /** 状态：-1 失败，0 处理中，1 成功. */
    private int e;

    public HistoryListBean() {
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

    /**
     * Stays 0 when unset, which matches the in-progress value given in the field comment.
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
        // Written last because the Parcel constructor reads it last. Moving it means changing both
        // places.
        dest.writeInt(this.e);
    }

    protected HistoryListBean(Parcel in) {
        this.a = in.readString();
        this.b = in.readString();
        this.c = in.readString();
        this.e = in.readInt();
    }

    public static final Parcelable.Creator<HistoryListBean> CREATOR = new Parcelable.Creator<HistoryListBean>() {
        @Override
        public HistoryListBean createFromParcel(Parcel source) {
            return new HistoryListBean(source);
        }

        @Override
        public HistoryListBean[] newArray(int size) {
            return new HistoryListBean[size];
        }
    };
}
