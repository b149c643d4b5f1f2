/*
 * Parcelable holder for three WealthNameBean parts, a, b and c, built on BaseBean. Writing and
 * reading must keep the same order: BaseBean's data first, then a, b and c. In these screens,
 * WealthHarvestActivity turns a.getB() into a QR code, and the main and send screens display
 * b.getA() and b.getB().
 */
package com.allaria.globalexchange.ui.wealth.main;

import android.os.Parcel;
import android.os.Parcelable;

import com.allaria.globalexchange.base.BaseBean;

public class WealthMainBean extends BaseBean {
    /**
     * a : 收款二维码（收款地址）
     * b : 余额
     */
    private WealthNameBean a;
    private WealthNameBean b;
    private WealthNameBean c;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // These three writes must stay in the same order as the reads in the Parcel constructor,
        // or the parts would be restored into the wrong fields.
        dest.writeParcelable(this.a, 0);
        dest.writeParcelable(this.b, 0);
        dest.writeParcelable(this.c, 0);
    }

    @Override
    public String toString() {
        return "WealthMainBean{" +
                "a=" + a +
                ", b=" + b +
                ", c=" + c +
                '}';
    }

    public WealthMainBean() {
    }

    protected WealthMainBean(Parcel in) {
        // super(in) comes first because writeToParcel writes BaseBean's data before a, b and c.
        super(in);
        this.a = in.readParcelable(WealthNameBean.class.getClassLoader());
        this.b = in.readParcelable(WealthNameBean.class.getClassLoader());
        this.c = in.readParcelable(WealthNameBean.class.getClassLoader());
    }

    /**
     * Rebuilds instances through the Parcel constructor, as Parcelable requires for readParcelable
     * and for intent extras.
     */
    public static final Parcelable.Creator<WealthMainBean> CREATOR = new Parcelable.Creator<WealthMainBean>() {
        @Override
        public WealthMainBean createFromParcel(Parcel source) {
            return new WealthMainBean(source);
        }

        @Override
        public WealthMainBean[] newArray(int size) {
            return new WealthMainBean[size];
        }
    };

    public WealthNameBean getA() {
        return a;
    }

    public void setA(WealthNameBean a) {
        this.a = a;
    }

    public WealthNameBean getB() {
        return b;
    }

    public void setB(WealthNameBean b) {
        this.b = b;
    }

    public WealthNameBean getC() {
        return c;
    }

    public void setC(WealthNameBean c) {
        this.c = c;
    }
}
