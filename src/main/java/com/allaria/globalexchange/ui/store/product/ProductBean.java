/*
 * Holds product values for the store screens and passes them between screens as a Parcelable,
 * adding its own fields after BaseBean's parcel data. Most values stay as the strings received,
 * numbers included, so callers must parse them; only the two ids are ints. The Parcel constructor
 * must read the fields in exactly the order writeToParcel writes them, after the BaseBean part.
 */
package com.allaria.globalexchange.ui.store.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.allaria.globalexchange.base.BaseBean;

import java.util.List;

/**
 * 产品信息（产品列表项、产品详情 /c/lm 返回数据）
 */
public class ProductBean extends BaseBean {

    /** 产品名称 */
    private String a;

    /** 单价（蓝券，整数字符串） */
    private String b;

    /** 产品图片地址列表（详情页图片条、确认页轮播） */
    private List<String> d;

    /** 产品缩略图地址（列表用） */
    private String e;

    /** 库存数量（整数字符串） */
    private String f;

    /** 产品描述：http/www 开头为网址，否则为 HTML 内容 */
    private String g;

    /** 产品id */
    private int h;

    /** 是否已收藏，"0"：未收藏，"1"：已收藏 */
    private String i;

    /** 所属商家id */
    private int j;

    /** 商家名称 */
    private String k;

    /** 商家电话 */
    private String l;

    /** 商家经度（百度坐标 BD-09） */
    private String m;

    /** 商家纬度（百度坐标 BD-09） */
    private String n;

    /** 下架标记，"0"：在售，其他：已下架 */
    private String o;

    /** 商家环信id */
    private String p;

    /** 商家地址 */
    private String q;

    public ProductBean() {
    }

    /**
     * 只有名称的产品（首页占位用）
     */
    public ProductBean(String a) {
        // Every other field keeps its default: the strings and the list stay null and both ints
        // stay 0.
        this.a = a;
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

    /**
     * Returns the live list, so additions or removals by the caller change this bean.
     */
    public List<String> getD() {
        return d;
    }

    public void setD(List<String> d) {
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

    /**
     * Stays 0 when never set, for example in a bean made with the name-only constructor.
     */
    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public String getI() {
        return i;
    }

    public void setI(String i) {
        this.i = i;
    }

    public int getJ() {
        return j;
    }

    public void setJ(int j) {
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

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    public String getO() {
        return o;
    }

    public void setO(String o) {
        this.o = o;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public String getQ() {
        return q;
    }

    public void setQ(String q) {
        this.q = q;
    }

    /**
     * 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // BaseBean's part goes first, and the Parcel constructor calls super(in) first to stay in
        // step with it.
        super.writeToParcel(dest, flags);
        dest.writeString(this.a);
        dest.writeString(this.b);
        // A null list is written as -1 and read back as null by createStringArrayList, not as an
        // empty list.
        dest.writeStringList(this.d);
        dest.writeString(this.e);
        dest.writeString(this.f);
        dest.writeString(this.g);
        // Ints are written raw, and any reordering here or below must be copied into the Parcel
        // constructor, or every later field reads the wrong bytes.
        dest.writeInt(this.h);
        dest.writeString(this.i);
        dest.writeInt(this.j);
        dest.writeString(this.k);
        dest.writeString(this.l);
        dest.writeString(this.m);
        dest.writeString(this.n);
        dest.writeString(this.o);
        dest.writeString(this.p);
        dest.writeString(this.q);
    }

    /**
     * Called through CREATOR. Reading one field too many or too few shifts every value after it.
     */
    protected ProductBean(Parcel in) {
        super(in);
        this.a = in.readString();
        this.b = in.readString();
        this.d = in.createStringArrayList();
        this.e = in.readString();
        this.f = in.readString();
        this.g = in.readString();
        this.h = in.readInt();
        this.i = in.readString();
        this.j = in.readInt();
        this.k = in.readString();
        this.l = in.readString();
        this.m = in.readString();
        this.n = in.readString();
        this.o = in.readString();
        this.p = in.readString();
        this.q = in.readString();
    }

    /**
     * Lets Intent extras and Bundles rebuild the bean. newArray only sizes an empty array.
     */
    public static final Parcelable.Creator<ProductBean> CREATOR = new Parcelable.Creator<ProductBean>() {
        @Override
        public ProductBean createFromParcel(Parcel source) {
            return new ProductBean(source);
        }

        @Override
        public ProductBean[] newArray(int size) {
            return new ProductBean[size];
        }
    };
}
