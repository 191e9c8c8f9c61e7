/*
 * Reply carrying a list of advertisement beans together with a merchant string. Under Gson, the
 * JSON keys data and merchant fill these fields by name, next to the inherited status fields.
 */
package cn.ralsavik.needit.model.s2c;

import java.util.List;

public class WBMyAdvertisementResponse extends WBS2cParams {
    List<WBAdvertisementBean> data;
    private String merchant;
    public List<WBAdvertisementBean> getData() {
        return data;
    }

    public void setData(List<WBAdvertisementBean> data) {
        this.data = data;
    }

    public String getMerchant() {
        return merchant;
    }

    public void setMerchant(String merchant) {
        this.merchant = merchant;
    }
}
