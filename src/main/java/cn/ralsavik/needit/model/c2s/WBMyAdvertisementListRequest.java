/*
 * Paged activity list request for the given id: page and id are set as text, the call goes to
 * GetAdvertisementURL, and the answer is read as WBMyAdvertisementResponse.
 */
package cn.ralsavik.needit.model.c2s;

import cn.ralsavik.needit.model.s2c.WBMyAdvertisementResponse;
import cn.ralsavik.needit.model.s2c.WBS2cParams;
import cn.ralsavik.needit.utils.Urls;

public class WBMyAdvertisementListRequest extends WBC2sParams implements WBJsonRequest {
    String page;
    String id;

    public void setPage(String page) {
        this.page = page;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public Class<? extends WBS2cParams> getResponseClazz() {
        return WBMyAdvertisementResponse.class;
    }

    @Override
    public String getUrl() {
        return Urls.GetAdvertisementURL;
    }
}
