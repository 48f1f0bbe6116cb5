/*
 * Sends packages through EpBusService after turning their data into XML bytes, and provides a
 * blocking echo request. Only the four-argument init stores the service; the two-argument init
 * throws. echo registers a lock under the message id before sending. EpBusReceiverAdapter stores
 * the matching reply in echoDatas and notifies that lock, and echo then takes the reply out. The
 * lock is removed on every exit, so replies that arrive late are discarded by the receiver.
 */
package cn.com.ralvazo.utility.app.bus.epimpl.adapter;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.bus.IBusLog;
import cn.com.ralvazo.utility.app.bus.IBusSenderAdapter;
import cn.com.ralvazo.utility.app.bus.epimpl.log.EpBusLogImpl;
import cn.com.ralvazo.utility.app.bus.epimpl.service.EpBusService;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.BusDataPackageVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.BusRunInfoVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.SendResultVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.table.TGlobalBusVo;
import cn.com.ralvazo.utility.file.XmlConfig;

public class EpBusSenderAdapter implements IBusSenderAdapter
{
	/**
	 * Set only by the four-argument init; every other method dereferences it.
	 */
	private EpBusService epBusService;
	
	private static IBusLog busLog = new EpBusLogImpl();
	
	
	@Override
	public void init(BusRunInfoVo runInfo, TGlobalBusVo busVo) throws Exception {
		throw new Exception("not a normal adapter");		
	}



	public void init(BusRunInfoVo runInfo, TGlobalBusVo busVo,String progId, EpBusService epBusService) throws Exception {
		
		this.epBusService = epBusService;
		
	}


	@Override
	public SendResultVo broadcast(BusDataPackageVo dataPackage)	throws Exception {
		// Broadcast and send are the same path; the mode the service sees is whatever the package
		// carries.
		return send(dataPackage);
	}


	@Override
	public SendResultVo send(BusDataPackageVo dataPackage) throws Exception{
		SendResultVo result = new SendResultVo();
		// Replaces the package's data in place, so the caller's package now holds XML bytes.
		dataPackage.setData(toByteArray(dataPackage.getData()));
		epBusService.sendData(dataPackage);
		busLog.logSendMsg(dataPackage);
		return result;
		
	}


	@Override
	public Object echo(BusDataPackageVo dataPackage, long timeout)throws Exception {
		try 
		{
			Object lock = new Object();
			// Registered before sending, so a fast reply still finds the lock instead of being
			// discarded.
			epBusService.getEchoLocks().put(dataPackage.getMessageId(), lock);
			send(dataPackage);
			synchronized (lock) {
				// This check covers a reply stored before this thread took the lock; with a
				// timeout of 0, Object.wait waits with no limit.
				if (!epBusService.getEchoDatas().containsKey(dataPackage.getMessageId()))
					lock.wait(timeout);
			}
			// 获取回复消息
			Object reply = epBusService.getEchoDatas().remove(dataPackage.getMessageId());
			if (reply == null) {
				throw new Exception("echo消息，MsgId是" + dataPackage.getMessageId() + "在超时时间内没有收到回复！");
			}
			busLog.logReplyEchoMsg(dataPackage);
				
			return reply;
		}
		catch (InterruptedException e) {
			throw new Exception("echo消息，MsgId是" + dataPackage.getMessageId() + "，等待回复已中断！");
		}
		finally
		{
			epBusService.getEchoLocks().remove(dataPackage.getMessageId());
		}
	
	}


	@Override
	public int getQueueSize() {
		// Counts pending echo waits, not queued sends.
		return epBusService.getEchoLocks().size();
	}
	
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
	public void init(BusRunInfoVo runInfo, TGlobalBusVo busVo, String progId) throws Exception {
		
	}
	

}
