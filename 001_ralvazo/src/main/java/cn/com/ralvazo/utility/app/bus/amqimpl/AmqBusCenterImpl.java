/*
 * Runs the bus centre over ActiveMQ. init loads every enabled bus for the program name from the
 * bus database, builds one AmqOneBus per bus in the shared run info, and then attaches a receiver
 * adapter to each bus the program id is bound to. broadcast, send and echo look the bus up by id
 * in that run info and check its type first: broadcast needs a topic bus, while send and echo need
 * a queue bus. init must therefore run before any send, broadcast, echo or queue-size call.
 */
package cn.com.ralvazo.utility.app.bus.amqimpl;

import cn.com.ralvazo.utility.app.bus.IBusCenter;
import cn.com.ralvazo.utility.app.bus.IBusLog;
import cn.com.ralvazo.utility.app.bus.amqimpl.adapter.io.outer.AmqBusReceiverAdapter;
import cn.com.ralvazo.utility.app.bus.amqimpl.service.AmqBusRunInfoVo;
import cn.com.ralvazo.utility.app.bus.amqimpl.service.AmqOneBus;
import cn.com.ralvazo.utility.app.bus.impl.dao.TGlobalBusBindProgDao;
import cn.com.ralvazo.utility.app.bus.impl.dao.TGlobalBusDao;
import cn.com.ralvazo.utility.app.bus.impl.db.BusDb;
import cn.com.ralvazo.utility.app.bus.impl.log.Log4jBusLogoImpl;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.BusRunInfoVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.SendResultVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.table.TGlobalBusBindProgVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.table.TGlobalBusVo;

import java.util.List;

public class AmqBusCenterImpl implements IBusCenter {
	static {
		// ActiveMQ deserializes ObjectMessage payloads only from packages listed in this property,
		// and the message domain classes live in this package, so it must be set before any
		// message is read.
		System.setProperty("org.apache.activemq.SERIALIZABLE_PACKAGES", "cn.com.ralvazo.utility.app.bus.amqimpl.domain");
		busLog = new Log4jBusLogoImpl();
	}
	private static IBusLog busLog;
	/**
	 * The buses and receiver adapters that init creates share this object and look buses up in it
	 * by bus id.
	 */
	private AmqBusRunInfoVo runInfo = null;
	public AmqBusCenterImpl(){
		runInfo = new AmqBusRunInfoVo();
	}
	
	@Override
	public void init(String progname, String progId) throws Exception {
		BusDb.init(progname);
		TGlobalBusDao busdao = new TGlobalBusDao();
		List<TGlobalBusVo> allBus = busdao.getAllEnableBus(progname);
		for(TGlobalBusVo tGlobalBusVo : allBus){
			AmqOneBus amqBus = new AmqOneBus(tGlobalBusVo.getJmxServiceUrl(),tGlobalBusVo.getJmxObjectName());
			amqBus.init(runInfo, tGlobalBusVo);
			runInfo.putAmqBus(tGlobalBusVo.getBusId(), amqBus);
			busLog.logSenderInit(tGlobalBusVo);
		}
		TGlobalBusBindProgDao bindProgDao = new TGlobalBusBindProgDao();
		List<TGlobalBusBindProgVo> listenerBus = bindProgDao.getAllProgBus(progId);
		if(null != listenerBus){
			for(TGlobalBusBindProgVo bus:listenerBus){
				// A binding whose bus id is not among the enabled buses loaded above is skipped,
				// because no AmqOneBus exists for it.
				AmqOneBus oneBus = runInfo.getAmqBusByKey(bus.getBusId());
				if(null != oneBus){
					TGlobalBusVo busVo = oneBus.getBusVo();
					AmqBusReceiverAdapter receiverAdapter = new AmqBusReceiverAdapter();
					receiverAdapter.setConsumerCount(busVo.getConsumerCount());
					receiverAdapter.init(runInfo, busVo, progId);
					busLog.logReceiverInit(busVo);
				}
			}
		}
	}

	@Override
	public BusRunInfoVo getBusRunInfo() {
		return this.runInfo;
	}

	@Override
	public SendResultVo broadcast(String busId, String senderId,
								  String listenerIdMask, String wrapType, Object data) throws Exception {
		AmqOneBus onebus = this.runInfo.getAmqBusByKey(busId);
		// An unknown busId yields a null bus and a NullPointerException here, and a bus of the
		// wrong type raises a bare Exception with no message.
		if (!AmqConstant.BUS_TYPE_TOPIC.equals(onebus.getBusVo().getBusType())) {
			throw new Exception();
		}
		return onebus.broadcast(busId, senderId, listenerIdMask, wrapType, data);
	}

	@Override
	public SendResultVo send(String busId, String senderId,
							 String listenerId, String wrapType, Object data) throws Exception {
		AmqOneBus onebus = this.runInfo.getAmqBusByKey(busId);
		if (!AmqConstant.BUS_TYPE_QUEUE.equals(onebus.getBusVo().getBusType())) {
			throw new Exception();
		}
		return onebus.send(busId, senderId, listenerId, wrapType, data);
	}

	@Override
	public Object echo(String busId, String senderId, String listenerId,
					   String wrapType, Object data, long timeout) throws Exception {
		AmqOneBus onebus = this.runInfo.getAmqBusByKey(busId);
		if (!AmqConstant.BUS_TYPE_QUEUE.equals(onebus.getBusVo().getBusType())) {
			throw new Exception();
		}
		return onebus.echo(busId, senderId, listenerId, wrapType, data, timeout);
	}
	
	@Override
	public int getQueueSize(String busId) {
		return this.runInfo.getAmqBusByKey(busId).getQueueSize();
	}
}
