/*
 * Extends BaseBean with a list of HistoryListBean rows so a whole response can be passed as a
 * Parcelable. The BaseBean part is written and read first, then the row list through
 * HistoryListBean.CREATOR.
 */
package com.allaria.globalexchange.ui.wealth.myorder;

import android.os.Parcel;
import android.os.Parcelable;

import com.allaria.globalexchange.base.BaseBean;

import java.util.ArrayList;

/**
 * 蓝券账单（/b/ac）的返回.
 */
public class HistoryBean extends BaseBean {

    /** 账单记录. */
    private ArrayList<HistoryListBean> a;

    public HistoryBean() {
    }

    public ArrayList<HistoryListBean> getA() {
        return a;
    }

    public void setA(ArrayList<HistoryListBean> a) {
        this.a = a;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null list comes back null and an empty list comes back empty; the two are not merged.
        dest.writeTypedList(a);
    }

    protected HistoryBean(Parcel in) {
        // super(in) must run first because the BaseBean bytes come before the list in the parcel.
        super(in);
        this.a = in.createTypedArrayList(HistoryListBean.CREATOR);
    }

    public static final Parcelable.Creator<HistoryBean> CREATOR = new Parcelable.Creator<HistoryBean>() {
        @Override
        public HistoryBean createFromParcel(Parcel source) {
            return new HistoryBean(source);
        }

        @Override
        public HistoryBean[] newArray(int size) {
            return new HistoryBean[size];
        }
    };
}
