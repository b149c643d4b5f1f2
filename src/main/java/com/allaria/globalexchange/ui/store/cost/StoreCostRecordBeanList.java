/*
 * Holds the list of cost records returned by the store cost request and makes it Parcelable on top
 * of the fields BaseBean writes.
 */
package com.allaria.globalexchange.ui.store.cost;

import android.os.Parcel;
import android.os.Parcelable;

import com.allaria.globalexchange.base.BaseBean;

import java.util.List;

public class StoreCostRecordBeanList extends BaseBean {

    private List<StoreCostRecordBean> a;

    public List<StoreCostRecordBean> getA() {
        return a;
    }

    public void setA(List<StoreCostRecordBean> a) {
        this.a = a;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields go first and the list after; the Parcel constructor reads them in the
        // same order, so the two methods must change together.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.a);
    }

    public StoreCostRecordBeanList() {
    }

    protected StoreCostRecordBeanList(Parcel in) {
        super(in);
        // A null list written by writeTypedList comes back as null, not as an empty list.
        this.a = in.createTypedArrayList(StoreCostRecordBean.CREATOR);
    }

    public static final Parcelable.Creator<StoreCostRecordBeanList> CREATOR = new Parcelable.Creator<StoreCostRecordBeanList>() {
        @Override
        public StoreCostRecordBeanList createFromParcel(Parcel source) {
            return new StoreCostRecordBeanList(source);
        }

        @Override
        public StoreCostRecordBeanList[] newArray(int size) {
            return new StoreCostRecordBeanList[size];
        }
    };
}
