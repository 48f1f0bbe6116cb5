/*
 * Row object for received bus data, keyed by session_id, holding a byte payload and a send date.
 * Each setter writes the value under its column name through set() and also into the field, while
 * the getters carry the column mapping annotations. The column values and the fields stay in step
 * only when values are changed through the setters.
 */
package cn.com.ralvazo.utility.app.bus.impl.vo.mongodb.table;

import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractTableVo;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationColumn;

import java.util.Date;

/**
 * 
 * 总线接收者信息
 * 
 */
public class ReceiverInfoVo extends AbstractTableVo {
	
	private long sessionId = 0;
	private byte[] data = null;
	private Date sendDate = null;
	
	@AnnotationColumn(name="session_id",isPk=true, dataType="java.lang.Long")
	public long getSessionId() {
		return sessionId;
	}

	public void setSessionId(long sessionId) {
		this.set("session_id", sessionId);
		this.sessionId = sessionId;
	}

	@AnnotationColumn(name="data")
	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.set("data", data);
		this.data = data;
	}

	@AnnotationColumn(name="send_date", dataType="java.util.Date")
	public Date getSendDate() {
		return sendDate;
	}

	public void setSendDate(Date sendDate) {
		this.set("send_date", sendDate);
		this.sendDate = sendDate;
	}
	
	
}
