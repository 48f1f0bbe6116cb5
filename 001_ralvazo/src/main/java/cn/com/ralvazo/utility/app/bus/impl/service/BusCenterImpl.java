/*
 * Bus center that loads this program's bus bindings and the enabled buses from the database. For
 * each enabled bus that is bound to the program, it builds a OneBus and starts a reply-adapter
 * thread. It then starts a receiver-adapter thread for each binding whose bus was built. Every
 * OneBus is stored in runInfo's bus map, keyed by bus id. broadcast, send, echo and getQueueSize
 * look buses up in that map and delegate to them, so init must complete before any of them is
 * called.
 */
package cn.com.ralvazo.utility.app.bus.impl.service;

import cn.com.ralvazo.utility.app.bus.IBusCenter;
import cn.com.ralvazo.utility.app.bus.IBusLog;
import cn.com.ralvazo.utility.app.bus.IBusReceiverAdapter;
import cn.com.ralvazo.utility.app.bus.impl.adapter.io.outer.mongodb.MongodbBusReceiverAdapter;
import cn.com.ralvazo.utility.app.bus.impl.adapter.io.outer.mongodb.MongodbBusSenderReplyAdapter;
import cn.com.ralvazo.utility.app.bus.impl.dao.TGlobalBusBindProgDao;
import cn.com.ralvazo.utility.app.bus.impl.dao.TGlobalBusDao;
import cn.com.ralvazo.utility.app.bus.impl.db.BusDb;
import cn.com.ralvazo.utility.app.bus.impl.log.Log4jBusLogoImpl;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.BusRunInfoVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.SendResultVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.table.TGlobalBusBindProgVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.table.TGlobalBusVo;

import java.util.List;

public class BusCenterImpl implements IBusCenter{
	
	private BusRunInfoVo runInfo = new BusRunInfoVo();
	private static IBusLog busLog = new Log4jBusLogoImpl();
	
	@Override
	public void init(String progname,String progId) throws Exception {
		// Sets up the named connection pool before the DAO queries below run.
		BusDb.init(progname);
		//初始化总线监听者关系
		TGlobalBusBindProgDao bindProgDao = new TGlobalBusBindProgDao();
		// Bindings are selected by progId, while the enabled buses below are selected by progname.
		List<TGlobalBusBindProgVo> listenerBus = bindProgDao.getAllProgBus(progId);
		
		//初始化所有总线
		TGlobalBusDao busdao = new TGlobalBusDao();
		List<TGlobalBusVo> allBus = busdao.getAllEnableBus(progname);
		
		//设置和总线对应的信息
		for (TGlobalBusVo tGlobalBusVo : allBus) {
			for (TGlobalBusBindProgVo bus: listenerBus) {
				// The match ignores case, so a bus matched by two bindings is built twice. For
				// example, bindings b1 and B1 both match bus b1: the second OneBus replaces the
				// first under the same key, and two reply threads are started.
				if(bus.getBusId().equalsIgnoreCase(tGlobalBusVo.getBusId()))
				{
					OneBus oneBus = new OneBus();
					oneBus.init(runInfo,tGlobalBusVo);
					
					runInfo.getBuses().put(tGlobalBusVo.getBusId(), oneBus);
					busLog.logSenderInit(tGlobalBusVo);
					
					IBusReceiverAdapter replyAdapter = new MongodbBusSenderReplyAdapter();
					replyAdapter.init(runInfo, tGlobalBusVo,bus.getProgId());
					// Each reply adapter runs on its own thread as soon as it is initialized.
					Thread thread = new Thread(replyAdapter);
					thread.start();
				}
			}
		}
		
		
		
		//初始化服务端接收者
		for (TGlobalBusBindProgVo bus: listenerBus) {
			IBusReceiverAdapter receiverAdapter = new MongodbBusReceiverAdapter();
			// This placeholder is replaced by the built bus's VO before use.
			TGlobalBusVo busVo = new TGlobalBusVo();
			// Only the buses that the first loop set up (the enabled ones) get a receiver; a
			// binding to a disabled bus is skipped.
			OneBus oneBus = (OneBus) runInfo.getBuses().get(bus.getBusId());
			if (oneBus == null) {
				continue;
			}
			busVo = oneBus.getBusVo();
			
			receiverAdapter.init(runInfo, busVo,bus.getProgId());
			
			Thread thread = new Thread(receiverAdapter);
			thread.start();
			busLog.logReceiverInit(busVo);
			
		}
		
	}
	
	
	@Override
	public BusRunInfoVo getBusRunInfo(){
		return runInfo;
	}


	/**
	 * Throws IllegalArgumentException for any id not in the map: unbound, disabled, differing in
	 * case, or requested before init.
	 */
	private  OneBus getBus(String busId)
	{
		OneBus result = null;
		
		result = (OneBus) runInfo.getBuses().get(busId);
		if(result == null)
		{
			throw new IllegalArgumentException("无法找到"+busId+"对应的总线。");
		}
		
		return result;
	}


	@Override
	public SendResultVo broadcast(String busId, String senderId, String listenerIdMask,
			String wrapType, Object data) throws Exception {
		
		
		// busId serves both to find the bus and as the package's bus id.
		return getBus(busId).broadcast(busId, senderId, listenerIdMask, wrapType, data);
	}


	@Override
	public SendResultVo send(String busId, String senderId, String listenerIdMask,
			String wrapType, Object data) throws Exception {
		return getBus(busId).send(busId, senderId, listenerIdMask, wrapType, data);
	}


	@Override
	public Object echo(String busId, String senderId, String listenerId,
			String wrapType, Object data, long timeout) throws Exception {
		return getBus(busId).echo(busId, senderId, listenerId, wrapType, data, timeout);
	}


	@Override
	public int getQueueSize(String busId) {
		return getBus(busId).getQueueSize();
	}
	
}
