package com.allaria.globalexchange.ui.mine;

import android.os.Parcel;
import android.os.Parcelable;

import com.allaria.globalexchange.base.BaseBean;

/**
 * 个人资料（旧版页面用）：/a/ai 返回的个人信息，也用作 /a/ak 等只取提示信息的返回.
 */
public class PersonalBean extends BaseBean {

    /** 头像图片地址. */
    private String a;

    /** 昵称. */
    private String b;

    /** 邮箱. */
    private String c;

    /** 生日，格式 yyyy-MM-dd. */
    private String d;

    /** 性别，"1"：男，"2"：女. */
    private String e;

    /** 手机号. */
    private String f;

    /** 所在地区名称. */
    private String g;

    /** 所在地区id. */
    private String h;

    public PersonalBean() {
    }

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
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

    public String getD() {
        return d;
    }

    public void setD(String d) {
        this.d = d;
    }

    public String getE() {
        return e;
    }

    public void setE(String e) {
        this.e = e;
    }

    public String getF() {
        return f;
    }

    public void setF(String f) {
        this.f = f;
    }

    public String getG() {
        return g;
    }

    public void setG(String g) {
        this.g = g;
    }

    public String getH() {
        return h;
    }

    public void setH(String h) {
        this.h = h;
    }

    @Override
    public String toString() {
        return "PersonalBean{" +
                "a='" + a + '\'' +
                ", b='" + b + '\'' +
                ", c='" + c + '\'' +
                ", d='" + d + '\'' +
                ", e='" + e + '\'' +
                ", f='" + f + '\'' +
                ", g='" + g + '\'' +
                ", h='" + h + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.a);
        dest.writeString(this.b);
        dest.writeString(this.c);
        dest.writeString(this.d);
        dest.writeString(this.e);
        dest.writeString(this.f);
        dest.writeString(this.g);
        dest.writeString(this.h);
    }

    protected PersonalBean(Parcel in) {
        super(in);
        this.a = in.readString();
        this.b = in.readString();
        this.c = in.readString();
        this.d = in.readString();
        this.e = in.readString();
        this.f = in.readString();
        this.g = in.readString();
        this.h = in.readString();
    }

    public static final Parcelable.Creator<PersonalBean> CREATOR = new Parcelable.Creator<PersonalBean>() {
        @Override
        public PersonalBean createFromParcel(Parcel source) {
            return new PersonalBean(source);
        }

        @Override
        public PersonalBean[] newArray(int size) {
            return new PersonalBean[size];
        }
    };
}
