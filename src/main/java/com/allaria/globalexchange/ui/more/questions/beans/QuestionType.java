/*
 * Parcelable question category with an int a and a string b and no parent class; getId and getName
 * read the same fields as getA and getB.
 */
package com.allaria.globalexchange.ui.more.questions.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 问题类型：a 类型id，b 类型名称（分组标题，与 QuestionBean.f 对应）
 * getId()/getName() 读取的是同一组字段。
 */
public class QuestionType implements Parcelable {

    private int a;

    private String b;

    /**
     * a starts at 0 and b at null until set.
     */
    public QuestionType() {
    }

    public int getA() {
        return a;
    }

    public void setA(int a) {
        this.a = a;
    }

    public String getB() {
        return b;
    }

    public void setB(String b) {
        this.b = b;
    }

    /** 类型id，即 a */
    public int getId() {
        return a;
    }

    /** 类型名称，即 b */
    public String getName() {
        return b;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Written as an int, then a string. A Parcel carries no field names, so the constructor must
     * call readInt before readString.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.a);
        dest.writeString(this.b);
    }

    protected QuestionType(Parcel in) {
        this.a = in.readInt();
        this.b = in.readString();
    }

    public static final Parcelable.Creator<QuestionType> CREATOR = new Parcelable.Creator<QuestionType>() {
        @Override
        public QuestionType createFromParcel(Parcel source) {
            return new QuestionType(source);
        }

        @Override
        public QuestionType[] newArray(int size) {
            return new QuestionType[size];
        }
    };
}
