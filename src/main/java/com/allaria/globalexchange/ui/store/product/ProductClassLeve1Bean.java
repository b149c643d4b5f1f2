/*
 * Top level of a three-level category tree: each node holds a name and a list of second-level
 * nodes, and those hold third-level ones. Parceling recurses down the tree, with each level
 * writing its list through writeTypedList and reading it back with the child class's CREATOR.
 */
package com.allaria.globalexchange.ui.store.product;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 产品一级分类：b 名称，c 二级分类列表
 */
public class ProductClassLeve1Bean implements Parcelable {

    /**
     * Both fields are public as well as having getters and setters, so code can assign them
     * directly without going through the setters.
     */
    public String b;

    public List<ProductClassLeve2Bean> c;

    public ProductClassLeve1Bean() {
    }

    public String getB() {
        return b;
    }

    public void setB(String b) {
        this.b = b;
    }

    public List<ProductClassLeve2Bean> getC() {
        return c;
    }

    public void setC(List<ProductClassLeve2Bean> c) {
        this.c = c;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.b);
        // A null child list travels as -1 and comes back null, not empty.
        dest.writeTypedList(this.c);
    }

    protected ProductClassLeve1Bean(Parcel in) {
        this.b = in.readString();
        this.c = in.createTypedArrayList(ProductClassLeve2Bean.CREATOR);
    }

    public static final Parcelable.Creator<ProductClassLeve1Bean> CREATOR = new Parcelable.Creator<ProductClassLeve1Bean>() {
        @Override
        public ProductClassLeve1Bean createFromParcel(Parcel source) {
            return new ProductClassLeve1Bean(source);
        }

        @Override
        public ProductClassLeve1Bean[] newArray(int size) {
            return new ProductClassLeve1Bean[size];
        }
    };
}
