/*
 * Makes a list of QuestionBean travel as a Parcelable BaseBean. writeToParcel lets BaseBean write
 * its own fields first and then appends the typed list. The Parcel constructor, reached through
 * CREATOR, reads the values back in that same order.
 */
package com.allaria.globalexchange.ui.more.questions.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.allaria.globalexchange.base.BaseBean;

import java.util.List;

public class QuestionBeanList extends BaseBean {

    public QuestionBeanList() {
    }

    // Field name matches the response key "a"
    private List<QuestionBean> a;
    public List<QuestionBean> getA() {
        return a;
    }

    public void setA(List<QuestionBean> a) {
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

    /**
     * Reads must follow the order that writeToParcel writes in: super's fields first, then the
     * list. A null list written by writeTypedList comes back as null, not as an empty list.
     */
    protected QuestionBeanList(Parcel in) {
        super(in);
        this.a = in.createTypedArrayList(QuestionBean.CREATOR);
    }

    public static final Parcelable.Creator<QuestionBeanList> CREATOR = new Parcelable.Creator<QuestionBeanList>() {
        @Override
        public QuestionBeanList createFromParcel(Parcel source) {
            return new QuestionBeanList(source);
        }

        @Override
        public QuestionBeanList[] newArray(int size) {
            return new QuestionBeanList[size];
        }
    };
}
