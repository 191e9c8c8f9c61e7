// Stand-in for the Baidu push SDK's PushManager (a server's service). Push messages come from
// Baidu's servers; this stand-in only logs the start request.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {
    private PushManager() {
    }

    public static void startWork(Context context, int loginType, String apiKey) {
        // Only logs, while the real SDK starts Baidu's push service.
        Log.i("PushManager", "push service not available; startWork(" + loginType + ", " + apiKey + ") ignored");
    }
}
