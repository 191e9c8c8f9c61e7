/*
 * Reply whose data field holds a list of more-activity beans, alongside the status and error
 * fields inherited from WBS2cParams.
 */
package cn.ralsavik.needit.model.s2c;

import cn.ralsavik.needit.model.WBActivityMoreBean;

import java.util.List;

public class WBActivityMoreDataResponse extends WBS2cParams {
    List<WBActivityMoreBean> data;

    public List<WBActivityMoreBean> getData() {
        return data;
    }

    public void setData(List<WBActivityMoreBean> data) {
        this.data = data;
    }
}
