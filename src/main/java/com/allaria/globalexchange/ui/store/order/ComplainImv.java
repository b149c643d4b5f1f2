/*
 * Holds the two URL strings of one complaint image and carries them through a Parcel after the
 * BaseBean fields. writeToParcel writes fullFileUrl and then fileUrl, and the Parcel constructor
 * reads them back in that same order, so any new field must be written and read at the same
 * position.
 */
package com.allaria.globalexchange.ui.store.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.allaria.globalexchange.base.BaseBean;

public class ComplainImv extends BaseBean {
	private String fullFileUrl;
	private String fileUrl;

	public String getFullFileUrl() {
		return fullFileUrl;
	}

	public void setFullFileUrl(String fullFileUrl) {
		this.fullFileUrl = fullFileUrl;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.fullFileUrl);
		dest.writeString(this.fileUrl);
	}

	public ComplainImv() {
	}

	/**
	 * Must call super(in) first, because writeToParcel writes the base fields before the two URLs.
	 */
	protected ComplainImv(Parcel in) {
		super(in);
		this.fullFileUrl = in.readString();
		this.fileUrl = in.readString();
	}

	public static final Parcelable.Creator<ComplainImv> CREATOR = new Parcelable.Creator<ComplainImv>() {
		@Override
		public ComplainImv createFromParcel(Parcel source) {
			return new ComplainImv(source);
		}

		@Override
		public ComplainImv[] newArray(int size) {
			return new ComplainImv[size];
		}
	};
}
