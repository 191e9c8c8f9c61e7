/*
 * Reply carrying a list of home-ad beans in data, plus the inherited status and error fields.
 */
package cn.ralsavik.needit.model.s2c;

import cn.ralsavik.needit.model.WBHomeAdBean;

import java.util.List;

public class WBHomeAdResponse extends WBS2cParams {
    List<WBHomeAdBean> data;

    public List<WBHomeAdBean> getData() {
        return data;
    }

    public void setData(List<WBHomeAdBean> data) {
        this.data = data;
    }
}
