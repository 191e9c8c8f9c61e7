/*
 * Reply carrying a list of new-product beans in data, plus the inherited status and error fields.
 */
package cn.ralsavik.needit.model.s2c;

import cn.ralsavik.needit.model.WBNewProductBean;

import java.util.List;

public class WBNewProductListResponse extends WBS2cParams {
    List<WBNewProductBean> data;

    public List<WBNewProductBean> getData() {
        return data;
    }

    public void setData(List<WBNewProductBean> data) {
        this.data = data;
    }
}
