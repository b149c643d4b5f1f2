/*
 * Login response data carried as a Parcelable on top of BaseBean: the parent's part is written and
 * read first, then the nine fields below in a fixed order. Getters and setters only store and
 * return values; nothing is checked or converted.
 */
package com.allaria.globalexchange.ui.login;

import android.os.Parcel;
import android.os.Parcelable;

import com.allaria.globalexchange.base.BaseBean;

/**
 * 登录 / 验证手机 返回数据，登录成功后以 JSON 缓存（LoginUtil）
 */
public class LoginBean extends BaseBean {

    /** token */
    private String a;

    /** 用户id */
    private int b;

    /** 手机号（code 为 1 时是用户id） */
    private String c;

    /** 0：未设置交易密码 */
    private int d;

    /** 昵称 */
    private String e;

    /** 头像 */
    private String i;

    /** 环信用户名 */
    private String j;

    /** 环信密码 */
    private String k;

    /** 用户状态：0 正常，-1 冻结，-2 锁定 */
    private int p;

    public LoginBean() {
    }

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }

    public int getB() {
        return b;
    }

    public void setB(int b) {
        this.b = b;
    }

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }

    public int getD() {
        return d;
    }

    public void setD(int d) {
        this.d = d;
    }

    public String getE() {
        return e;
    }

    public void setE(String e) {
        this.e = e;
    }

    public String getI() {
        return i;
    }

    public void setI(String i) {
        this.i = i;
    }

    public String getJ() {
        return j;
    }

    public void setJ(String j) {
        this.j = j;
    }

    public String getK() {
        return k;
    }

    public void setK(String k) {
        this.k = k;
    }

    public int getP() {
        return p;
    }

    public void setP(int p) {
        this.p = p;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the Parcel constructor exactly: strings and ints alternate as a, b,
     * c, d, e, i, j, k, p. A new field must go in at the same position in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.a);
        dest.writeInt(this.b);
        dest.writeString(this.c);
        dest.writeInt(this.d);
        dest.writeString(this.e);
        dest.writeString(this.i);
        dest.writeString(this.j);
        dest.writeString(this.k);
        dest.writeInt(this.p);
    }

    /**
     * Reads back in the order written; super(in) runs first to consume the parent's portion, so
     * the reads below start at field a.
     */
    protected LoginBean(Parcel in) {
        super(in);
        this.a = in.readString();
        this.b = in.readInt();
        this.c = in.readString();
        this.d = in.readInt();
        this.e = in.readString();
        this.i = in.readString();
        this.j = in.readString();
        this.k = in.readString();
        this.p = in.readInt();
    }

    /**
     * Used by Android to rebuild instances from a Parcel and to create typed arrays; newArray
     * returns an array of nulls.
     */
    public static final Parcelable.Creator<LoginBean> CREATOR = new Parcelable.Creator<LoginBean>() {
        @Override
        public LoginBean createFromParcel(Parcel source) {
            return new LoginBean(source);
        }

        @Override
        public LoginBean[] newArray(int size) {
            return new LoginBean[size];
        }
    };
}
