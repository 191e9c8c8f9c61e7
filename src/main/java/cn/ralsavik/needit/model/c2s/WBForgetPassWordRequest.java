/*
 * Password reset request: the setters fill in the phone, the verify code and the new password,
 * getUrl points at GetForgetPassWordURL, and the answer is parsed as WBVerifyCodeResponse.
 */
package cn.ralsavik.needit.model.c2s;

import cn.ralsavik.needit.model.s2c.WBVerifyCodeResponse;
import cn.ralsavik.needit.model.s2c.WBS2cParams;
import cn.ralsavik.needit.utils.Urls;

public class WBForgetPassWordRequest extends WBC2sParams implements WBJsonRequest {
    String phone;
    String verify;
    String pwd;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    @Override
    public Class<? extends WBS2cParams> getResponseClazz() {
        return WBVerifyCodeResponse.class;
    }

    @Override
    public String getUrl() {
        return Urls.GetForgetPassWordURL;
    }
}
