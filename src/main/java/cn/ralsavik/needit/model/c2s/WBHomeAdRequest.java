/*
 * Parameterless request for the home-screen ads at Urls.GetHomeHeadAdURL, with the reply parsed as
 * WBHomeAdResponse.
 */
package cn.ralsavik.needit.model.c2s;

import cn.ralsavik.needit.model.s2c.WBHomeAdResponse;
import cn.ralsavik.needit.model.s2c.WBS2cParams;
import cn.ralsavik.needit.utils.Urls;

public class WBHomeAdRequest extends WBC2sParams implements WBJsonRequest {

    @Override
    public Class<? extends WBS2cParams> getResponseClazz() {
        return WBHomeAdResponse.class;
    }

    @Override
    public String getUrl() {
        return Urls.GetHomeHeadAdURL;
    }
}
