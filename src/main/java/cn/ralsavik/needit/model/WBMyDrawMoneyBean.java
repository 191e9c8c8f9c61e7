/*
 * Reads a withdrawal answer from one JSON object.
 */
package cn.ralsavik.needit.model;

import org.json.JSONObject;

/**
 * The answer to a withdrawal: status 1 means done, otherwise err_msg says why not.
 */
public class WBMyDrawMoneyBean {
    int status;
    String err_msg;

    /**
     * optInt and optString do not throw here: a missing status reads as 0 and a missing err_msg as
     * an empty string.
     */
    public WBMyDrawMoneyBean(JSONObject json) {
        status = json.optInt("status");
        err_msg = json.optString("err_msg");
    }

    public int getStatus() {
        return status;
    }

    public String getErr_msg() {
        return err_msg;
    }
}
