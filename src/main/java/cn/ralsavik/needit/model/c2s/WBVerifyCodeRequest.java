/*
 * Sends only a phone to Urls.GetSignVerifyURL and reads the answer as WBVerifyCodeResponse.
 */
package cn.ralsavik.needit.model.c2s;

import cn.ralsavik.needit.model.s2c.WBVerifyCodeResponse;
import cn.ralsavik.needit.model.s2c.WBS2cParams;
import cn.ralsavik.needit.utils.Urls;

public class WBVerifyCodeRequest extends WBC2sParams implements WBJsonRequest {
    /**
     * The number is sent as set; MyTextUtils.isLegalPhone holds the 11-digit rule if it must be
     * checked first.
     */
    String phone;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public Class<? extends WBS2cParams> getResponseClazz() {
        return WBVerifyCodeResponse.class;
    }

    @Override
    public String getUrl() {
        return Urls.GetSignVerifyURL;
    }
}
