/*
 * Parcelable notice with two strings. Unlike the response beans that extend BaseBean, it has no
 * parent class, so its parcel holds just a, then b.
 */
package com.allaria.globalexchange.ui.more.notice;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

/**
 * 消息（公告）：a 标题，b 内容（HTML）
 * 列表用 getTitle()/getContent() 读取：标题即 a，内容是 b 去掉标签后的文字。
 */
public class NoticeBean implements Parcelable {

    private String a;

    private String b;

    public NoticeBean() {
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

    /** 标题，即 a */
    public String getTitle() {
        return a;
    }

    /** 内容，b 去掉 HTML 标签后的文字 */
    public String getContent() {
        // fromHtml drops the markup, and trim removes the trailing newlines that block tags add:
        // "<p>Hi</p>" becomes "Hi". A null b returns null instead of throwing.
        return b == null ? null : Html.fromHtml(b).toString().trim();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay in step with the Parcel constructor, which reads a, then b.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.a);
        dest.writeString(this.b);
    }

    protected NoticeBean(Parcel in) {
        this.a = in.readString();
        this.b = in.readString();
    }

    public static final Parcelable.Creator<NoticeBean> CREATOR = new Parcelable.Creator<NoticeBean>() {
        @Override
        public NoticeBean createFromParcel(Parcel source) {
            return new NoticeBean(source);
        }

        @Override
        public NoticeBean[] newArray(int size) {
            return new NoticeBean[size];
        }
    };
}
