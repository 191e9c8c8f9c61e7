// Stand-in for the Baidu map SDK's SDKInitializer (a map renderer, not rebuilt here). The stand-in map
// classes need no native engine, so there is nothing to initialise.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private SDKInitializer() {
    }

    /**
     * Does nothing, while the real method loads the map engine before any MapView is used.
     */
    public static void initialize(Context context) {
    }
}
