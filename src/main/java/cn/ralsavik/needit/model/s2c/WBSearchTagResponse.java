/*
 * Reply carrying a list of search-tag beans in data; its constructor only calls the WBS2cParams
 * constructor.
 */
package cn.ralsavik.needit.model.s2c;

import cn.ralsavik.needit.model.WBSearchTagBean;

import java.util.List;

public class WBSearchTagResponse extends WBS2cParams {

	List<WBSearchTagBean> data;

	public WBSearchTagResponse() {
		super();
	}

	public List<WBSearchTagBean> getData() {
		return data;
	}

	public void setData(List<WBSearchTagBean> data) {
		this.data = data;
	}

}
