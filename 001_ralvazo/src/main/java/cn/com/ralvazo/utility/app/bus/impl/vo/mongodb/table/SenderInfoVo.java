/*
 * Row object for one bus send record, keyed by session_id. It records the bus and sender it came
 * from, the listener id or mask it targets, a priority, a payload, a send date, a send mode and a
 * wrap type. Every setter writes the value under its column name through set() and into the field,
 * while the getters carry the column annotations. Assigning a field directly would skip set(), so
 * the column values would no longer match the field.
 */
package cn.com.ralvazo.utility.app.bus.impl.vo.mongodb.table;

import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractTableVo;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationColumn;

import java.util.Date;

/**
 * 
 * 总线发送者配置信息
 * 
 */
public class SenderInfoVo extends AbstractTableVo  {
	
	private long sessionId = 0;// session的id
	private String busId = "";// 所属总线id
	private String senderId = "";// 所属某个发送者id
	/**
	 * One string column holds either an exact listener id or a mask; nothing in this class records
	 * which one it is.
	 */
	private String listenerIdOrMask = "";// 监听器id
	private int priority = 0;// 总线发送优先级, 默认值为0
	private byte[] data = null;// 总线扩展数据
	private Date sendDate = null;// 发送日期
	/**
	 * Kept as a free string; this class does not check it against any set of allowed values.
	 */
	private String sendMode = "";
	/**
	 * Unlike the other string fields, wrapType and listenerIp have no initializer, so they start
	 * null instead of empty.
	 */
	private String wrapType; // 发送数据包装方式，类名
	private String listenerIp;
	
	@AnnotationColumn(name="session_id",isPk=true, dataType="java.lang.Long")
	public long getSessionId() {
		return sessionId;
	}

	public void setSessionId(long sessionId) {
		this.set("session_id",sessionId);
		this.sessionId = sessionId;
	}

	@AnnotationColumn(name="sender_id", dataType="java.lang.String")
	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.set("sender_id",senderId);
		this.senderId = senderId;
	}

	@AnnotationColumn(name = "bus_id", dataType="java.lang.String")
	public String getBusId() {
		return busId;
	}

	public void setBusId(String busId) {
		this.set("bus_id",busId);
		this.busId = busId;
	}

	@AnnotationColumn(name = "listener_id_or_mask", dataType="java.lang.String")
	public String getListenerIdOrMask() {
		return listenerIdOrMask;
	}


	public void setListenerIdOrMask(String listenerIdOrMask) {
		this.set("listener_id_or_mask",listenerIdOrMask);
		this.listenerIdOrMask = listenerIdOrMask;
	}


	/**
	 * Priority reads as 0 until setPriority runs, and no priority column value is recorded before
	 * then.
	 */
	@AnnotationColumn(name = "priority", dataType="java.lang.Integer")
	public int getPriority() {
		return priority;
	}


	public void setPriority(int priority) {
		this.set("priority",priority);
		this.priority = priority;
	}


	/**
	 * This column, unlike the others, gives no dataType attribute.
	 */
	@AnnotationColumn(name="data")
	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.set("data",data);
		this.data = data;
	}

	@AnnotationColumn(name="send_date", dataType="java.util.Date")
	public Date getSendDate() {
		return sendDate;
	}

	public void setSendDate(Date sendDate) {
		this.set("send_date",sendDate);
		this.sendDate = sendDate;
	}

	@AnnotationColumn(name="send_mode", dataType="java.lang.String")
	public String getSendMode() {
		return sendMode;
	}

	public void setSendMode(String sendMode) {
		this.set("send_mode",sendMode);
		this.sendMode = sendMode;
	}

	@AnnotationColumn(name = "wrap_type", dataType="java.lang.String")
	public String getWrapType() {
		return wrapType;
	}

	public void setWrapType(String wrapType) {
		this.set("wrap_type",wrapType);
		this.wrapType = wrapType;
	}

	/**
	 * The annotation maps listener_ip, so reading may fill it and the setter records it.
	 */
	@AnnotationColumn(name = "listener_ip", dataType="java.lang.String")
	public String getListenerIp() {
		return listenerIp;
	}

	/**
	 * Like the other setters this one calls set(), so listener_ip is kept in the column values
	 * along with the field.
	 */
	public void setListenerIp(String listenerIp) {
		this.set("listener_ip",listenerIp);
		this.listenerIp = listenerIp;
	}
	
}
