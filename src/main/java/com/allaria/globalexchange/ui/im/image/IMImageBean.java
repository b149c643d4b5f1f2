package com.allaria.globalexchange.ui.im.image;

import android.os.Parcel;
import android.os.Parcelable;

import com.allaria.globalexchange.base.BaseBean;

/**
 * 环信用户的昵称与头像（/c/al 的返回）：b 昵称，c 头像地址
 */
public class IMImageBean extends BaseBean {

    private String b;

    private String c;

    public IMImageBean() {
    }

    public IMImageBean(String b, String c) {
        this.b = b;
        this.c = c;
    }

    public String getB() {
        return b;
    }

    public void setB(String b) {
        this.b = b;
    }

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.b);
        dest.writeString(this.c);
    }

    protected IMImageBean(Parcel in) {
        super(in);
        this.b = in.readString();
        this.c = in.readString();
    }

    public static final Parcelable.Creator<IMImageBean> CREATOR = new Parcelable.Creator<IMImageBean>() {
        @Override
        public IMImageBean createFromParcel(Parcel source) {
            return new IMImageBean(source);
        }

        @Override
        public IMImageBean[] newArray(int size) {
            return new IMImageBean[size];
        }
    };
}
