/*
 * JSON carrier extending JsonBean that ties one TcmItemVo to the appId, computeId and hostRole it
 * belongs to, together with a serverCheckClass name.
 */
package cn.com.ralvazo.utility.app.monitor.vo.service.jsonBean;

import cn.com.ralvazo.utility.app.monitor.vo.table.TcmItemVo;

public class ClientCheckResultBean extends JsonBean{


	private String appId = "";
	private String computeId = "";
	private String hostRole = "";

	/**
	 * Starts as a fresh TcmItemVo with that class's defaults, so getTcmItemVo is non-null unless
	 * null is set, and the getter hands back the held object rather than a copy.
	 */
	private TcmItemVo tcmItemVo = new TcmItemVo();

	private String serverCheckClass = "";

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
	public TcmItemVo getTcmItemVo() {
		return tcmItemVo;
	}
	public void setTcmItemVo(TcmItemVo tcmItemVo) {
		this.tcmItemVo = tcmItemVo;
	}
	public String getServerCheckClass() {
		return serverCheckClass;
	}
	public void setServerCheckClass(String serverCheckClass) {
		this.serverCheckClass = serverCheckClass;
	}

}
