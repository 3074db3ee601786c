// Stand-in for the Baidu location SDK's BDLocation: one location fix and its result type.
package com.baidu.location;

public class BDLocation {

    /**
     * These values differ from the Baidu SDK's, so compare fix types only by these names, never by
     * number.
     */
    public static final int TypeGpsLocation = 1;
    public static final int TypeNetWorkLocation = 2;
    public static final int TypeOffLineLocation = 3;
    public static final int TypeServerError = 4;
    public static final int TypeNetWorkException = 5;
    public static final int TypeCriteriaException = 6;

    private final int locType;
    private final double latitude;
    private final double longitude;

    public BDLocation(int locType, double latitude, double longitude) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** No carrier information without the Baidu service. */
    public int getOperators() {
        return 0;
    }

    /** Android's location providers give no address, so the address parts are empty. */
    public String getProvince() {
        return "";
    }

    public String getCity() {
        return "";
    }

    public String getStreet() {
        return "";
    }

    public String getStreetNumber() {
        return "";
    }
}
