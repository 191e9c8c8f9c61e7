// Stand-in for the WeChat SDK's WXAPIFactory, which no registry serves. Billing stand-in: it acts as
// a device without the WeChat app, so registering and sending fail and nothing gets paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                // Always false, while the real call registers with an installed WeChat app.
                return false;
            }

            @Override
            public boolean sendReq(PayReq req) {
                Log.i("WXAPI", "WeChat is not installed; pay request " + req.prepayId + " not sent");
                return false;
            }
        };
    }
}
