/*
 * Holds the product category tree as a list of level-one category beans and makes it Parcelable.
 * The base fields from BaseBean are written and read first, then the typed list using
 * ProductClassLeve1Bean.CREATOR, in matching order. describeContents defers to the base class, and
 * toString prints the list for logging.
 */
package com.allaria.globalexchange.ui.store.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.allaria.globalexchange.base.BaseBean;

import java.util.List;

/**
 * 产品分类 bean
 */
public class ProductClassBean extends BaseBean {
    public static final Parcelable.Creator<ProductClassBean> CREATOR
            = new Parcelable.Creator<ProductClassBean>() {
        public ProductClassBean createFromParcel(Parcel source) {
            return new ProductClassBean(source);
        }
        public ProductClassBean[] newArray(int size) {
            return new ProductClassBean[size];
        }
    };

    //分类数据
    public List<ProductClassLeve1Bean> a;


    public List<ProductClassLeve1Bean> getA() {
        return a;
    }

    public void setA(List<ProductClassLeve1Bean> a) {
        this.a = a;
    }


    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public String toString() {
        return "ProductClassBean{" +
                "a='" + a + '\'' +
                '}';
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.a);
    }



    public ProductClassBean() {
    }

    public ProductClassBean(Parcel in) {
        super(in);
        // Read after the base fields because writeToParcel writes the list after
        // super.writeToParcel.
        this.a = in.createTypedArrayList(ProductClassLeve1Bean.CREATOR);
    }


}
