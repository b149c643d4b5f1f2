/*
 * Parcelable response wrapper that adds a list a of EdgSuperListBean records to the BaseBean
 * fields.
 */
package com.allaria.globalexchange.ui.wealth.edginfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.allaria.globalexchange.base.BaseBean;

import java.util.ArrayList;

public class EdgSuperBean extends BaseBean {

    private ArrayList<EdgSuperListBean> a;


    /**
     * Returns null until setA is called or a list is read from a Parcel.
     */
    public ArrayList<EdgSuperListBean> getA() {
        return a;
    }

    public void setA(ArrayList<EdgSuperListBean> a) {
        this.a = a;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the BaseBean fields first and the typed list after them. The Parcel constructor must
     * read them back in that same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(a);
    }

    public EdgSuperBean() {
    }

    protected EdgSuperBean(Parcel in) {
        super(in);
        // A list written as null comes back as null: writeTypedList writes a length of -1 and
        // createTypedArrayList returns null for it.
        this.a = in.createTypedArrayList(EdgSuperListBean.CREATOR);
    }

    /**
     * Lets Android rebuild the bean from a Parcel through the protected constructor, and create
     * typed arrays of it.
     */
    public static final Parcelable.Creator<EdgSuperBean> CREATOR = new Parcelable.Creator<EdgSuperBean>() {
        @Override
        public EdgSuperBean createFromParcel(Parcel source) {
            return new EdgSuperBean(source);
        }

        @Override
        public EdgSuperBean[] newArray(int size) {
            return new EdgSuperBean[size];
        }
    };
}
