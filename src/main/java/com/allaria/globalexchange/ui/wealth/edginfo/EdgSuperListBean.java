/*
 * One row of a record list, passed between screens as a Parcelable: three strings kept as received
 * plus an int status. writeToParcel and the Parcel constructor must keep the same order, a, b, c,
 * d.
 */
package com.allaria.globalexchange.ui.wealth.edginfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * EDG-super 流转记录的一行.
 */
public class EdgSuperListBean implements Parcelable {

    /** 时间. */
    private String a;

    /** 数量（带正负号的文字）. */
    private String b;

    /** 状态说明文字. */
    private String c;

    /** 状态：-1 失败，0 处理中，1 成功. */
    private int d;

    public EdgSuperListBean() {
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
     * Returns 0 for a row that was never set, which is the same value as a real in-progress row,
     * so the two cannot be told apart.
     */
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.a);
        dest.writeString(this.b);
        dest.writeString(this.c);
        // The status is written as a raw int after the three strings. Any of those strings may be
        // null, and a null is read back as null.
        dest.writeInt(this.d);
    }

    protected EdgSuperListBean(Parcel in) {
        this.a = in.readString();
        this.b = in.readString();
        this.c = in.readString();
        this.d = in.readInt();
    }

    public static final Parcelable.Creator<EdgSuperListBean> CREATOR = new Parcelable.Creator<EdgSuperListBean>() {
        @Override
        public EdgSuperListBean createFromParcel(Parcel source) {
            return new EdgSuperListBean(source);
        }

        @Override
        public EdgSuperListBean[] newArray(int size) {
            return new EdgSuperListBean[size];
        }
    };
}
