// Stand-in for the Easemob IM SDK (2.x API): base of file-carrying bodies. Both URLs are local file paths
// here: "uploading" makes remoteUrl the sender's local file, "downloading" copies it to localUrl.
package com.easemob.chat;

import android.os.Parcel;

import java.io.File;

public abstract class FileMessageBody extends MessageBody {

    String fileName;
    String localUrl;
    String remoteUrl;
    String secret;

    protected FileMessageBody(File file) {
        fileName = file.getName();
        localUrl = file.getAbsolutePath();
    }

    protected FileMessageBody(Parcel source) {
        fileName = source.readString();
        localUrl = source.readString();
        remoteUrl = source.readString();
        secret = source.readString();
    }

    public String getFileName() {
        return fileName;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getSecret() {
        return secret;
    }

    /** The in-process "upload": the local file itself becomes the remote copy. */
    void markUploaded() {
        if (remoteUrl == null || remoteUrl.length() == 0) {
            remoteUrl = localUrl;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(localUrl);
        dest.writeString(remoteUrl);
        dest.writeString(secret);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ":" + fileName + ",local=" + localUrl + ",remote=" + remoteUrl;
    }
}
