/*
 * Carries the outcome of one listener call: a processing state and an optional result object. The
 * state starts as deal_continue and the result stays null until set.
 */
package cn.com.ralvazo.utility.app.bus.impl.vo.common;

import cn.com.ralvazo.utility.app.bus.impl.enums.EnumBusListenerResultState;

public class ListenerResultVo {
	// 处理结果状态
	private EnumBusListenerResultState dealState = EnumBusListenerResultState.deal_continue;
	// 监听器返回的结果
	private Object resultData = null;

	public EnumBusListenerResultState getDealState() {
		return dealState;
	}

	public void setDealState(EnumBusListenerResultState dealState) {
		this.dealState = dealState;
	}

	public Object getResultData() {
		return resultData;
	}

	public void setResultData(Object resultData) {
		this.resultData = resultData;
	}

}
