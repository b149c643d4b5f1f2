/*
 * Holds the two values a transfer needs between scanning and confirming: the full scanned text and
 * the amount, both strings, and can be parceled. WealthSendActivity stores the scanned text whole
 * and extracts the address from it only when it checks the scan and builds the request.
 */
package com.allaria.globalexchange.ui.wealth.myorder;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 转出时暂存的数据：扫到的收款码和转出数量（页面之间传递，不是服务器返回）.
 */
public class SendTempBean implements Parcelable {

    /** 扫码得到的收款码文字，如 "FutureVoucher:地址?amount=0". */
    private String address;

    /** 转出数量. */
    private String num;

    public SendTempBean() {
    }

    /**
     * Returns the scanned text unchanged, prefix and query included, not just the address.
     */
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // address first, then num, matching the read order in the Parcel constructor.
        dest.writeString(this.address);
        dest.writeString(this.num);
    }

    protected SendTempBean(Parcel in) {
        this.address = in.readString();
        this.num = in.readString();
    }

    public static final Parcelable.Creator<SendTempBean> CREATOR = new Parcelable.Creator<SendTempBean>() {
        @Override
        public SendTempBean createFromParcel(Parcel source) {
            return new SendTempBean(source);
        }

        @Override
        public SendTempBean[] newArray(int size) {
            return new SendTempBean[size];
        }
    };
}
