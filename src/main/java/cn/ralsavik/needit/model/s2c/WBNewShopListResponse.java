/*
 * Reply carrying a list of new-shop beans in data, plus the inherited status and error fields.
 */
package cn.ralsavik.needit.model.s2c;

import cn.ralsavik.needit.model.WBNewShopBean;

import java.util.List;

public class WBNewShopListResponse extends WBS2cParams {
    List<WBNewShopBean> data;

    public List<WBNewShopBean> getData() {
        return data;
    }

    public void setData(List<WBNewShopBean> data) {
        this.data = data;
    }
}
