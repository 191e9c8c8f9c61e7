/*
 * Video rebate request keyed by oid and vid, both as text; it is sent to GetVideoRebateURL and its
 * answer is read as WBRebateVideoPlayResponse.
 */
package cn.ralsavik.needit.model.c2s;

import cn.ralsavik.needit.model.s2c.WBRebateVideoPlayResponse;
import cn.ralsavik.needit.model.s2c.WBS2cParams;
import cn.ralsavik.needit.utils.Urls;

public class WBRebateVideoPlayRequest extends WBC2sParams implements WBJsonRequest {
    String oid;
    String vid;

    public void setOid(String oid) {
        this.oid = oid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    @Override
    public Class<? extends WBS2cParams> getResponseClazz() {
        return WBRebateVideoPlayResponse.class;
    }

    @Override
    public String getUrl() {
        return Urls.GetVideoRebateURL;
    }
}
