package cn.ralsavik.needit.model.c2s;

import cn.ralsavik.needit.model.s2c.WBHomeNoticeResponse;
import cn.ralsavik.needit.model.s2c.WBS2cParams;

public class WBHomeNoticeRequest extends WBC2sParams implements WBJsonRequest {
    @Override
    public Class<? extends WBS2cParams> getResponseClazz() {
        return WBHomeNoticeResponse.class;
    }

    @Override
    public String getUrl() {
        return "https://203.0.113.10/xym/app.php/FrontPage/headnotice";
    }
}
