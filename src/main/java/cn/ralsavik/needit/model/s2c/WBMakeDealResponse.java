/*
 * Reply wrapping a single WBPaySuccessTwoBean in data, beside the inherited status fields.
 */
package cn.ralsavik.needit.model.s2c;

public class WBMakeDealResponse extends WBS2cParams {
	
	WBPaySuccessTwoBean data;

	public WBPaySuccessTwoBean getData() {
		return data;
	}

	public void setData(WBPaySuccessTwoBean data) {
		this.data = data;
	}

}
