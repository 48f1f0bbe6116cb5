/*
 * Receives bus packages from EpBusService and dispatches them by send mode. Broadcast, p2p and
 * echo packages name a listener class in their listener field; that class is loaded, a new
 * instance's onMsg is called, and echo results go back as a reply. Reply packages are matched
 * against the echo waits held in the service's echoLocks and echoDatas maps, and the waiting
 * sender is woken. Ping packages are answered with a pong. The four-argument init must run first:
 * it sets the bus, program id and service that every handler reads.
 */
package cn.com.ralvazo.utility.app.bus.epimpl.adapter;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.bus.AbstractBusListener;
import cn.com.ralvazo.utility.app.bus.IBusLog;
import cn.com.ralvazo.utility.app.bus.IBusReceiverAdapter;
import cn.com.ralvazo.utility.app.bus.amqimpl.domain.BusReceiverInfoVo;
import cn.com.ralvazo.utility.app.bus.epimpl.log.EpBusLogImpl;
import cn.com.ralvazo.utility.app.bus.epimpl.service.EpBusService;
import cn.com.ralvazo.utility.app.bus.impl.enums.EnumBusMsgSendMode;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.BusDataPackageVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.BusRunInfoVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.ListenerResultVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.table.TGlobalBusListenerVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.table.TGlobalBusVo;
import cn.com.ralvazo.utility.file.XmlConfig;

import java.util.Date;
import java.util.UUID;

public class EpBusReceiverAdapter implements IBusReceiverAdapter{
	
	/**
	 * Bus whose id is stamped on outgoing echo replies; set by the four-argument init.
	 */
	private  TGlobalBusVo busVo = null;
	/**
	 * Id of this program; packages whose sender id equals it are skipped, and it is the sender id
	 * on replies and pongs.
	 */
	private  String progId = "";
	
	private EpBusService epBusService;
	/**
	 * Static, so one log instance is shared by every adapter.
	 */
	private static IBusLog busLog = new EpBusLogImpl();
	
