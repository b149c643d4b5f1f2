/*
 * Wraps a single ComplainImv under data and is the type the order complaint screen parses its
 * photo upload response into. It is Parcelable on top of BaseBean: the base fields are written
 * first, then data as a nested Parcelable.
 */
package com.allaria.globalexchange.ui.store.order.complain;

import android.os.Parcel;
import android.os.Parcelable;

import com.allaria.globalexchange.base.BaseBean;

public class ComplainTemp extends BaseBean {


    private ComplainImv data;

    public ComplainImv getData() {
        return data;
    }

    public void setData(ComplainImv data) {
        this.data = data;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.data, 0);
    }

    public ComplainTemp() {
    }

    protected ComplainTemp(Parcel in) {
        super(in);
        // The ComplainImv class loader lets readParcelable find that type's CREATOR; a null data
        // written by writeParcelable reads back as null.
        this.data = in.readParcelable(ComplainImv.class.getClassLoader());
    }

    public static final Parcelable.Creator<ComplainTemp> CREATOR = new Parcelable.Creator<ComplainTemp>() {
        @Override
        public ComplainTemp createFromParcel(Parcel source) {
            return new ComplainTemp(source);
        }

        @Override
        public ComplainTemp[] newArray(int size) {
            return new ComplainTemp[size];
        }
    };

    @Override
    public String toString() {
        return "ComplainTemp{" +
                "data=" + data +
                "} " + super.toString();
    }
}
