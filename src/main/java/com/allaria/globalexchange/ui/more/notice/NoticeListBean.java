/*
 * Notice list response on top of BaseBean; after the parent's data, the list is parcelled element
 * by element.
 */
package com.allaria.globalexchange.ui.more.notice;

import android.os.Parcel;
import android.os.Parcelable;

import com.allaria.globalexchange.base.BaseBean;

import java.util.List;

/**
 * 消息列表返回数据，列表在字段 "a"
 */
public class NoticeListBean extends BaseBean {

    private List<NoticeBean> a;

    public NoticeListBean() {
    }

    public List<NoticeBean> getA() {
        return a;
    }

    public void setA(List<NoticeBean> a) {
        this.a = a;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Each element is written through NoticeBean.writeToParcel; a null list is written as a -1
        // marker.
        dest.writeTypedList(this.a);
    }

    protected NoticeListBean(Parcel in) {
        super(in);
        // Reads the elements back with NoticeBean.CREATOR; after a -1 marker the field becomes
        // null rather than an empty list.
        this.a = in.createTypedArrayList(NoticeBean.CREATOR);
    }

    public static final Parcelable.Creator<NoticeListBean> CREATOR = new Parcelable.Creator<NoticeListBean>() {
        @Override
        public NoticeListBean createFromParcel(Parcel source) {
            return new NoticeListBean(source);
        }

        @Override
        public NoticeListBean[] newArray(int size) {
            return new NoticeListBean[size];
        }
    };
}
