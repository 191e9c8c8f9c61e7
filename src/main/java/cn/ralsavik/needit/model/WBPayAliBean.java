/*
 * Reads the Alipay order string and its sign from one JSON object.
 */
package cn.ralsavik.needit.model;

import org.json.JSONObject;

/**
 * Alipay pay parameters, read from the top level of the pay answer: the order string and its sign.
 */
public class WBPayAliBean {
    String str;
    String sign;

    /**
     * optString gives an empty string for a missing key, so neither field is left null.
     */
    public WBPayAliBean(JSONObject json) {
        str = json.optString("str");
        sign = json.optString("sign");
    }

    public String getStr() {
        return str;
    }

    public String getSign() {
        return sign;
    }
}
