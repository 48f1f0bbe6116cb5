/*
 * JSON carrier extending JsonBean that groups an appId, computeId, hostRole and applyAbs string
 * with two lists of table rows: tcm_item rows as TcmItemVo and tcm_file_standard rows as
 * TcmFileStandardVo. The strings start empty and both lists start as empty ArrayLists, so the
 * getters return non-null values until a setter is given null.
 */
package cn.com.ralvazo.utility.app.monitor.vo.service.jsonBean;

import cn.com.ralvazo.utility.app.monitor.vo.table.TcmFileStandardVo;
import cn.com.ralvazo.utility.app.monitor.vo.table.TcmItemVo;

import java.util.ArrayList;
import java.util.List;

public class AuthIdXmlBean extends JsonBean{

	private String appId = "";
	private String computeId = "";
	private String hostRole = "";
	private String applyAbs = "";

	private List<TcmItemVo> tcmItemVoList = new ArrayList<TcmItemVo>();
	private List<TcmFileStandardVo> tcmFileStandardVoList = new ArrayList<TcmFileStandardVo>();

	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getComputeId() {
		return computeId;
	}
	public void setComputeId(String computeId) {
		this.computeId = computeId;
	}
	public String getHostRole() {
		return hostRole;
	}
	public void setHostRole(String hostRole) {
		this.hostRole = hostRole;
	}
	public String getApplyAbs() {
		return applyAbs;
	}
	public void setApplyAbs(String applyAbs) {
		this.applyAbs = applyAbs;
	}
	/**
	 * Returns the held list itself, so adding to it changes this bean.
	 */
	public List<TcmItemVo> getTcmItemVoList() {
		return tcmItemVoList;
	}
	public void setTcmItemVoList(List<TcmItemVo> tcmItemVoList) {
		this.tcmItemVoList = tcmItemVoList;
	}
	public List<TcmFileStandardVo> getTcmFileStandardVoList() {
		return tcmFileStandardVoList;
	}
	public void setTcmFileStandardVoList(
			List<TcmFileStandardVo> tcmFileStandardVoList) {
		this.tcmFileStandardVoList = tcmFileStandardVoList;
	}

}
