/*
 * Paged finance record request: the page number is set as text, the call goes to
 * GetFinancialDetailURL, and the answer is read as WBFinanceRecordListResponse.
 */
package cn.ralsavik.needit.model.c2s;

import cn.ralsavik.needit.model.s2c.WBFinanceRecordListResponse;
import cn.ralsavik.needit.model.s2c.WBS2cParams;
import cn.ralsavik.needit.utils.Urls;

public class WBFinanceRecordListRequest extends WBC2sParams implements WBJsonRequest {
    String page;

    public void setPage(String page) {
        this.page = page;
    }

    @Override
    public Class<? extends WBS2cParams> getResponseClazz() {
        return WBFinanceRecordListResponse.class;
    }

    @Override
    public String getUrl() {
        return Urls.GetFinancialDetailURL;
    }
}
