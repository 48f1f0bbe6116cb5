/*
 * Defines a runnable receiver that init binds to one bus and program id, and that onReceive feeds
 * one data package at a time.
 */
package cn.com.ralvazo.utility.app.bus;

import cn.com.ralvazo.utility.app.bus.impl.vo.common.BusDataPackageVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.BusRunInfoVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.table.TGlobalBusVo;

public interface IBusReceiverAdapter extends Runnable {
	public void init(BusRunInfoVo runInfo, TGlobalBusVo busVo, String progId);
	void onReceive(BusDataPackageVo dataPackage) throws Exception;
}
