/*
 * Defines the sending side of one bus: init binds it to run info and bus configuration, then
 * broadcast, send and echo each take a prepared data package.
 */
package cn.com.ralvazo.utility.app.bus;

import cn.com.ralvazo.utility.app.bus.impl.vo.common.BusDataPackageVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.BusRunInfoVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.SendResultVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.table.TGlobalBusVo;

/**
 * 总线数据适配器
 *
 */
public interface IBusSenderAdapter {
	
	public void init(BusRunInfoVo runInfo, TGlobalBusVo busVo) throws Exception;
	public void init(BusRunInfoVo runInfo, TGlobalBusVo busVo, String progId) throws Exception;
	SendResultVo broadcast(BusDataPackageVo dataPackage) throws Exception;
	SendResultVo send(BusDataPackageVo dataPackage) throws Exception;
	/**
	 * The timeout limits how long echo waits for the listener's reply.
	 */
	Object echo(BusDataPackageVo dataPackage, long timeout) throws Exception;
	int getQueueSize();
}
