/*
 * Wraps one list of OrderBean items so it can be passed between screens as a Parcelable. The list
 * is the only state, and it is written and read as a typed list through OrderBean.CREATOR.
 */
package com.allaria.globalexchange.ui.store.order;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 待确认订单按商家分组（/e/ak 列表项）
 */
public class OrderExchangeBean implements Parcelable {

    /** 该商家下的待确认订单列表 */
    private List<OrderBean> c;

    public OrderExchangeBean() {
    }

    public List<OrderBean> getC() {
        return c;
    }

    public void setC(List<OrderBean> c) {
        this.c = c;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as length -1 and comes back as null from createTypedArrayList,
        // while an empty list comes back empty, so the two stay distinct after the round trip.
        dest.writeTypedList(this.c);
    }

    protected OrderExchangeBean(Parcel in) {
        this.c = in.createTypedArrayList(OrderBean.CREATOR);
    }

    public static final Parcelable.Creator<OrderExchangeBean> CREATOR = new Parcelable.Creator<OrderExchangeBean>() {
        @Override
        public OrderExchangeBean createFromParcel(Parcel source) {
            return new OrderExchangeBean(source);
        }

        @Override
        public OrderExchangeBean[] newArray(int size) {
            return new OrderExchangeBean[size];
        }
    };
}
