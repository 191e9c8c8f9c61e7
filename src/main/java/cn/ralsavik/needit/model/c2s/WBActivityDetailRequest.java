/*
 * Request for one activity's detail: the id is set through setId, the call goes to
 * GetActivityDetailURL, and no response class is named.
 */
package cn.ralsavik.needit.model.c2s;

import cn.ralsavik.needit.utils.Urls;

/**
 * Sent with doNetWithOrgResp: the caller parses the raw answer itself.
 */
public class WBActivityDetailRequest extends WBC2sParams implements WBJsonRequest {
    String id;

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getUrl() {
        return Urls.GetActivityDetailURL;
    }
}
