/*
 * Carries an int status and two picture URL strings and implements Parcelable so instances can
 * travel between Android components, writing and reading its own fields after those handled by
 * BaseBean.
 */
package com.allaria.globalexchange.ui.mine;

import android.os.Parcel;
import android.os.Parcelable;

import com.allaria.globalexchange.base.BaseBean;

/**
 * 上传头像
 */
public class UploadAvataBean extends BaseBean {



	private int status;
	private String picUrl;
	private String fullPicUrl;
	
	
    public String getFullPicUrl() {
		return fullPicUrl;
	}
	public void setFullPicUrl(String fullPicUrl) {
		this.fullPicUrl = fullPicUrl;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Superclass fields go first, then status, picUrl and fullPicUrl; the Parcel constructor
		// reads in this exact order, so any added field must take the same position in both.
		super.writeToParcel(dest, flags);
		dest.writeInt(this.status);
		dest.writeString(this.picUrl);
		dest.writeString(this.fullPicUrl);
	}

	public UploadAvataBean() {
	}

	protected UploadAvataBean(Parcel in) {
		super(in);
		this.status = in.readInt();
		this.picUrl = in.readString();
		this.fullPicUrl = in.readString();
	}

	/**
	 * Android calls CREATOR to rebuild single instances through the protected Parcel constructor
	 * and to allocate arrays of the requested size.
	 */
	public static final Parcelable.Creator<UploadAvataBean> CREATOR = new Parcelable.Creator<UploadAvataBean>() {
		@Override
		public UploadAvataBean createFromParcel(Parcel source) {
			return new UploadAvataBean(source);
		}

		@Override
		public UploadAvataBean[] newArray(int size) {
			return new UploadAvataBean[size];
		}
	};


}
