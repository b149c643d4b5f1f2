/*
 * A response wrapper that keeps a list of HistroyListBean rows, read through getA, and adds Parcel
 * support on top of BaseBean's own fields. writeToParcel writes the superclass fields first and
 * then the typed list, and the Parcel constructor reads them back in that same order, so both must
 * change together.
 */
package com.allaria.globalexchange.ui.wealth.myorder;

import android.os.Parcel;
import android.os.Parcelable;

import com.allaria.globalexchange.base.BaseBean;

import java.util.ArrayList;

public class HistroyBean extends BaseBean {

	private ArrayList<HistroyListBean> a;

	public ArrayList<HistroyListBean> getA() {
		return a;
	}

	public void setA(ArrayList<HistroyListBean> a) {
		this.a = a;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeTypedList(a);
	}

	public HistroyBean() {
		super();
	}

	protected HistroyBean(Parcel in) {
		super(in);
		// Reads with HistroyListBean.CREATOR to match the writeTypedList call in writeToParcel.
		a = in.createTypedArrayList(HistroyListBean.CREATOR);
	}

	public static final Parcelable.Creator<HistroyBean> CREATOR = new Parcelable.Creator<HistroyBean>() {
		@Override
		public HistroyBean createFromParcel(Parcel source) {
			return new HistroyBean(source);
		}

		@Override
		public HistroyBean[] newArray(int size) {
			return new HistroyBean[size];
		}
	};

}
