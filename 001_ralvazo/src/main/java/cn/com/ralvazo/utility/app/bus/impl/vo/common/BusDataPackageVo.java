/*
 * Serializable value object for one bus message, filled through setters and read back through
 * getters with no checks or derived values. Strings start empty and sessionId and priority start
 * at 0. data, sendDate and sendMode start as null, so a reader must handle null for those three.
 */
package cn.com.ralvazo.utility.app.bus.impl.vo.common;

import cn.com.ralvazo.utility.app.bus.impl.enums.EnumBusMsgSendMode;

import java.io.Serializable;
import java.util.Date;

/**
 * 总线数据包：在总线中传递的一条消息
 * Ep总线通过netty以java序列化方式把它发送到总线服务端
 */
public class BusDataPackageVo implements Serializable {

	/**
	 * A fixed serialVersionUID keeps older serialized packages readable while the field layout
	 * stays compatible; if the value differs between writer and reader, deserialization fails with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String messageId = "";					//消息ID
	private long sessionId = 0;						//session的id（mongodb总线的消息序号）
	private String busId = "";						//总线名称
	private String senderId = "";					//发送者ID
	private String listenerIdOrMask = "";			//接收者ID或掩码
	private int priority = 0;						//优先级
	/**
	 * The field is typed as Object, so whatever is stored here must itself be Serializable, or
	 * Java serialization of the package fails when it is written.
	 */
	private Object data = null;						//数据内容
	private Date sendDate = null;					//发送时间
	private EnumBusMsgSendMode sendMode = null;		//发送方式：广播、点对点发送、echo方式发送等
	private String wrapType = "";					//封包类型

	public String getMessageId() {
		return messageId;
	}
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	public long getSessionId() {
		return sessionId;
	}
	public void setSessionId(long sessionId) {
		this.sessionId = sessionId;
	}
	public String getBusId() {
		return busId;
	}
	public void setBusId(String busId) {
		this.busId = busId;
	}
	public String getSenderId() {
		return senderId;
	}
	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}
	public String getListenerIdOrMask() {
		return listenerIdOrMask;
	}
	public void setListenerIdOrMask(String listenerIdOrMask) {
		this.listenerIdOrMask = listenerIdOrMask;
	}
	public int getPriority() {
		return priority;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}
	public Object getData() {
		return data;
	}
	public void setData(Object data) {
		this.data = data;
	}
	public Date getSendDate() {
		return sendDate;
	}
	public void setSendDate(Date sendDate) {
		this.sendDate = sendDate;
	}
	public EnumBusMsgSendMode getSendMode() {
		return sendMode;
	}
	public void setSendMode(EnumBusMsgSendMode sendMode) {
		this.sendMode = sendMode;
	}
	public String getWrapType() {
		return wrapType;
	}
	public void setWrapType(String wrapType) {
		this.wrapType = wrapType;
	}

}
