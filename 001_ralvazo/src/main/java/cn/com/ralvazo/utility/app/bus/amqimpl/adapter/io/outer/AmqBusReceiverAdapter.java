/*
 * Delivers received bus messages to the listener classes named in the bus's listener list. Each
 * receive method looks the bus up by id in the shared run info and picks matching listeners. For
 * each match it loads the class by name, creates a fresh instance, calls init with the run info
 * and then calls onMsg. Echo also serialises the listener's result to XML bytes and replies on the
 * same JMS message, while broadcast stops early when a listener reports deal_break. Each listener
 * failure is rethrown, wrapped with the bus id and listener id.
 */
package cn.com.ralvazo.utility.app.bus.amqimpl.adapter.io.outer;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.bus.AbstractBusListener;
import cn.com.ralvazo.utility.app.bus.IBusLog;
import cn.com.ralvazo.utility.app.bus.amqimpl.domain.BusReceiverInfoVo;
import cn.com.ralvazo.utility.app.bus.amqimpl.service.AmqOneBus;
import cn.com.ralvazo.utility.app.bus.impl.enums.EnumBusListenerResultState;
import cn.com.ralvazo.utility.app.bus.impl.log.Log4jBusLogoImpl;
import cn.com.ralvazo.utility.app.bus.impl.util.BusSearchListener;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.BusDataPackageVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.ListenerResultVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.table.TGlobalBusListenerVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.table.TGlobalBusVo;
import cn.com.ralvazo.utility.file.XmlConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.jms.Message;

public class AmqBusReceiverAdapter extends AbstractAmqBusReceiverAdapter {
	private static IBusLog busLog = new Log4jBusLogoImpl();

	@Override
	protected void receiveEcho(BusDataPackageVo dataPackage, Message msg) throws Exception {
		TGlobalBusListenerVo needSendListener = null;
		AmqOneBus onebus = this.getRunInfo().getAmqBusByKey(dataPackage.getBusId());
		// A bus id that is missing from run info causes the message to be ignored without error.
		if (onebus != null) {
			List<TGlobalBusListenerVo> allListener = onebus.getListeners();
			needSendListener = BusSearchListener.searchSendListener(
					dataPackage.getListenerIdOrMask(), allListener);
			// Finding no listener for the id or mask is an error here, whereas broadcast just
			// loops over whatever list its search returns.
			if (needSendListener == null) {
				throw new IllegalArgumentException("无法找到"
						+ dataPackage.getListenerIdOrMask() + "对应的 Listener。");
			} else {
				String clazz = needSendListener.getClassName();
				try {
					boolean hasClass = false;
					// Class.forName only checks that the listener class loads in this process, and
					// a failure leaves hasClass false.
					try {
						Class.forName(clazz);
						hasClass = true;
					} catch (Exception e) {
					}
					// A message whose sender id equals this program id is refused, so a program
					// does not answer its own echo.
					if (dataPackage.getSenderId().equals(this.getProgId())) {
						hasClass = false;
					}
					if (!hasClass) {
						throw new IllegalArgumentException("无法找到"
								+ dataPackage.getListenerIdOrMask()
								+ "对应的 Listener。");
					}

					// needTheMsg always returns true, so every message that reaches this point is
					// handled.
					if (needTheMsg(dataPackage, this.getBusVo(),
							this.getProgId())) {
						// A new listener instance is created and initialised for each message, so
						// listener fields do not carry over between messages.
						AbstractBusListener listener = (AbstractBusListener) Class
								.forName(clazz).newInstance();
						listener.init(this.getRunInfo());
						ListenerResultVo listenerResult = new ListenerResultVo();
						listener.onMsg(dataPackage, dataPackage.getData(), listenerResult);
						
						BusReceiverInfoVo infoVo = new BusReceiverInfoVo();
						infoVo.setMessageId(dataPackage.getMessageId());
						// The reply reuses the request's message id, and sendDate is the reply
						// time in epoch milliseconds.
						infoVo.setSendDate(new Date().getTime());
						// toByteArray turns the listener's result object into XML encoded in
						// XmlConfig's charset.
						infoVo.setData(toByteArray(listenerResult.getResultData()));
						super.getReceiver().replyMessage(msg, infoVo);
						busLog.logReceiverMsg(this.getProgId(), needSendListener,
								this.getBusVo());
					}
				} catch (Throwable t) {
					// Any Throwable, including the not-found exceptions thrown inside this try, is
					// wrapped in a checked Exception that names the bus, the id or mask, and the
					// listener id.
					throw new Exception("总线：" + dataPackage.getBusId()
							+ " echo消息："
							+ dataPackage.getListenerIdOrMask() + " 到 listener:"
							+ needSendListener.getListenerId() + " 时失败。", t);
				}
			}
		}
	}

