/*
 * Holds one bus's configuration, the enabled listeners bound to it and a sender adapter, and
 * offers broadcast, point-to-point and echo sends. init must run before any send: it loads the
 * bus's bind records, keeps enabled listeners whose ids start with a bind mask, creates and
 * initialises an AmqBusSenderAdapter with the JMX settings given to the constructor, and installs
 * fresh concurrent echo maps. Each send packs its arguments into a BusDataPackageVo stamped with
 * the current time, sets the matching send mode and returns whatever the adapter returns.
 */
package cn.com.ralvazo.utility.app.bus.amqimpl.service;

import cn.com.ralvazo.utility.app.bus.IBusSenderAdapter;
import cn.com.ralvazo.utility.app.bus.amqimpl.adapter.io.outer.AmqBusSenderAdapter;
import cn.com.ralvazo.utility.app.bus.impl.dao.TGlobalBusListenerBindBusDao;
import cn.com.ralvazo.utility.app.bus.impl.dao.TGlobalBusListenerDao;
import cn.com.ralvazo.utility.app.bus.impl.enums.EnumBusMsgSendMode;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.BusDataPackageVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.SendResultVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.table.TGlobalBusListenerBindBusVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.table.TGlobalBusListenerVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.table.TGlobalBusVo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/*
 * 
 *   AmqOneBus
 *   单条总线的数据及发送入口
 * */

public class AmqOneBus {
	
	private AmqBusRunInfoVo runInfo = null; 
	private TGlobalBusVo busVo = null; 
	private IBusSenderAdapter senderAdapter = null; 
	private List<TGlobalBusListenerVo> listeners = null; 
	/**
	 * Both echo maps stay null until init completes, so the put methods below dereference null if
	 * called earlier.
	 */
	private volatile Map<String, Long> sendEchoDatas = null; 
	private volatile Map<String, Object> echoDatas = null; 

	/**
	 * Handed to the adapter in init; they stay null when the no-argument constructor is used.
	 */
	private String jmxServiceUrl = null; 
	private String jmxObjectName = null; 
	
	public AmqOneBus() {
		
	}
	public AmqOneBus(String jmxServiceUrl, String jmxObjectName) {
		this.jmxServiceUrl = jmxServiceUrl;
		this.jmxObjectName = jmxObjectName;
	}
	
	public void init(AmqBusRunInfoVo runInfo, TGlobalBusVo busVo) throws Exception {
		this.busVo = busVo;
		this.runInfo = runInfo;
		this.listeners = new ArrayList<>();
		//初始化所有当有效的监听器
		TGlobalBusListenerBindBusDao bindDao = new TGlobalBusListenerBindBusDao();
		// Bind records for this bus only; each carries a listener id mask.
		List<TGlobalBusListenerBindBusVo> allBind = bindDao.getAllbindInfo(busVo.getBusId()); 
		List<TGlobalBusListenerVo> result = new ArrayList<>(); 
		TGlobalBusListenerDao  listenerDao = new TGlobalBusListenerDao();
		List<TGlobalBusListenerVo> allListener = listenerDao.getAllEnableListener();
		for (TGlobalBusListenerBindBusVo bindVo : allBind) {
		    for (TGlobalBusListenerVo lvo : allListener) {
		    	// Prefix match: mask "A1" matches listener "A100" but not "BA1", and the enable
		    	// flag must equal 1. A listener matched by several binds is added once per
		    	// matching bind.
		    	if(lvo.getListenerId().indexOf(bindVo.getListenerIdMask())==0 && 
		    			lvo.getListenerEnable().intValue()==1)
		    		result.add(lvo);
			}
		}
		//初始化适配器，建立与适配器的连接
		senderAdapter = new AmqBusSenderAdapter(this.jmxServiceUrl, this.jmxObjectName);

		// If adapter init throws, listeners keep the empty list set above and the echo maps are
		// not installed.
		senderAdapter.init(runInfo, busVo);
		this.setListeners(result);
		this.setEchoDatas(new ConcurrentHashMap<String, Object>());
		this.setSendEchoDatas(new ConcurrentHashMap<String, Long>());
	}
	
	/**
	 *   广播
	 * */
	public SendResultVo broadcast(String busId, String senderId, String listenerIdMask, String wrapType, Object data) throws Exception {
		// The busId argument is packed as given; it is not taken from busVo.
		BusDataPackageVo dataPackage = packBusDataPackageVo(busId, senderId, listenerIdMask, wrapType, data);
		dataPackage.setSendMode(EnumBusMsgSendMode.broadcast);
		return this.senderAdapter.broadcast(dataPackage);
	}
	
	/**
	 *   点对点
	 * */
	public SendResultVo send(String busId, String senderId, String listenerIdMask, String wrapType, Object data) throws Exception {
		BusDataPackageVo dataPackage = packBusDataPackageVo(busId, senderId, listenerIdMask, wrapType, data);
		dataPackage.setSendMode(EnumBusMsgSendMode.p2p);
		return this.senderAdapter.send(dataPackage);
	}
	
	/**
	 *   ECHO
	 * */
	public Object echo(String busId, String senderId, String listenerIdMask, String wrapType, Object data, long timeout) throws Exception {
		BusDataPackageVo dataPackage = packBusDataPackageVo(busId, senderId, listenerIdMask, wrapType, data);
		dataPackage.setSendMode(EnumBusMsgSendMode.echo);
		// The timeout is passed to the adapter unchanged, and the adapter's reply object is
		// returned.
		return this.senderAdapter.echo(dataPackage, timeout);
	}
	
	/**
	 *   传输数据打包
	 * */
	private BusDataPackageVo packBusDataPackageVo(String busId, String senderId, String listenerId, String wrapType, Object data) {

		BusDataPackageVo dataPackage = new BusDataPackageVo();
		dataPackage.setBusId(busId);
		dataPackage.setSenderId(senderId);
		dataPackage.setData(data);
		dataPackage.setListenerIdOrMask(listenerId);
		dataPackage.setWrapType(wrapType);
		// The send date is the moment of packing, not of delivery.
		dataPackage.setSendDate(new Date());
		return dataPackage;
	}
	
	public int getQueueSize() {
		// Delegates to the adapter, so it needs init to have run.
		return this.senderAdapter.getQueueSize();
	}

	public AmqBusRunInfoVo getRunInfo() {
		return runInfo;
	}

	public void setRunInfo(AmqBusRunInfoVo runInfo) {
		this.runInfo = runInfo;
	}

	public TGlobalBusVo getBusVo() {
		return busVo;
	}

	public void setBusVo(TGlobalBusVo busVo) {
		this.busVo = busVo;
	}

	public List<TGlobalBusListenerVo> getListeners() {
		return listeners;
	}

	public void setListeners(List<TGlobalBusListenerVo> listeners) {
		this.listeners = listeners;
	}

	public Map<String, Long> getSendEchoDatas() {
		return sendEchoDatas;
	}

	public void putSendEchoDatas(String key, Long value) {
		this.sendEchoDatas.put(key, value);
	}
	
	/**
	 * Takes a ConcurrentHashMap even though the getter exposes a plain Map, which keeps the stored
	 * map concurrent.
	 */
	public void setSendEchoDatas(ConcurrentHashMap<String, Long> echoDatas) {
		this.sendEchoDatas = echoDatas;
	}

	public Map<String, Object> getEchoDatas() {
		return echoDatas;
	}

	public void putEchoDatas(String key, Object value) {
		this.echoDatas.put(key, value);
	}
	
	public void setEchoDatas(ConcurrentHashMap<String, Object> echoDatas) {
		this.echoDatas = echoDatas;
	}
}
