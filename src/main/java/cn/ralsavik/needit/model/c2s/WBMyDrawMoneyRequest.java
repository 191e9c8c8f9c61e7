/*
 * Request carrying two strings, ali and money, that is sent to Urls.GetDrawMoneyURL. Its
 * getResponseClazz override returns WBS2cParams, the same class as the base default, so the reply
 * gets no specialised parsing.
 */
package cn.ralsavik.needit.model.c2s;

import cn.ralsavik.needit.model.s2c.WBS2cParams;
import cn.ralsavik.needit.utils.Urls;

public class WBMyDrawMoneyRequest extends WBC2sParams implements WBJsonRequest {

    String ali;

    String money;


    public String getAli() {
        return ali;
    }

    public void setAli(String ali) {
        this.ali = ali;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    @Override
    public Class<? extends WBS2cParams> getResponseClazz() {
        return WBS2cParams.class;
    }

    @Override
    public String getUrl() {
        return Urls.GetDrawMoneyURL;
    }
}
