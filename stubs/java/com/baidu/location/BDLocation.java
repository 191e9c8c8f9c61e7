// Stand-in for the Baidu location SDK's BDLocation (locating is the device's work): one position fix.
package com.baidu.location;

public class BDLocation {
    /** A fix taken from the device's last known location. */
    public static final int TypeCacheLocation = 65;
    /** The locating failed on the server side; callers ignore such fixes. */
    public static final int TypeServerError = 167;

    private final double latitude;
    private final double longitude;
    private final String city;
    private final int locType;

    public BDLocation(double latitude, double longitude, String city, int locType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The city name, or null when the fix does not know it. */
    public String getCity() {
        return city;
    }

    public int getLocType() {
        return locType;
    }
}
