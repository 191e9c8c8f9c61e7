/*
 * Paged home list request filtered by type and city. It shares GetHomeDataListURL and its three
 * fields with WBNewShopListRequest and differs only in reading the answer as
 * WBNewProductListResponse.
 */
package cn.ralsavik.needit.model.c2s;

import cn.ralsavik.needit.model.s2c.WBNewProductListResponse;
import cn.ralsavik.needit.model.s2c.WBS2cParams;
import cn.ralsavik.needit.utils.Urls;

public class WBNewProductListRequest extends WBC2sParams implements WBJsonRequest {
    String type;
    String page;
    String city;

    public void setType(String type) {
        this.type = type;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public Class<? extends WBS2cParams> getResponseClazz() {
        return WBNewProductListResponse.class;
    }

    @Override
    public String getUrl() {
        return Urls.GetHomeDataListURL;
    }
}
