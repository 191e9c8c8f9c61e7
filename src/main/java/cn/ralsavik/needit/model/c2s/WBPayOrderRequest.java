/*
 * Pay request that carries a pay type and a trade code, both as text; it is sent to GetPayOrderURL
 * and names no response class.
 */
package cn.ralsavik.needit.model.c2s;

import cn.ralsavik.needit.utils.Urls;

/**
 * Sent with doNetWithOrgResp: the caller parses the raw answer itself.
 */
public class WBPayOrderRequest extends WBC2sParams implements WBJsonRequest {
    String pay_type;
    String trade_code;

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public void setTrade_code(String trade_code) {
        this.trade_code = trade_code;
    }

    @Override
    public String getUrl() {
        return Urls.GetPayOrderURL;
    }
}
