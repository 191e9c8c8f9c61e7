/*
 * Parameterless request for the home-screen notices at Urls.GetHomeHeadNoticeURL, with the reply
 * parsed as WBHomeNoticeResponse.
 */
package cn.ralsavik.needit.model.c2s;

import cn.ralsavik.needit.model.s2c.WBHomeNoticeResponse;
import cn.ralsavik.needit.model.s2c.WBS2cParams;
import cn.ralsavik.needit.utils.Urls;

public class WBHomeNoticeRequest extends WBC2sParams implements WBJsonRequest {
    @Override
    public Class<? extends WBS2cParams> getResponseClazz() {
        return WBHomeNoticeResponse.class;
    }

    @Override
    public String getUrl() {
        return Urls.GetHomeHeadNoticeURL;
    }
}
