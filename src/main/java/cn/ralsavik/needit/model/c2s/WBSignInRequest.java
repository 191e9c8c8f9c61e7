/*
 * Carries the fields of a sign-up call and pairs Urls.GetSignUpURL with WBSignInResponse as the
 * type the answer is read into.
 */
package cn.ralsavik.needit.model.c2s;

import cn.ralsavik.needit.model.s2c.WBSignInResponse;
import cn.ralsavik.needit.model.s2c.WBS2cParams;
import cn.ralsavik.needit.utils.Urls;

public class WBSignInRequest extends WBC2sParams implements WBJsonRequest {
    /**
     * Through WBNormalStringRequest each non-null field is sent under its own name, so renaming a
     * field changes the key, and a field left unset is omitted.
     */
    String phone;
    String verify;
    String pwd;
    String app_id;
    String channel_id;
    String user_id;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    @Override
    public Class<? extends WBS2cParams> getResponseClazz() {
        return WBSignInResponse.class;
    }

    @Override
    public String getUrl() {
        return Urls.GetSignUpURL;
    }
}
