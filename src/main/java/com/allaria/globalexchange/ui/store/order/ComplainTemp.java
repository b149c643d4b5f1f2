/*
 * Wraps one ComplainImv as the data of a BaseBean response, and the upload callback parses its
 * JSON into this type. After the base fields, the nested image is written with writeParcelable and
 * read back with ComplainImv's class loader.
 */
package com.allaria.globalexchange.ui.store.order;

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
		// Flags are passed as 0 here regardless of the flags this method receives.
		dest.writeParcelable(this.data, 0);
	}

	public ComplainTemp() {
	}

	protected ComplainTemp(Parcel in) {
		super(in);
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
}
