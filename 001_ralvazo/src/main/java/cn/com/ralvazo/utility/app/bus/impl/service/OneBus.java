/*
 * Represents one configured bus. init reads the bus's listener bindings and the enabled listeners,
 * and keeps each listener whose id starts with a binding's mask. It then picks a sender adapter by
 * bus type: the inner adapter, or otherwise the mongodb one, which also sets up a redis connection
 * to the bus host. broadcast, send and echo each build a fresh data package from their arguments
 * and hand it to that adapter. The adapter receives the shared runInfo and this bus's VO.
 */
package cn.com.ralvazo.utility.app.bus.impl.service;

import cn.com.ralvazo.utility.app.bus.AbstractBusMsgWrapAdapter;
import cn.com.ralvazo.utility.app.bus.IBusSenderAdapter;
import cn.com.ralvazo.utility.app.bus.impl.adapter.io.inner.InnerBusSenderAdapter;
import cn.com.ralvazo.utility.app.bus.impl.adapter.io.outer.mongodb.MongodbBusSenderAdapter;
import cn.com.ralvazo.utility.app.bus.impl.adapter.seq.redis.JedisDb;
import cn.com.ralvazo.utility.app.bus.impl.dao.TGlobalBusListenerBindBusDao;
import cn.com.ralvazo.utility.app.bus.impl.dao.TGlobalBusListenerDao;
import cn.com.ralvazo.utility.app.bus.impl.enums.EnumBusType;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.BusDataPackageVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.BusRunInfoVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.SendResultVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.table.TGlobalBusAdapterVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.table.TGlobalBusListenerBindBusVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.table.TGlobalBusListenerVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.table.TGlobalBusVo;
import cn.com.ralvazo.utility.util.java_util.FIFOLinkedHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OneBus {
	private BusRunInfoVo runInfo = null;  //总线管理者信息
	
	/**
	 * The default object is replaced in init.
	 */
	private TGlobalBusVo busVo = new TGlobalBusVo();
	private IBusSenderAdapter senderAdapter = null;
	/**
	 * Binding rows for this bus, loaded in init.
	 */
	private List<TGlobalBusListenerBindBusVo> allBind = null;
	private Map<String, TGlobalBusAdapterVo> busWrapAdapterVoMap = new HashMap<String, TGlobalBusAdapterVo>();
	private Map<String, AbstractBusMsgWrapAdapter> busWrapAdapterMap = new HashMap<String,AbstractBusMsgWrapAdapter>(); 
	/**
	 * Filtered listeners; replaced in full by init or setListeners.
	 */
	private List<TGlobalBusListenerVo> listeners = new ArrayList<TGlobalBusListenerVo>();
	/**
	 * Null until init, which creates it sized from the bus's table max record setting.
	 */
	private Map<Long, Object> echoDatas = null;
	
	/**
	 * 初始化一个总线
	 * @param busVo
	 * @throws Exception
	 */
	public void init(BusRunInfoVo runInfo,TGlobalBusVo busVo) throws Exception
	{
		this.busVo = busVo;
		this.runInfo = runInfo;
		
		//获取总线和监听器的绑定关系
		TGlobalBusListenerBindBusDao bindDao = new TGlobalBusListenerBindBusDao();
		allBind = bindDao.getAllbindInfo(busVo.getBusId());
		
		//过滤掉无效的监听者，无效是指监听者已经被删除，但是没有去除其与总线的绑定关系
		List<TGlobalBusListenerVo> result = new ArrayList<TGlobalBusListenerVo>();
		TGlobalBusListenerDao listenerDao = new TGlobalBusListenerDao();
		List<TGlobalBusListenerVo> allListener = listenerDao.getAllEnableListener();
		// Every binding is checked against every listener, so a listener matching two masks is
		// added twice. For example, masks a and ab both match listener abc, giving two entries.
		for (TGlobalBusListenerBindBusVo bindVo : allBind) {
			for (TGlobalBusListenerVo lvo : allListener) {
				//如果在监听者列表中可以找到对应的注册信息，就认为是有效的
				if(lvo.getListenerId().indexOf(bindVo.getListenerIdMask())==0&&lvo.getListenerEnable() == 1)
				{
					result.add(lvo);
				}
			}
			
		}
		this.listeners = result;
		
		// The comparison with inner ignores case; any other type value, including outter, takes
		// the mongodb branch, and a null type throws here.
		if(busVo.getBusType().equalsIgnoreCase(EnumBusType.inner.toString()))
		{
			senderAdapter = new InnerBusSenderAdapter();
			senderAdapter.init(runInfo, busVo);
		}
		else{//mongodb发送方式
			senderAdapter = new MongodbBusSenderAdapter();
			senderAdapter.init(runInfo, busVo);
			//初始化redis数据库连接
			JedisDb.init(busVo.getIp(), 6379);
		}
		
		//初始化map，用于记录发送的消息
		echoDatas = new FIFOLinkedHashMap<Long, Object>(this.busVo.getTableMaxRecord());
		
	}
	
	
	/**
	 * The package carries the bus id, sender id, data and listener mask; the adapter decides how
	 * it is delivered.
	 */
	public SendResultVo broadcast(String busId,String senderId,String listenerIdMask,String wrapType, Object data) throws Exception
	{
		BusDataPackageVo dataPackage = new BusDataPackageVo();
		dataPackage.setBusId(busId);
		dataPackage.setSenderId(senderId);
		dataPackage.setData(data);
		dataPackage.setListenerIdOrMask(listenerIdMask);
		
		return senderAdapter.broadcast(dataPackage);
	}
	
	
	public SendResultVo send(String busId,String senderId,String listenerIdMask,String wrapType, Object data) throws Exception
	{
		
		BusDataPackageVo dataPackage = new BusDataPackageVo();
		dataPackage.setBusId(busId);
		dataPackage.setSenderId(senderId);
		dataPackage.setData(data);
		dataPackage.setListenerIdOrMask(listenerIdMask);
		return senderAdapter.send(dataPackage);
	}


	public Object echo(String busId, String senderId, String listenerId,
			String wrapType, Object data, long timeout) throws Exception {
		
		BusDataPackageVo dataPackage = new BusDataPackageVo();
		dataPackage.setBusId(busId);
		dataPackage.setSenderId(senderId);
		dataPackage.setData(data);
		dataPackage.setListenerIdOrMask(listenerId);
		// A single listener id fills the id-or-mask slot; timeout and the return value are handled
		// by the adapter.
		return senderAdapter.echo(dataPackage, timeout);
	}


	public int getQueueSize()
	{
		// Reports the adapter's queue length; this throws before init, since the adapter is still
		// null.
		return senderAdapter.getQueueSize();
	}
	
	
	//--------------------------------------get/set-----------------------------------------------------
	


	public TGlobalBusVo getBusVo() {
		return busVo;
	}

	public void setBusVo(TGlobalBusVo busVo) {
		this.busVo = busVo;
	}

	public IBusSenderAdapter getSenderAdapter() {
		return senderAdapter;
	}

	public void setSenderAdapter(IBusSenderAdapter senderAdapter) {
		this.senderAdapter = senderAdapter;
	}

	public List<TGlobalBusListenerVo> getListeners() {
		return listeners;
	}

	public void setListeners(List<TGlobalBusListenerVo> listeners) {
		this.listeners = listeners;
	}

	public Map<Long, Object> getEchoDatas() {
		return echoDatas;
	}

	public void setEchoDatas(Map<Long, Object> echoDatas) {
		this.echoDatas = echoDatas;
	}

}
