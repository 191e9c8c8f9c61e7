package cn.ralsavik.needit.model.c2s;

import cn.ralsavik.needit.model.s2c.WBHomeAdResponse;
import cn.ralsavik.needit.model.s2c.WBS2cParams;

public class WBHomeAdRequest extends WBC2sParams implements WBJsonRequest {

    @Override
    public Class<? extends WBS2cParams> getResponseClazz() {
        return WBHomeAdResponse.class;
    }

    @Override
    public String getUrl() {
        return "https://203.0.113.10/main/app.php/Index/headImg";
    }
}
