package cn.com.ralvazo.utility.app.bus;

import cn.com.ralvazo.utility.app.bus.impl.vo.common.BusDataPackageVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.BusRunInfoVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.ListenerResultVo;

/**
 * 总线监听方法的接口
 * onMsg方法，是总线接收到消息后执行的方法。
 *
 */
public abstract class AbstractBusListener {
	/**
	 * Set by init, which the bus calls before onMsg.
	 */
	private BusRunInfoVo busRunInfo = null;
	/**
	 * 获取总线运行期间信息的对象，包括总线配置，监听器信息等
	 * 
	 * @return 总线运行期间信息的对象
	 */
	public BusRunInfoVo getBusRunInfo() {
		return this.busRunInfo;
	}
	/**
	 * 初始化接口<br/>
	 *          用于初始化总线监听器所必要的资源，例如：数据库连接池，Socket 连接等。
	 */
	public void init(BusRunInfoVo runInfo){
		this.busRunInfo = runInfo;
	};

	/**
	 * 总线消息的触发接口
	 * 
	 * @param busDataPackage
	 *          接收到总线消息的头部信息的对象
	 * @param contentVo
	 *          接收到的总线消息的具体信息的对象
	 * @param listenerResult
	 *          处理结果
	 */
	public abstract void onMsg(BusDataPackageVo busDataPackage,
	                                  Object contentVo, ListenerResultVo listenerResult);
	
}
