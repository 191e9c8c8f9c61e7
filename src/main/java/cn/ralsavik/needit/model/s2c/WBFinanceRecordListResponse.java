/*
 * Reply carrying a list of finance-record beans in data, plus the inherited status and error
 * fields.
 */
package cn.ralsavik.needit.model.s2c;

import cn.ralsavik.needit.model.WBFinanceRecordBean;

import java.util.List;

public class WBFinanceRecordListResponse extends WBS2cParams {

	List<WBFinanceRecordBean> data;

	public List<WBFinanceRecordBean> getData() {
		return data;
	}

	public void setData(List<WBFinanceRecordBean> data) {
		this.data = data;
	}

}
