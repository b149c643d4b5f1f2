/*
 * Parcelable response bean carrying a list of OrderExchangeBean, exposed both as the public field
 * a and through getA and setA. The BaseBean fields are written before the list, and the Parcel
 * constructor reads them back in the same order.
 */
package com.allaria.globalexchange.ui.store.order;

import android.os.Parcel;

import com.allaria.globalexchange.base.BaseBean;

import java.util.List;

public class OrderExchangeBeanList extends BaseBean {

    public List<OrderExchangeBean> a;

    public List<OrderExchangeBean> getA() {
        return a;
    }

    public void setA(List<OrderExchangeBean> a) {
        this.a = a;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(a);
    }

    public OrderExchangeBeanList() {
    }

    protected OrderExchangeBeanList(Parcel in) {
        super(in);
        this.a = in.createTypedArrayList(OrderExchangeBean.CREATOR);
    }

    /**
     * Parcel and Intent extras use CREATOR to rebuild instances through the protected Parcel
     * constructor.
     */
    public static final Creator<OrderExchangeBeanList> CREATOR = new Creator<OrderExchangeBeanList>() {
        @Override
        public OrderExchangeBeanList createFromParcel(Parcel source) {
            return new OrderExchangeBeanList(source);
        }

        @Override
        public OrderExchangeBeanList[] newArray(int size) {
            return new OrderExchangeBeanList[size];
        }
    };
}
