/*
 * Reads WeChat pay parameters from one JSON object into seven strings; each missing key gives an
 * empty string.
 */
package cn.ralsavik.needit.model;

import org.json.JSONObject;

/**
 * WeChat pay parameters, read from the top level of the pay answer. "package" is a Java keyword,
 * so its value is kept as packageProperty.
 */
public class WBPayWeChatBean {
    String appid;
    String partnerid;
    String prepayid;
    String noncestr;
    String timestamp;
    /**
     * Holds the value of the JSON key "package"; callers read it through getPackageProperty.
     */
    String packageProperty;
    String sign;

    public WBPayWeChatBean(JSONObject json) {
        appid = json.optString("appid");
        partnerid = json.optString("partnerid");
        prepayid = json.optString("prepayid");
        noncestr = json.optString("noncestr");
        timestamp = json.optString("timestamp");
        // The key read here is "package", not the field name, and only this line links the two;
        // changing the key would leave the field empty.
        packageProperty = json.optString("package");
        sign = json.optString("sign");
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageProperty() {
        return packageProperty;
    }

    public String getSign() {
        return sign;
    }
}
