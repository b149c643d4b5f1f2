/*
 * Holds the fields that every reply parsed by BaseActivity.doPost carries, since its type
 * parameter must extend this class. doPost reads code to choose between success, dialogs, the
 * browser and error handling, and uses hint and url for the dialog, toast and browser cases. The
 * class is Parcelable so response beans can be put into an Intent.
 */
package com.allaria.globalexchange.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 服务器返回数据的基类：状态码、提示信息、跳转地址.
 */
public class BaseBean implements Parcelable {

    /** 状态码，>=0 成功，负数为错误码. */
    private int code;

    /** 服务器提示信息. */
    private String hint;

    /** 停机等情况下打开的地址. */
    private String url;

    public BaseBean() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them (code, hint, url). A subclass must
     * write and read its own fields after these three to keep the parcel in step.
     */
    protected BaseBean(Parcel in) {
        code = in.readInt();
        hint = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(hint);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
