/*
 * Paged rebate list request: the page is set as text, getUrl gives GetRebatedListURL, and the
 * answer is parsed as WBRebateItemListResponse.
 */
package cn.ralsavik.needit.model.c2s;

import cn.ralsavik.needit.model.s2c.WBRebateItemListResponse;
import cn.ralsavik.needit.model.s2c.WBS2cParams;
import cn.ralsavik.needit.utils.Urls;

public class WBRebateItemListRequest extends WBC2sParams implements WBJsonRequest {
    String page;

    public void setPage(String page) {
        this.page = page;
    }

    @Override
    public Class<? extends WBS2cParams> getResponseClazz() {
        return WBRebateItemListResponse.class;
    }

    @Override
    public String getUrl() {
        return Urls.GetRebatedListURL;
    }
}
