/*
 * Request keyed by an activity id, sent to GetActivityProductLikeURL; its answer is read as
 * WBActivityMoreDataResponse, the class getResponseClazz returns.
 */
package cn.ralsavik.needit.model.c2s;

import cn.ralsavik.needit.model.s2c.WBActivityMoreDataResponse;
import cn.ralsavik.needit.model.s2c.WBS2cParams;
import cn.ralsavik.needit.utils.Urls;

public class WBActivityMoreDataRequest extends WBC2sParams implements WBJsonRequest {
    String id;

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public Class<? extends WBS2cParams> getResponseClazz() {
        return WBActivityMoreDataResponse.class;
    }

    @Override
    public String getUrl() {
        return Urls.GetActivityProductLikeURL;
    }
}
