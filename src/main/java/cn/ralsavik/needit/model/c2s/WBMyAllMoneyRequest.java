/*
 * Parameterless request to Urls.GetTotalMoneyURL that keeps the base WBS2cParams response class.
 */
package cn.ralsavik.needit.model.c2s;

import cn.ralsavik.needit.utils.Urls;

public class WBMyAllMoneyRequest extends WBC2sParams implements WBJsonRequest {

    @Override
    public String getUrl() {
        return Urls.GetTotalMoneyURL;
    }
}
