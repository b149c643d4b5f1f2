/*
 * Registration response that adds a single string field to BaseBean and travels as a Parcelable,
 * with the parent's data first.
 */
package com.allaria.globalexchange.ui.login;

import android.os.Parcel;
import android.os.Parcelable;

import com.allaria.globalexchange.base.BaseBean;

/**
 * 注册返回数据：a 为 token
 */
public class RegisterBean extends BaseBean {

    private String a;

    public RegisterBean() {
    }

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The parent writes first, so the Parcel constructor must call super(in) before reading a.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.a);
    }

    protected RegisterBean(Parcel in) {
        super(in);
        this.a = in.readString();
    }

    /**
     * Rebuilds instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<RegisterBean> CREATOR = new Parcelable.Creator<RegisterBean>() {
        @Override
        public RegisterBean createFromParcel(Parcel source) {
            return new RegisterBean(source);
        }

        @Override
        public RegisterBean[] newArray(int size) {
            return new RegisterBean[size];
        }
    };
}
