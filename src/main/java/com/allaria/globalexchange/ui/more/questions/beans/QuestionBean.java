/*
 * Parcelable question record with five string fields and no parent class. The named getters below
 * return the same fields as the plain ones, so a value set through setA is also what getQuestion
 * returns.
 */
package com.allaria.globalexchange.ui.more.questions.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 问题（常见问题 / 我的提问记录）
 * a 问题内容，b 提问时间，c 回答内容，d 回答时间，f 问题类型名称（与 QuestionType.b 对应）。
 * getQuestion()/getDate()/getAnswer()/getAnswerDate()/getType() 读取的是同一组字段。
 */
public class QuestionBean implements Parcelable {

    private String a;

    private String b;

    private String c;

    private String d;

    private String f;

    /**
     * All five fields stay null until set, so every accessor returns null on a fresh instance.
     */
    public QuestionBean() {
    }

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }

    public String getB() {
        return b;
    }

    public void setB(String b) {
        this.b = b;
    }

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }

    public String getD() {
        return d;
    }

    public void setD(String d) {
        this.d = d;
    }

    public String getF() {
        return f;
    }

    public void setF(String f) {
        this.f = f;
    }

    /** 问题，即 a */
    public String getQuestion() {
        return a;
    }

    /** 提问时间，即 b */
    public String getDate() {
        return b;
    }

    /** 回答，即 c */
    public String getAnswer() {
        return c;
    }

    /** 回答时间，即 d */
    public String getAnswerDate() {
        return d;
    }

    /** 问题类型，即 f */
    public String getType() {
        return f;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order a, b, c, d, f must match the Parcel constructor; a change in one place misaligns
     * every field read after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.a);
        dest.writeString(this.b);
        dest.writeString(this.c);
        dest.writeString(this.d);
        dest.writeString(this.f);
    }

    /**
     * Reads back in the written order; fields written as null come back as null.
     */
    protected QuestionBean(Parcel in) {
        this.a = in.readString();
        this.b = in.readString();
        this.c = in.readString();
        this.d = in.readString();
        this.f = in.readString();
    }

    /**
     * Android recreates the record from a Parcel through this; newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<QuestionBean> CREATOR = new Parcelable.Creator<QuestionBean>() {
        @Override
        public QuestionBean createFromParcel(Parcel source) {
            return new QuestionBean(source);
        }

        @Override
        public QuestionBean[] newArray(int size) {
            return new QuestionBean[size];
        }
    };
}
