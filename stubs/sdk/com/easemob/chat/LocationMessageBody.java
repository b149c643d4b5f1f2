// Stand-in for the Easemob IM SDK (2.x API): location body (address and coordinates).
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

public class LocationMessageBody extends MessageBody {

    private final String address;
    private final double latitude;
    private final double longitude;

    public LocationMessageBody(String address, double latitude, double longitude) {
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    public static final Parcelable.Creator<LocationMessageBody> CREATOR = new Parcelable.Creator<LocationMessageBody>() {
        @Override
        public LocationMessageBody createFromParcel(Parcel source) {
            return new LocationMessageBody(source.readString(), source.readDouble(), source.readDouble());
        }

        @Override
        public LocationMessageBody[] newArray(int size) {
            return new LocationMessageBody[size];
        }
    };

    @Override
    public String toString() {
        return "location:" + address + "," + latitude + "," + longitude;
    }
}
