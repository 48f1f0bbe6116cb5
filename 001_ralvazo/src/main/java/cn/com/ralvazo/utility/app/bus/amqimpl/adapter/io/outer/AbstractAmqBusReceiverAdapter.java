/*
 * Connects one bus to ActiveMQ on the receiving side and turns each arriving message into a data
 * package for subclasses. init builds a tcp broker URL from the bus ip and port, then either
 * subscribes to the topic named by the bus id or starts a queue receiver on it, with this object
 * as the JMS listener. onMessage copies the sender record into a BusDataPackageVo and routes it:
 * topic messages go to receiveBroadcast, and queue messages go to receiveP2p or receiveEcho by
 * send mode. setConsumerCount must be called before init to take effect.
 */
package cn.com.ralvazo.utility.app.bus.amqimpl.adapter.io.outer;

import cn.com.ralvazo.utility.app.bus.IBusReceiverAdapter;
import cn.com.ralvazo.utility.app.bus.amqimpl.AmqConstant;
import cn.com.ralvazo.utility.app.bus.amqimpl.domain.BusSenderInfoVo;
import cn.com.ralvazo.utility.app.bus.amqimpl.service.AmqBusRunInfoVo;
import cn.com.ralvazo.utility.app.bus.amqimpl.support.ActiveMQQueueReceiver;
import cn.com.ralvazo.utility.app.bus.amqimpl.support.ActiveMQTopicSubscriber;
import cn.com.ralvazo.utility.app.bus.impl.enums.EnumBusMsgSendMode;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.BusDataPackageVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.BusRunInfoVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.table.TGlobalBusVo;

import java.util.Date;

import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

public abstract class AbstractAmqBusReceiverAdapter implements IBusReceiverAdapter,
														MessageListener {
	private AmqBusRunInfoVo runInfo = null;
	private TGlobalBusVo busVo = null;
	private String progId = null;
	private ActiveMQTopicSubscriber subscriber = null;
	private ActiveMQQueueReceiver receiver = null;
	/**
	 * Only init reads this, and only for queue buses, so changing it later does not affect the
	 * running receiver.
	 */
	private int consumerCount = 1;
	@SuppressWarnings("resource")
	@Override
	public void init(BusRunInfoVo runInfo, TGlobalBusVo busVo, String progId) {
		this.runInfo = (AmqBusRunInfoVo) runInfo;
		this.busVo = busVo;
		this.progId = progId;
		String brokerURL = "tcp://" + busVo.getIp() + ":" + busVo.getPort();
		if (AmqConstant.BUS_TYPE_TOPIC.equals(busVo.getBusType())) {
			subscriber = new ActiveMQTopicSubscriber(busVo.getUserName(),
					busVo.getPassWord(), brokerURL, progId);
			// The subscription name joins bus id and program id, so bus orders with program p1
			// gives orders_p1, a distinct name for each program.
			subscriber.subMessage(busVo.getBusId(), busVo.getBusId() + "_"
					+ progId, this);
		} else {
			receiver = new ActiveMQQueueReceiver(busVo.getUserName(),
					busVo.getPassWord(), brokerURL);
			receiver.setConsumerCount(consumerCount);
			receiver.receiveMessage(busVo.getBusId(), this);
		}
	}
	
	public void setConsumerCount(int consumerCount){
		this.consumerCount = consumerCount;
	}

	@Override
	public void run() {

	}

	@Override
	public void onReceive(BusDataPackageVo datePackage) throws Exception {

	}

	@Override
	public final void onMessage(Message msg) {
		try {
			ObjectMessage message = (ObjectMessage) msg;
			BusSenderInfoVo content = (BusSenderInfoVo) message.getObject();
			
			BusDataPackageVo datePackage = new BusDataPackageVo();
			datePackage.setMessageId(content.getMessageId());
			datePackage.setBusId(content.getBusId());
			datePackage.setSenderId(content.getSenderId());
			datePackage.setListenerIdOrMask(content.getListenerIdOrMask());
			datePackage.setPriority(content.getPriority());
			datePackage.setData(content.getData());
			datePackage.setSendDate(new Date(content.getSendDate()));
			String sendMode = content.getSendMode();
			// An unrecognised send mode leaves the mode as BusDataPackageVo initialised it.
			if("broadcast".equals(sendMode)){
				datePackage.setSendMode(EnumBusMsgSendMode.broadcast);
			}else if("p2p".equals(sendMode)){
				datePackage.setSendMode(EnumBusMsgSendMode.p2p);
			}else if("echo".equals(sendMode)){
				datePackage.setSendMode(EnumBusMsgSendMode.echo);
			}
			datePackage.setWrapType(content.getWrapType());
			if (AmqConstant.BUS_TYPE_TOPIC.equals(busVo.getBusType())) {
				receiveBroadcast(datePackage);
			} else {
				// Any queue message whose mode is not p2p is handled as an echo, and receives the
				// raw JMS message so a reply can be sent.
				if (datePackage.getSendMode().equals(EnumBusMsgSendMode.p2p)) {
					receiveP2p(datePackage);
				} else {
					receiveEcho(datePackage, msg);
				}
			}
		} catch (Exception e) {
			// Failures, including casts of unexpected message types, are printed and swallowed, so
			// nothing is rethrown to the JMS listener.
			e.printStackTrace();
		}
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

	public String getProgId() {
		return progId;
	}

	public void setProgId(String progId) {
		this.progId = progId;
	}

	public ActiveMQTopicSubscriber getSubscriber() {
		return subscriber;
	}

	public ActiveMQQueueReceiver getReceiver() {
		return receiver;
	}

	protected abstract void receiveEcho(BusDataPackageVo dataPackage, Message msg) throws Exception;

	protected abstract void receiveP2p(BusDataPackageVo dataPackage) throws Exception;

	protected abstract void receiveBroadcast(BusDataPackageVo dataPackage) throws Exception;
}
