// Stand-in for the Baidu location SDK's client options, which no registry serves. The stand-in
// LocationService has nothing to tune, so the options carry no settings.
package com.baidu.location.service;

public class LocationClientOption {
}
