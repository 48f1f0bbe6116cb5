/*
 * Serializable carrier for one outgoing bus message: its ids, the receiver id or mask, priority,
 * raw payload bytes, send time, send mode, wrap type and receiver IP. It has no logic; string
 * fields start as empty strings, the numbers start at 0, and the payload starts as null.
 */
package cn.com.ralvazo.utility.app.bus.amqimpl.domain;

import java.io.Serializable;

/*
 *   发送消息的包
 */

public class BusSenderInfoVo implements Serializable {
	
	/**
	 * A fixed serialVersionUID keeps serialized instances readable across rebuilds as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = -5773785317335279266L;
	
	private String messageId = ""; 					//消息ID
	private String busId = ""; 						//总线名称
	private String senderId = ""; 					//发送者ID
	private String listenerIdOrMask = ""; 			//接收者ID掩码
	private int priority = 0; 						//优先级
	/**
	 * Unlike the string fields this defaults to null, so readers must check it before use.
	 */
	private byte[] data = null; 					//数据内容
	/**
	 * Stored as a plain long and left at 0 until set.
	 */
	private long sendDate = 0;						//发送时间
	private String sendMode = ""; 					//发送方式：广播、点对点发送、echo方式发送
	private String wrapType = ""; 					//封包类型
	private String listenerIp = ""; 				//消息接收者ip
	
	public String getMessageId() {
		return messageId;
	}
	public void setMessageId(String messageId) {
		this.messageId = messageId;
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
	public byte[] getData() {
		return data;
	}
	public void setData(byte[] data) {
		this.data = data;
	}
	public long getSendDate() {
		return sendDate;
	}
	public void setSendDate(long sendDate) {
		this.sendDate = sendDate;
	}
	public String getSendMode() {
		return sendMode;
	}
	public void setSendMode(String sendMode) {
		this.sendMode = sendMode;
	}
	public String getWrapType() {
		return wrapType;
	}
	public void setWrapType(String wrapType) {
		this.wrapType = wrapType;
	}
	public String getListenerIp() {
		return listenerIp;
	}
	public void setListenerIp(String listenerIp) {
		this.listenerIp = listenerIp;
	}
	
	
}
