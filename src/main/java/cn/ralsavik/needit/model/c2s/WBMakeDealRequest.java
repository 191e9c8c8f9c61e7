/*
 * Request carrying a trade_code that is sent to Urls.GetOrderDealURL, with the reply parsed as
 * WBMakeDealResponse. It has the same field and response type as WBChannelIdRequest but a
 * different URL.
 */
package cn.ralsavik.needit.model.c2s;

import cn.ralsavik.needit.model.s2c.WBMakeDealResponse;
import cn.ralsavik.needit.model.s2c.WBS2cParams;
import cn.ralsavik.needit.utils.Urls;

public class WBMakeDealRequest extends WBC2sParams implements WBJsonRequest {
    String trade_code;

    public String getTrade_code() {
        return trade_code;
    }

    public void setTrade_code(String trade_code) {
        this.trade_code = trade_code;
    }

    @Override
    public Class<? extends WBS2cParams> getResponseClazz() {
        return WBMakeDealResponse.class;
    }

    @Override
    public String getUrl() {
        return Urls.GetOrderDealURL;
    }
}
