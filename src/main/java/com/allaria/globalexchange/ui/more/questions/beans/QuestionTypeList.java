/*
 * Wraps a list of QuestionType as a Parcelable BaseBean. BaseBean writes its own fields before the
 * typed list is appended, and CREATOR rebuilds the object through the Parcel constructor, which
 * reads the values back in that same order.
 */
package com.allaria.globalexchange.ui.more.questions.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.allaria.globalexchange.base.BaseBean;

import java.util.List;

public class QuestionTypeList extends BaseBean {

    // Field name matches the response key "a"
    private List<QuestionType> a;

    public QuestionTypeList() {
    }

    public List<QuestionType> getA() {
        return a;
    }

    public void setA(List<QuestionType> a) {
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
     * The super call has to come before the list read, to match the write order in writeToParcel.
     * A null list written by writeTypedList is read back as null.
     */
    protected QuestionTypeList(Parcel in) {
        super(in);
        this.a = in.createTypedArrayList(QuestionType.CREATOR);
    }

    public static final Parcelable.Creator<QuestionTypeList> CREATOR = new Parcelable.Creator<QuestionTypeList>() {
        @Override
        public QuestionTypeList createFromParcel(Parcel source) {
            return new QuestionTypeList(source);
        }

        @Override
        public QuestionTypeList[] newArray(int size) {
            return new QuestionTypeList[size];
        }
    };
}
