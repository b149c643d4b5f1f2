/*
 * Parcelable response wrapper that adds a list of StoreBean items, held in field a, to the fields
 * BaseBean already carries. writeToParcel writes BaseBean's fields first and then the typed list.
 * The Parcel constructor reads them back in that same order, through super(in) and
 * StoreBean.CREATOR, so the two sides must stay aligned whenever a field is added.
 */
package com.allaria.globalexchange.ui.store;

import android.os.Parcel;
import android.os.Parcelable;

import com.allaria.globalexchange.base.BaseBean;

import java.util.List;

public class StoreBeanList extends BaseBean {

    private List<StoreBean> a;

    public List<StoreBean> getA() {
        return a;
    }

    public void setA(List<StoreBean> a) {
        this.a = a;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.a);
    }

    public StoreBeanList() {
    }

    @Override
    public String toString() {
        return "ProductClassLeve1Bean{" +
                "a='" + a +
                '}';
    }

    protected StoreBeanList(Parcel in) {
        super(in);
        this.a = in.createTypedArrayList(StoreBean.CREATOR);
    }

    public static final Parcelable.Creator<StoreBeanList> CREATOR = new Parcelable.Creator<StoreBeanList>() {
        @Override
        public StoreBeanList createFromParcel(Parcel source) {
            return new StoreBeanList(source);
        }

        @Override
        public StoreBeanList[] newArray(int size) {
            return new StoreBeanList[size];
        }
    };
}
