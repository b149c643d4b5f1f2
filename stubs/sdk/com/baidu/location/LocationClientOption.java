// Stand-in for the Baidu location SDK's LocationClientOption.
package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's LocationClientOption. The stand-in client reads only
 * isNeedAddress; the rest is kept as given.
 */
public class LocationClientOption {

    LocationMode locationMode;
    String coorType;
    int scanSpan;
    boolean isNeedAddress;
    boolean needDeviceDirect;

    public LocationClientOption() {
    }

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    /**
     * Ignored here; the SDK returns fixes in this coordinate type.
     */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
        this.needDeviceDirect = needDeviceDirect;
    }

    public enum LocationMode {
        Hight_Accuracy
    }
}
