/*
 * Middle level of the category tree: a name plus a list of third-level nodes. The list is parceled
 * after the name and rebuilt with ProductClassLeve3Bean.CREATOR.
 */
package com.allaria.globalexchange.ui.store.product;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 产品二级分类：b 名称，c 三级分类列表
 */
public class ProductClassLeve2Bean implements Parcelable {

    public String b;

    public List<ProductClassLeve3Bean> c;

    public ProductClassLeve2Bean() {
    }

    public String getB() {
        return b;
    }

    public void setB(String b) {
        this.b = b;
    }

    public List<ProductClassLeve3Bean> getC() {
        return c;
    }

    public void setC(List<ProductClassLeve3Bean> c) {
        this.c = c;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.b);
        // Writes -1 for a null list, which reads back as null rather than as an empty list, so
        // code walking the tree must check for null at each level.
        dest.writeTypedList(this.c);
    }

    protected ProductClassLeve2Bean(Parcel in) {
        this.b = in.readString();
        this.c = in.createTypedArrayList(ProductClassLeve3Bean.CREATOR);
    }

    public static final Parcelable.Creator<ProductClassLeve2Bean> CREATOR = new Parcelable.Creator<ProductClassLeve2Bean>() {
        @Override
        public ProductClassLeve2Bean createFromParcel(Parcel source) {
            return new ProductClassLeve2Bean(source);
        }

        @Override
        public ProductClassLeve2Bean[] newArray(int size) {
            return new ProductClassLeve2Bean[size];
        }
    };
}
