/*
 * Reply carrying a list of order item beans in data, plus the inherited status and error fields.
 */
package cn.ralsavik.needit.model.s2c;

import cn.ralsavik.needit.model.WBMyOrderItemBean;

import java.util.List;

public class WBMyOderListResponse extends WBS2cParams{
    List<WBMyOrderItemBean> data;

    public List<WBMyOrderItemBean> getData() {
        return data;
    }

    public void setData(List<WBMyOrderItemBean> data) {
        this.data = data;
    }
}
