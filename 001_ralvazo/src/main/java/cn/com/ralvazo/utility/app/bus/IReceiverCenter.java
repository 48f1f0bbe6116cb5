/*
 * Receiver-side bus centre, where init takes a program id and run info is then available.
 */
package cn.com.ralvazo.utility.app.bus;

import cn.com.ralvazo.utility.app.bus.impl.vo.common.BusRunInfoVo;

/**
 * 总线中心接口
 *
 */
public interface IReceiverCenter {
	/**
	 * 初始化总线框架
	 */
	public void init(String progId) throws Exception;

	public BusRunInfoVo getBusRunInfo();
}
