// Stand-in for the Baidu location SDK's client options (locating is the device's work). The stand-in
// LocationService has nothing to tune, so the options carry no settings.
package com.baidu.location.service;

public class LocationClientOption {
}
