/*
 * Holds a list of HomeAdsBean items and makes it Parcelable. writeToParcel writes the base class's
 * fields first and the list after them. The Parcel constructor reads them back in that same order,
 * and CREATOR rebuilds instances through it.
 */
package com.allaria.globalexchange.ui.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.allaria.globalexchange.base.BaseBean;

import java.util.List;

public class HomeAdsBeanList extends BaseBean {

    private List<HomeAdsBean> a;

    public List<HomeAdsBean> getA() {
        return a;
    }

    public void setA(List<HomeAdsBean> a) {
        this.a = a;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The list goes after the base fields, so the constructor must read it after super(in) or
        // the fields would be misread.
        dest.writeTypedList(a);
    }

    public HomeAdsBeanList() {
    }

    protected HomeAdsBeanList(Parcel in) {
        super(in);
        // Items are rebuilt through HomeAdsBean.CREATOR into a new ArrayList.
        this.a = in.createTypedArrayList(HomeAdsBean.CREATOR);
    }

    public static final Parcelable.Creator<HomeAdsBeanList> CREATOR = new Parcelable
            .Creator<HomeAdsBeanList>() {
        @Override
        public HomeAdsBeanList createFromParcel(Parcel source) {
            return new HomeAdsBeanList(source);
        }

        @Override
        public HomeAdsBeanList[] newArray(int size) {
            return new HomeAdsBeanList[size];
        }
    };
}
