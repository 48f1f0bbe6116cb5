/*
 * Holds a single result code that starts at BusConst2016.CODE_SUCCESS, so a response that is never
 * given a code reports success.
 */
package cn.com.ralvazo.utility.app.bus.service.bus2016.vo;

import cn.com.ralvazo.utility.app.bus.service.bus2016.consts.BusConst2016;

/**
 * bus响应：code为BusConst2016中的调用结果标识，默认成功
 */
public class BusResponse {

	private int code = BusConst2016.CODE_SUCCESS;	//调用结果标识

	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}

}
