/*
 * Carries phone, count and pid for an order and pairs Urls.GetMakeOrderURL with
 * WBSubmitOrderResponse as the answer type.
 */
package cn.ralsavik.needit.model.c2s;

import cn.ralsavik.needit.model.s2c.WBSubmitOrderResponse;
import cn.ralsavik.needit.model.s2c.WBS2cParams;
import cn.ralsavik.needit.utils.Urls;

public class WBSubmitOrderRequest extends WBC2sParams implements WBJsonRequest {
    String phone;
    /**
     * count is a String, so the caller formats the number, and it is sent as given with no check
     * here.
     */
    String count;
    String pid;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    @Override
    public Class<? extends WBS2cParams> getResponseClazz() {
        return WBSubmitOrderResponse.class;
    }

    @Override
    public String getUrl() {
        return Urls.GetMakeOrderURL;
    }
}
