/*
 * Search request that carries the search text alone; it is sent to GetSearchKeyURL and names no
 * response class.
 */
package cn.ralsavik.needit.model.c2s;

import cn.ralsavik.needit.utils.Urls;

/**
 * Sent with doNetWithOrgResp: the caller parses the raw answer itself.
 */
public class WBSearchContentRequest extends WBC2sParams implements WBJsonRequest {
    String search;

    public void setSearch(String search) {
        this.search = search;
    }

    @Override
    public String getUrl() {
        return Urls.GetSearchKeyURL;
    }
}
