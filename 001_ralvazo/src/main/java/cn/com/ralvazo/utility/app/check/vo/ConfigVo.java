/*
 * Groups the check configuration: sysParam maps setting names to string values read by key,
 * checkList and noCheckList hold path entries, and checkItemVos holds check items.
 */
package cn.com.ralvazo.utility.app.check.vo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigVo {

	/**
	 * Each collection starts empty rather than null, so a fresh instance can be read or added to
	 * at once; the setters replace the whole collection.
	 */
	private Map<String, String> sysParam = new HashMap();

	private List<TCheckListVo> checkList = new ArrayList();

	private List<TCheckListVo> noCheckList = new ArrayList();

	private List<TCheckItemVo> checkItemVos = new ArrayList();

	public Map<String, String> getSysParam() {
		return sysParam;
	}

	public void setSysParam(Map<String, String> sysParam) {
		this.sysParam = sysParam;
	}

	public List<TCheckListVo> getCheckList() {

		return checkList;
	}

	public void setCheckList(List<TCheckListVo> checkList) {
		this.checkList = checkList;
	}

	public List<TCheckListVo> getNoCheckList() {
		return noCheckList;
	}

	public void setNoCheckList(List<TCheckListVo> noCheckList) {
		this.noCheckList = noCheckList;
	}

	public List<TCheckItemVo> getCheckItemVos() {
		return checkItemVos;
	}

	public void setCheckItemVos(List<TCheckItemVo> checkItemVos) {
		this.checkItemVos = checkItemVos;
	}
}
