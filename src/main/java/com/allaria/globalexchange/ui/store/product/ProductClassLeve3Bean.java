/*
 * Leaf of the category tree, holding an int id and a name with no child list, so its parceling
 * ends the recursion started by the two upper levels.
 */
package com.allaria.globalexchange.ui.store.product;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 产品三级分类：a 分类id（筛选时提交），b 名称
 */
public class ProductClassLeve3Bean implements Parcelable {

    /**
     * Public like the name, and it stays 0 when never set.
     */
    public int a;

    public String b;

    public ProductClassLeve3Bean() {
    }

    public int getA() {
        return a;
    }

    public void setA(int a) {
        this.a = a;
    }

    public String getB() {
        return b;
    }

    public void setB(String b) {
        this.b = b;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int goes first and must be read first, as the Parcel constructor does; swapping the
        // two lines on one side only would misread both values.
        dest.writeInt(this.a);
        dest.writeString(this.b);
    }

    protected ProductClassLeve3Bean(Parcel in) {
        this.a = in.readInt();
        this.b = in.readString();
    }

    public static final Parcelable.Creator<ProductClassLeve3Bean> CREATOR = new Parcelable.Creator<ProductClassLeve3Bean>() {
        @Override
        public ProductClassLeve3Bean createFromParcel(Parcel source) {
            return new ProductClassLeve3Bean(source);
        }

        @Override
        public ProductClassLeve3Bean[] newArray(int size) {
            return new ProductClassLeve3Bean[size];
        }
    };
}
