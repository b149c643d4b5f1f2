package com.allaria.globalexchange.ui.area;

import android.os.Parcel;
import android.os.Parcelable;

import com.allaria.globalexchange.base.BaseBean;

import java.util.List;

/**
 * 地区/国家列表返回数据，列表在字段 "a"
 */
public class AreaListBean extends BaseBean {

    private List<AreaBean> a;

    public AreaListBean() {
    }

    public List<AreaBean> getA() {
        return a;
    }

    public void setA(List<AreaBean> a) {
        this.a = a;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The BaseBean fields are written first, and the Parcel constructor reads them first
        // through super(in).
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.a);
    }

    protected AreaListBean(Parcel in) {
        super(in);
        // Reads the list written by writeTypedList. A null list is written with length -1 and read
        // back as null, not as an empty list.
        this.a = in.createTypedArrayList(AreaBean.CREATOR);
    }

    public static final Parcelable.Creator<AreaListBean> CREATOR = new Parcelable.Creator<AreaListBean>() {
        @Override
        public AreaListBean createFromParcel(Parcel source) {
            return new AreaListBean(source);
        }

        @Override
        public AreaListBean[] newArray(int size) {
            return new AreaListBean[size];
        }
    };
}
