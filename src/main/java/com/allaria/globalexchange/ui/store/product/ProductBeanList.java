/*
 * Carries a list of ProductBean through a Parcel on top of the fields kept by BaseBean.
 * writeToParcel writes the base fields first and then the typed list, and the Parcel constructor
 * reads them back in the same order, so the two must stay aligned. The CREATOR rebuilds it through
 * that constructor.
 */
package com.allaria.globalexchange.ui.store.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.allaria.globalexchange.base.BaseBean;

import java.util.List;

/**
 * 商品列表
 */
public class ProductBeanList extends BaseBean {


    public static final Parcelable.Creator<ProductBeanList> CREATOR
            = new Parcelable.Creator<ProductBeanList>() {
        public ProductBeanList createFromParcel(Parcel source) {
            return new ProductBeanList(source);
        }

        public ProductBeanList[] newArray(int size) {
            return new ProductBeanList[size];
        }
    };





    private List<ProductBean> a;

    public List<ProductBean> getA() {
        return a;
    }

    public void setA(List<ProductBean> a) {
        this.a = a;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must mirror createTypedArrayList in the Parcel constructor, since typed lists are read
        // back by position.
        dest.writeTypedList(this.a);
    }

    public ProductBeanList() {
    }

    protected ProductBeanList(Parcel in) {
        super(in);
        this.a = in.createTypedArrayList(ProductBean.CREATOR);
    }
}
