/*
 * Order data for list items, passed through Intents to the order detail and complaint screens,
 * with single-letter getters and setters. Status i, complaint flag o and cancel-refusal flag t are
 * plain ints that callers compare against fixed codes. Price f and coordinates m and n are kept as
 * strings. It implements Parcelable directly, writing and reading all nineteen fields in a single
 * fixed order; there is no field h.
 */
package com.allaria.globalexchange.ui.store.order;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 订单信息（订单列表项，通过 Intent 传给订单详情、投诉）
 */
public class OrderBean implements Parcelable {

    /** 订单号 */
    private String a;

    /** 商家名称 */
    private String b;

    /** 产品id */
    private int c;

    /** 产品名称 */
    private String d;

    /** 产品图片地址 */
    private String e;

    /** 产品单价（蓝券，整数字符串） */
    private String f;

    /** 兑换数量 */
    private int g;

    /** 订单状态 0-8：0 预订中，1 商家已接单，2 待领取，3 已完成，4 已过期，5 已取消，6 已退款，7 用户申请取消中，8 商家申请取消 */
    private int i;

    /** 商家电话 */
    private String j;

    /** 商家地址 */
    private String k;

    /** 下单时间 */
    private String l;

    /** 商家经度（百度坐标 BD-09） */
    private String m;

    /** 商家纬度（百度坐标 BD-09） */
    private String n;

    /** 投诉状态，0：未投诉，1 或 2：已有投诉（旧投诉页据此读取 /e/af） */
    private int o;

    /** 商家id */
    private int p;

    /** 商家环信id */
    private String q;

    /** 用户备注 */
    private String r;

    /** 商家备注 */
    private String s;

    /** 商家是否拒绝了用户的取消申请，0：否（状态 1 时可再申请取消），1：是（状态 1 时显示“商家拒绝了您的取消申请”） */
    private int t;

    public OrderBean() {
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

    public int getC() {
        return c;
    }

    public void setC(int c) {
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

    /**
     * The unit price is a string; multiplying it by quantity g requires parsing it first.
     */
    public String getF() {
        return f;
    }

    public void setF(String f) {
        this.f = f;
    }

    public int getG() {
        return g;
    }

    public void setG(int g) {
        this.g = g;
    }

    /**
     * A status is only meaningful within 0–8; t and o are read together with it, for example t
     * only matters when the status is 1.
     */
    public int getI() {
        return i;
    }

    public void setI(int i) {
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

    public String getL() {
        return l;
    }

    public void setL(String l) {
        this.l = l;
    }

    /**
     * The merchant longitude is a BD-09 string; it must be parsed, and converted for Google maps,
     * before use.
     */
    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    /**
     * The merchant latitude is a BD-09 string, handled the same way as m.
     */
    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    /**
     * 0 means no complaint; 1 and 2 both mean a complaint already exists.
     */
    public int getO() {
        return o;
    }

    public void setO(int o) {
        this.o = o;
    }

    public int getP() {
        return p;
    }

    public void setP(int p) {
        this.p = p;
    }

    public String getQ() {
        return q;
    }

    public void setQ(String q) {
        this.q = q;
    }

    public String getR() {
        return r;
    }

    public void setR(String r) {
        this.r = r;
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    /**
     * Used only with status 1, to choose between showing the refusal message and allowing another
     * cancel request.
     */
    public int getT() {
        return t;
    }

    public void setT(int t) {
        this.t = t;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in the Parcel constructor field for field; each int
        // is written with writeInt and each string with writeString.
        dest.writeString(this.a);
        dest.writeString(this.b);
        dest.writeInt(this.c);
        dest.writeString(this.d);
        dest.writeString(this.e);
        dest.writeString(this.f);
        dest.writeInt(this.g);
        dest.writeInt(this.i);
        dest.writeString(this.j);
        dest.writeString(this.k);
        dest.writeString(this.l);
        dest.writeString(this.m);
        dest.writeString(this.n);
        dest.writeInt(this.o);
        dest.writeInt(this.p);
        dest.writeString(this.q);
        dest.writeString(this.r);
        dest.writeString(this.s);
        dest.writeInt(this.t);
    }

    /**
     * Reads follow writeToParcel exactly; reordering or skipping one line shifts every later
     * field.
     */
    protected OrderBean(Parcel in) {
        this.a = in.readString();
        this.b = in.readString();
        this.c = in.readInt();
        this.d = in.readString();
        this.e = in.readString();
        this.f = in.readString();
        this.g = in.readInt();
        this.i = in.readInt();
        this.j = in.readString();
        this.k = in.readString();
        this.l = in.readString();
        this.m = in.readString();
        this.n = in.readString();
        this.o = in.readInt();
        this.p = in.readInt();
        this.q = in.readString();
        this.r = in.readString();
        this.s = in.readString();
        this.t = in.readInt();
    }

    /**
     * Required by Parcelable; it rebuilds orders passed in Intent extras through the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<OrderBean> CREATOR = new Parcelable.Creator<OrderBean>() {
        @Override
        public OrderBean createFromParcel(Parcel source) {
            return new OrderBean(source);
        }

        @Override
        public OrderBean[] newArray(int size) {
            return new OrderBean[size];
        }
    };
}
