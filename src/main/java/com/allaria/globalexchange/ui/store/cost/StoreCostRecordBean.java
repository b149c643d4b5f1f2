/*
 * One merchant spending record with four string fields: product name, amount, quantity and time.
 * It implements Parcelable directly, with no base class, writing and reading the fields in the
 * order b, c, d, e. There is no field a, and amount and quantity are kept as text exactly as
 * received.
 */
package com.allaria.globalexchange.ui.store.cost;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 商家消费记录（/c/ad 列表项）
 */
public class StoreCostRecordBean implements Parcelable {

    /** 兑换的产品名称 */
    private String b;

    /** 消费金额（蓝券） */
    private String c;

    /** 兑换数量 */
    private String d;

    /** 消费时间 */
    private String e;

    public StoreCostRecordBean() {
    }

    public String getB() {
        return b;
    }

    public void setB(String b) {
        this.b = b;
    }

    /**
     * The amount is a string, so it must be parsed before any arithmetic.
     */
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order b, c, d, e must match the reads in the Parcel constructor exactly.
        dest.writeString(this.b);
        dest.writeString(this.c);
        dest.writeString(this.d);
        dest.writeString(this.e);
    }

    /**
     * Reads mirror writeToParcel one for one; any reordering silently swaps values between fields.
     */
    protected StoreCostRecordBean(Parcel in) {
        this.b = in.readString();
        this.c = in.readString();
        this.d = in.readString();
        this.e = in.readString();
    }

    /**
     * Required by Parcelable to rebuild records, and arrays of records, from a Parcel.
     */
    public static final Parcelable.Creator<StoreCostRecordBean> CREATOR = new Parcelable.Creator<StoreCostRecordBean>() {
        @Override
        public StoreCostRecordBean createFromParcel(Parcel source) {
            return new StoreCostRecordBean(source);
        }

        @Override
        public StoreCostRecordBean[] newArray(int size) {
            return new StoreCostRecordBean[size];
        }
    };
}
