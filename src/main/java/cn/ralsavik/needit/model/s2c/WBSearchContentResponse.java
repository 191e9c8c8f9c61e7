/*
 * Parses a search answer in its constructor, reading status, err_msg and then one WBNewDataBean
 * per element of data, in order.
 */
package cn.ralsavik.needit.model.s2c;

import cn.ralsavik.needit.model.WBNewDataBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds itself from the raw answer of a search. data is never null: it stays empty when the
 * answer has no data array.
 */
public class WBSearchContentResponse extends WBS2cParams {
    List<WBNewDataBean> data = new ArrayList<WBNewDataBean>();

    public WBSearchContentResponse(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            // optInt yields 0 when status is missing, so such a reply reads as failure.
            status = json.optInt("status");
            err_msg = json.optString("err_msg");
            JSONArray array = json.optJSONArray("data");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    data.add(new WBNewDataBean(array.getJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            // Bad JSON, or an array element that is not an object, is only logged; fields and
            // beans parsed before the error stay as they are.
            e.printStackTrace();
        }
    }

    public List<WBNewDataBean> getData() {
        return data;
    }
}