	public void init(BusRunInfoVo runInfo, TGlobalBusVo busVo,String progId, EpBusService epBusService) {
		this.busVo = busVo;
		this.progId = progId;
		this.epBusService = epBusService;
		
		try {
			// Registers this adapter with the service; a failure is only printed, and the fields
			// above stay set.
			this.epBusService.setReceiver(this);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void init(BusRunInfoVo runInfo, TGlobalBusVo busVo, String progId) {
		
	}
	


	@Override
	public void onReceive(BusDataPackageVo dataPackage) throws Exception {
			
		// Modes are tested in order; a package whose mode matches no branch is ignored with no
		// error.
		if (dataPackage.getSendMode().equals(EnumBusMsgSendMode.broadcast)) {
			receiveBroadcast(dataPackage);
		}
		else if (dataPackage.getSendMode().equals( EnumBusMsgSendMode.p2p)) {
			receiveP2p(dataPackage);
		}
		else if (EnumBusMsgSendMode.reply.equals(dataPackage.getSendMode())) {
			BusReceiverInfoVo brvo = new BusReceiverInfoVo();
			brvo.setMessageId(dataPackage.getMessageId());
			// The send date is stored as epoch milliseconds.
			brvo.setSendDate(dataPackage.getSendDate().getTime());
			brvo.setData((byte[])(byte[])dataPackage.getData());
			// A lock exists only while EpBusSenderAdapter.echo is still waiting, because it
			// removes its lock in finally; replies arriving later are printed and dropped.
			if(epBusService.getEchoLocks().containsKey(dataPackage.getMessageId())){
				// The data is stored before notifyAll, so the woken sender's remove finds it.
				epBusService.getEchoDatas().put(dataPackage.getMessageId(), brvo);
				synchronized (epBusService.getEchoLocks().get(dataPackage.getMessageId())) {
					epBusService.getEchoLocks().get(dataPackage.getMessageId()).notifyAll();
				}
			}else{
				System.out.println(new Date()+":==========丢弃超时echo回复==========" + dataPackage.getMessageId() + "==========");
			}
		}
		else if (EnumBusMsgSendMode.echo.equals(dataPackage.getSendMode()) ) {
			receiveEcho(dataPackage);
		}
		else if(EnumBusMsgSendMode.ping.equals(dataPackage.getSendMode())){
			//ping
			BusDataPackageVo s = new BusDataPackageVo();
			s.setBusId(dataPackage.getBusId());
			s.setListenerIdOrMask("pong");
			// The pong gets a fresh random message id, so it is not tied to the ping's id; only
			// the bus id is copied from the ping.
			s.setMessageId(UUID.randomUUID().toString());
			s.setSendDate(new Date());
			s.setSenderId(progId);
			s.setSendMode(EnumBusMsgSendMode.pong);
			epBusService.sendData(s);
		}
	}
	

	/**
	 * 处理echo消息
	 * @param dataPackage
	 * @throws Exception
	 */
	private void receiveEcho(BusDataPackageVo dataPackage) throws Exception{
		// The reply reuses the incoming message id, which is the key the echo sender waits on.
		BusDataPackageVo pkgVo = new BusDataPackageVo();
		pkgVo.setBusId(busVo.getBusId());
		pkgVo.setSenderId(progId);
		pkgVo.setListenerIdOrMask(dataPackage.getListenerIdOrMask());
		pkgVo.setMessageId(dataPackage.getMessageId());
		pkgVo.setSendMode(EnumBusMsgSendMode.reply);
		pkgVo.setWrapType(dataPackage.getWrapType());
			
		// The listener field is used as a fully qualified class name; a listener record built from
		// it exists only for logging and error text.
		String clazz = dataPackage.getListenerIdOrMask();
		TGlobalBusListenerVo listener = new TGlobalBusListenerVo();
		listener.setClassName(clazz);
		listener.setListenerId(clazz);
		listener.setListenerEnable(1);
		try 
		{
			boolean hasClass = false;
			// Probe for the class; if it is missing, the failure is printed, hasClass stays false
			// and no reply is sent, so the echo caller times out.
			try {
				Class.forName(clazz);
				hasClass = true;
			}
			catch (Exception e) {
				System.out.println("总线：" +  dataPackage.getBusId() + " echo消息：" +  dataPackage.getListenerIdOrMask() + " 到 listener:" + listener.getListenerId() + " 时失败：未找到处理类。" );
			}
			
			// Skips packages this program sent and those the service's needTheMsg rejects.
			if (!dataPackage.getSenderId().equals(progId) &&  hasClass && epBusService.needTheMsg(dataPackage,progId)) 
			{
		
				// A new instance is made per message through the no-argument constructor; the
				// class must extend AbstractBusListener or the cast throws.
				AbstractBusListener listenerInst = (AbstractBusListener)Class.forName(clazz).newInstance(); 
				ListenerResultVo listenerResult = new ListenerResultVo();
				
				listenerInst.onMsg(dataPackage, dataPackage.getData(), listenerResult);
					//回复消息
						pkgVo.setSendDate(new Date());
						// The listener's result data becomes XML bytes through toByteArray.
						pkgVo.setData(toByteArray(listenerResult.getResultData()));
							
						epBusService.sendData(pkgVo);

						busLog.logReceiverMsg(progId, listener, busVo);
			}
		}
		catch (Throwable t) {
			// Any Throwable, including one from the listener, is rethrown as an Exception carrying
			// the bus id and listener name.
			throw new Exception("总线：" +  dataPackage.getBusId() + " echo消息：" +  dataPackage.getListenerIdOrMask() + " 到 listener:" + listener.getListenerId() + " 时失败。", t);
		}
	}

	/**
	 * 处理p2p消息
	 * @param dataPackage
	 * @throws Exception
	 */
	private void receiveP2p(BusDataPackageVo dataPackage) throws Exception
	{
		String clazz = dataPackage.getListenerIdOrMask();
		TGlobalBusListenerVo listener = new TGlobalBusListenerVo();
		listener.setClassName(clazz);
		listener.setListenerId(clazz);
		listener.setListenerEnable(1);
		try 
		{
			boolean hasClass = false;
			try {
				Class.forName(clazz);
				hasClass = true;
			}
			catch (Exception e) {
			System.out.println("总线：" +  dataPackage.getBusId() + " p2p消息：" +  dataPackage.getListenerIdOrMask() + " 到 listener:" + listener.getListenerId() + " 时失败：未找到处理类。" );
			}
			
			// Same filter as echo handling, but nothing is sent back.
			if (!dataPackage.getSenderId().equals(progId) && hasClass && epBusService.needTheMsg(dataPackage,progId)) 
			{
				AbstractBusListener listenerInst = (AbstractBusListener)Class.forName(clazz).newInstance(); 
				ListenerResultVo listenerResult = new ListenerResultVo();
				listenerInst.onMsg(dataPackage, dataPackage.getData(), listenerResult);
				busLog.logReceiverMsg(progId, listener, busVo);
			}
		}
		catch (Throwable t) 
		{
			throw new Exception("总线：" +  dataPackage.getBusId() + " p2p消息：" +  dataPackage.getListenerIdOrMask() + " 到 listener:" + listener.getListenerId() + " 时失败。", t);
		}
	}

	
	/** 
	 * 广播接收消息
	 * @param dataPackage
	 * @throws Exception
	 */
	private void receiveBroadcast(BusDataPackageVo dataPackage) throws Exception 
	{
		String clazz = dataPackage.getListenerIdOrMask();
		TGlobalBusListenerVo listener = new TGlobalBusListenerVo();
		listener.setClassName(clazz);
		listener.setListenerId(clazz);
		listener.setListenerEnable(1);
		try 
		{
			boolean hasClass = false;
			try 
			{
				Class.forName(clazz);
				hasClass = true;
			}
			catch (Exception e) 
			{
				System.out.println("总线：" +  dataPackage.getBusId() + " broadcast消息：" +  dataPackage.getListenerIdOrMask() + " 到 listener:" + listener.getListenerId() + " 时失败：未找到处理类。" );
			}
			//过滤自己发送的广播消息	
			if(dataPackage.getSenderId().equals(progId)||!hasClass){
				System.out.println("过滤自己发送的广播");
				return;
			}

			if (!dataPackage.getSenderId().equals(progId) && hasClass && epBusService.needTheMsg(dataPackage,progId)) 
			{
				AbstractBusListener listenerInst = (AbstractBusListener)Class.forName(clazz).newInstance(); 
				ListenerResultVo listenerResult = new ListenerResultVo();
				listenerInst.onMsg(dataPackage, dataPackage.getData(), listenerResult);
					busLog.logReceiverMsg(progId, listener, busVo);
			}
		}
		catch (Throwable t) {
			throw new Exception("总线：" +  dataPackage.getBusId() + " broadcast消息：" +  dataPackage.getListenerIdOrMask() + " 到 listener:" + listener.getListenerId() + " 时失败。", t);
		}
	}
	
	
	/**
	 * Serializes obj to XML under a root element named "root" and encodes it with the charset of a
	 * fresh XmlConfig.
	 */
	private byte[] toByteArray(Object obj)throws Exception{
		try {
			XmlConfig config = new XmlConfig();
			String s = Beans.xmlUtil.objectToXml("root", obj, config);
			return s.getBytes(config.getCharset());
		}
		catch (Exception e) {
			throw new Exception("对象转xml发生错误", e);
		}
	}

	@Override
	public void run() {
		
	}

}
