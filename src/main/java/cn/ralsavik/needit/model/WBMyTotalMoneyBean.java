/*
 * Holds the wallet total read from JSON; a missing "data" key leaves it as an empty string.
 */
package cn.ralsavik.needit.model;

import org.json.JSONObject;

/**
 * The wallet's total, as text, from the "data" key of the answer.
 */
public class WBMyTotalMoneyBean {
    String data;

    public WBMyTotalMoneyBean(JSONObject json) {
        data = json.optString("data");
    }

    public String getData() {
        return data;
    }
}
