/*
 * Plain bean for one bus message: its name, an untyped payload and a send date; setters store each
 * value as given, without checks.
 */
package cn.com.ralvazo.utility.app.msg_bus;

import java.util.Date;

public class MessageVo {
	private String msgName;
	private Object param;
	private Date sendDate;

	public String getMsgName() {
		return msgName;
	}

	public void setMsgName(String msgName) {
		this.msgName = msgName;
	}

	public Object getParam() {
		return param;
	}

	public void setParam(Object param) {
		this.param = param;
	}

	public Date getSendDate() {
		return sendDate;
	}

	public void setSendDate(Date sendDate) {
		this.sendDate = sendDate;
	}
}
