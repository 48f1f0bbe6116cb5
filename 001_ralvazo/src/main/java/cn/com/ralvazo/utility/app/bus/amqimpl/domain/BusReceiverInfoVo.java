/*
 * Serializable holder for the reply to an echo message: the ID of the answered message, the reply
 * bytes and a send time kept as a long, all set and read through plain accessors.
 */
package cn.com.ralvazo.utility.app.bus.amqimpl.domain;

import java.io.Serializable;

/*
 *   echo消息的回复包
 */

public class BusReceiverInfoVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String messageId = ""; 					//所回复的消息ID
	private byte[] data = null; 					//回复数据内容（xml字节）
	private long sendDate = 0;						//回复时间

	public String getMessageId() {
		return messageId;
	}
	public void setMessageId(String messageId) {
		this.messageId = messageId;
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

}
