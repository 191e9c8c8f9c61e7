/*
 * Reply carrying a list of rebate item beans in data, plus the inherited status and error fields.
 */
package cn.ralsavik.needit.model.s2c;

import cn.ralsavik.needit.model.WBRebateItemBean;

import java.util.List;

public class WBRebateItemListResponse extends WBS2cParams {

	List<WBRebateItemBean> data;

	public List<WBRebateItemBean> getData() {
		return data;
	}

	public void setData(List<WBRebateItemBean> data) {
		this.data = data;
	}

}
