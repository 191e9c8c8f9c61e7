/*
 * Parses a JSON string into a status code, an activity-detail bean and a shop-info bean, all in
 * the constructor, and exposes them through plain getters and setters.
 */
package cn.ralsavik.needit.model.s2c;

import cn.ralsavik.needit.model.WBActivityDetailBean;
import cn.ralsavik.needit.model.WBShopInfoBean;

import org.json.JSONException;
import org.json.JSONObject;

public class WBActivityDetailResponse {
    WBActivityDetailBean data;
    WBShopInfoBean shop;
    int status;

    /**
     * Status is read first, and both nested objects are looked up before either bean is built. Any
     * JSONException is swallowed, so a missing key leaves the fields partly set. For example, with
     * no "shop" key, status is stored but data stays null, and status stays 0 if the text is not
     * JSON at all.
     */
    public WBActivityDetailResponse(String jsonStr){
        try {
            JSONObject dataJson = new JSONObject(jsonStr);
            status = dataJson.getInt("status");
            JSONObject detailJson = dataJson.getJSONObject("data");
            JSONObject shopJson = dataJson.getJSONObject("shop");
            data = new WBActivityDetailBean(detailJson);
            shop = new WBShopInfoBean(shopJson);
        } catch (JSONException e) {
        }

    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public WBShopInfoBean getShop() {
        return shop;
    }

    public void setShop(WBShopInfoBean shop) {
        this.shop = shop;
    }

    public WBActivityDetailBean getData() {
        return data;
    }

    public void setData(WBActivityDetailBean data) {
        this.data = data;
    }
}
