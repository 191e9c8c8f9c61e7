/*
 * Reply wrapping one WBFanliVideoBean in data, beside the inherited status and error fields.
 */
package cn.ralsavik.needit.model.s2c;

public class WBRebateVideoPlayResponse extends WBS2cParams {
    WBFanliVideoBean data;

    public WBFanliVideoBean getData() {
        return data;
    }

    public void setData(WBFanliVideoBean data) {
        this.data = data;
    }
}
