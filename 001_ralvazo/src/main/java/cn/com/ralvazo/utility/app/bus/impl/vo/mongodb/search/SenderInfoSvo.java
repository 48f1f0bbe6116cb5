/*
 * Search criteria for sender records. Each setter stores its value and adds an equality condition
 * on the matching column through andTerms. The field defaults affect only the getters; no
 * condition exists for a field until its setter runs.
 */
package cn.com.ralvazo.utility.app.bus.impl.vo.mongodb.search;

import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractSearchVo;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumSqlOperator;

/**
 * 
 * 总线发送者配置信息
 * 
 */
public class SenderInfoSvo extends AbstractSearchVo {
	
	private long sessionId = 0;
	private String listenerIdOrMask;

	public long getSessionId() {
		return sessionId;
	}

	public void setSessionId(long sessionId) {
		this.andTerms("session_id", EnumSqlOperator.eq, sessionId);
		this.sessionId = sessionId;
	}

	public String getListenerIdOrMask() {
		return listenerIdOrMask;
	}

	public void setListenerIdOrMask(String listenerIdOrMask) {
		this.andTerms("listener_id_or_mask", EnumSqlOperator.eq, listenerIdOrMask);
		this.listenerIdOrMask = listenerIdOrMask;
	}
	
	
}
