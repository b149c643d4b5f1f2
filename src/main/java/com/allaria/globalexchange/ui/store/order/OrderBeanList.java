/*
 * Parcelable response bean carrying a list of OrderBean. writeToParcel writes the BaseBean fields
 * and then the list, and the Parcel constructor reads them back in that order, so both sides must
 * change together.
 */
package com.allaria.globalexchange.ui.store.order;

import android.os.Parcel;

import com.allaria.globalexchange.base.BaseBean;

import java.util.List;

public class OrderBeanList extends BaseBean {

	public static final Creator<OrderBeanList> CREATOR = new Creator<OrderBeanList>() {
		public OrderBeanList createFromParcel(android.os.Parcel source) {
			return new OrderBeanList(source);
		}

		public OrderBeanList[] newArray(int size) {
			return new OrderBeanList[size];
		}
	};
	private List<OrderBean> a;

	public List<OrderBean> getA() {
		return a;
	}

	public void setA(List<OrderBean> a) {
		this.a = a;
	}

	@Override
	public String toString() {
		return "OrderBeanList{" + "a=" + a + '}';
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

	public OrderBeanList() {
	}

	protected OrderBeanList(Parcel in) {
		super(in);
		// Gives null when a null list was written, so a may be null after unparceling.
		this.a = in.createTypedArrayList(OrderBean.CREATOR);
	}
}