	@Override
	protected void receiveP2p(BusDataPackageVo dataPackage) throws Exception {
		TGlobalBusListenerVo needSendListener = null;
		AmqOneBus onebus = this.getRunInfo().getAmqBusByKey(dataPackage.getBusId());
		if (onebus != null) {
			List<TGlobalBusListenerVo> allListener = onebus.getListeners();
			needSendListener = BusSearchListener.searchSendListener(
					dataPackage.getListenerIdOrMask(), allListener);
			if (needSendListener == null) {
				throw new IllegalArgumentException("无法找到"
						+ dataPackage.getListenerIdOrMask() + "对应的 Listener。");
			} else {
				String clazz = needSendListener.getClassName();
				try {
					boolean hasClass = false;

					try {
						Class.forName(clazz);
						hasClass = true;
					} catch (Exception e) {
						// Unlike in receiveEcho, the load failure is printed here, and there is no
						// check against the sender's own program id.
						e.printStackTrace();
					}
					if (!hasClass) {
						throw new IllegalArgumentException("无法找到"
								+ dataPackage.getListenerIdOrMask()
								+ "对应的 Listener。");
					}

					if (needTheMsg(dataPackage, this.getBusVo(),
							this.getProgId())) {
						AbstractBusListener listener = (AbstractBusListener) Class
								.forName(clazz).newInstance();
						listener.init(this.getRunInfo());
						ListenerResultVo listenerResult = new ListenerResultVo();
						listener.onMsg(dataPackage, dataPackage.getData(),listenerResult);
						busLog.logReceiverMsg(this.getProgId(), needSendListener,
								this.getBusVo());
					}
				} catch (Throwable t) {
					throw new Exception("总线：" + dataPackage.getBusId()
							+ " send消息："
							+ dataPackage.getListenerIdOrMask() + " 到 listener:"
							+ needSendListener.getListenerId() + " 时失败。", t);
				}
			}
		}

	}

	@Override
	protected void receiveBroadcast(BusDataPackageVo dataPackage)
			throws Exception {
		List<TGlobalBusListenerVo> needSendListener = new ArrayList<TGlobalBusListenerVo>();
		AmqOneBus onebus = this.getRunInfo().getAmqBusByKey(dataPackage.getBusId());
		if (onebus != null) {
			List<TGlobalBusListenerVo> allListener = onebus.getListeners();
			needSendListener = BusSearchListener.searchBroadcastcastListener(
					dataPackage.getListenerIdOrMask(), allListener);
			// The filter is checked once for the whole message, not once per listener.
			if(needTheMsg(dataPackage, this.getBusVo(), this.getProgId())){
				for (TGlobalBusListenerVo gblvo : needSendListener) {
					try {
						String clazz = gblvo.getClassName();
						AbstractBusListener listener = (AbstractBusListener) Class
								.forName(clazz).newInstance();
						listener.init(this.getRunInfo());
						ListenerResultVo listenerResult = new ListenerResultVo();
						listener.onMsg(dataPackage, dataPackage.getData(), listenerResult);
						// deal_break ends delivery at once: later listeners are skipped, and this
						// listener's receipt is not logged.
						if(listenerResult.getDealState() == EnumBusListenerResultState.deal_break){
							return;
						}
						busLog.logReceiverMsg(this.getProgId(), gblvo, this.getBusVo());
					} catch (Throwable t) {
						// A failing listener also ends the loop, because the wrapped exception
						// leaves the method.
						throw new Exception("总线：" + dataPackage.getBusId() + " 广播消息："
										+ dataPackage.getListenerIdOrMask() + " 到 listener:"
										+ gblvo.getListenerId() + " 时失败。", t);
					}
				}
			}
	
		}
	}

	private synchronized boolean needTheMsg(
			BusDataPackageVo datePackage, TGlobalBusVo busVo, String progId) {
		return true;
	}
	/**
	 * Serialises any result under an element named root, and rethrows an XML or encoding failure
	 * with its cause attached.
	 */
	private byte[] toByteArray(Object obj) throws Exception{
		try {
			XmlConfig config = new XmlConfig();
			String s = Beans.xmlUtil.objectToXml("root", obj, config);
			return s.getBytes(config.getCharset());
		} catch (Exception e) {
			throw new Exception("对象转xml发生错误", e);
		}
	}
}
