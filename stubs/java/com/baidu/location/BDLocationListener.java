// Stand-in for the Baidu location SDK's BDLocationListener (locating is the device's work).
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
