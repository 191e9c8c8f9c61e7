/*
 * Reply carrying a list of message item beans in data, plus the inherited status and error fields.
 */
package cn.ralsavik.needit.model.s2c;

import cn.ralsavik.needit.model.WBMessageItemBean;

import java.util.List;

public class WBMessageListResponse extends WBS2cParams {
    List<WBMessageItemBean> data;

    public List<WBMessageItemBean> getData() {
        return data;
    }

    public void setData(List<WBMessageItemBean> data) {
        this.data = data;
    }
}
