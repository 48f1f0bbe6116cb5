/*
 * Sets up routing for the buses of one program and sends bus messages through it. init reads the
 * enabled buses and this program's bindings; for each bound bus it builds a sender and a receiver
 * adapter that share one EpBusService. Two maps form the route: oppSender goes from bus ID to an
 * "ip:port" key for every listed bus, and senders goes from that key to the sender adapter of
 * bound buses only. send, echo and getQueueSize resolve one sender through both maps, while
 * broadcast uses every sender; init must run first.
 */
package cn.com.ralvazo.utility.app.bus.epimpl;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.bus.IBusCenter;
import cn.com.ralvazo.utility.app.bus.IBusLog;
import cn.com.ralvazo.utility.app.bus.IBusSenderAdapter;
import cn.com.ralvazo.utility.app.bus.epimpl.adapter.EpBusReceiverAdapter;
import cn.com.ralvazo.utility.app.bus.epimpl.adapter.EpBusSenderAdapter;
import cn.com.ralvazo.utility.app.bus.epimpl.log.EpBusLogImpl;
import cn.com.ralvazo.utility.app.bus.epimpl.service.EpBusService;
import cn.com.ralvazo.utility.app.bus.impl.dao.TGlobalBusBindProgDao;
import cn.com.ralvazo.utility.app.bus.impl.dao.TGlobalBusDao;
import cn.com.ralvazo.utility.app.bus.impl.db.BusDb;
import cn.com.ralvazo.utility.app.bus.impl.enums.EnumBusMsgSendMode;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.BusDataPackageVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.BusRunInfoVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.SendResultVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.table.TGlobalBusBindProgVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.table.TGlobalBusVo;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EpBusCenterImpl implements IBusCenter
{
    /**
     * Keyed by ip:port, so two bound buses on the same host and port share one entry and the later
     * adapter replaces the earlier.
     */
    private HashMap<String,EpBusSenderAdapter> senders = new HashMap<String,EpBusSenderAdapter>();
    /**
     * Holds unbound buses too; their key has no entry in senders, so getSender rejects them.
     */
    private HashMap<String,String> oppSender = new HashMap<String,String>();
    
    private static IBusLog busLog = new EpBusLogImpl();
    
	@Override
	public void init(String progname, String progId) throws Exception
	{   
	    //初始化数据库类
	    BusDb.init(progname);
	    
	    //根据库获得关联信息
        TGlobalBusBindProgDao bindProgDao = new TGlobalBusBindProgDao();
        TGlobalBusDao busdao=new TGlobalBusDao();
	    
          List<TGlobalBusVo> allBusList = busdao.getAllEnableBus(progname);
          List<TGlobalBusBindProgVo> myBuses = bindProgDao.getAllProgBus(progId);
          
	      for (TGlobalBusVo bus : allBusList) {
	          boolean mybus = false;
	          // There is no break on a match, so a bus bound more than once gets a new service and
	          // new adapters per match, with the last sender winning in senders.
	          for(TGlobalBusBindProgVo progBus : myBuses) {
	        	  if (bus.getBusId().equals(progBus.getBusId())) {
	        		  mybus = true;    
                      EpBusService epBusService = new EpBusService(bus, progId);
                      {
                          EpBusSenderAdapter senderAdapter = new EpBusSenderAdapter();
                          senderAdapter.init(null, bus, progBus.getProgId(), epBusService);
                          // A bus with ip X and port 61616 gets the key "X:61616", the same string
                          // stored in oppSender under its bus ID, which is what chains the two
                          // maps.
                          senders.put(bus.getIp()+":"+bus.getPort(),senderAdapter);     
                          oppSender.put(bus.getBusId(), bus.getIp()+":"+bus.getPort());
                          busLog.logSenderInit(bus);
                          System.out.println(bus.getBusId() + " sender inited");
                      }
                      
                      {
                          EpBusReceiverAdapter receiverAdapter = new EpBusReceiverAdapter();
                          receiverAdapter.init(null, bus, progBus.getProgId(), epBusService);
                          busLog.logReceiverInit(bus);
                          System.out.println(bus.getBusId() + " receiver inited");
                      }
	              }
	          }
	          
	        if (!mybus) // 置远程IP和端口
	        {
	          // The catch adds context to the output and rethrows, so init stops at the first
	          // failing bus and later buses get no route.
	          try
	          {
	            oppSender.put(bus.getBusId(), bus.getIp() + ":" + bus.getPort());
	          }
	          catch (Exception ex)
	          {
	            System.out.println("bus error:progname=[" + progname + "],progId=[" + progId + "],busId=["
	                + bus.getBusId() + "],busip=[" + bus.getIp() + "],busPort=[" + bus.getPort() + "]");
	            throw ex;
	          }
	        }
           
          }
	}
	
	
	@Override
	public BusRunInfoVo getBusRunInfo()
	{
		return null;
	}

	
	private IBusSenderAdapter getSender(String busId)
	{
		// An unknown bus ID yields a null key, HashMap.get(null) then yields null, and the
		// exception below is thrown, just as for a listed bus that is not bound to this program.
		IBusSenderAdapter result = senders.get(oppSender.get(busId));
		if (result == null)
		{
			throw new IllegalArgumentException("无法找到" + busId + "对应的总线。");
		}
		return result;
	}
	
	
    @Override
    public SendResultVo broadcast(String busId, String senderId,
            String listenerIdMask, String wrapType, Object data)  throws Exception
	{
		BusDataPackageVo pkgVo = new BusDataPackageVo();
		pkgVo.setBusId(busId);
		pkgVo.setData(data);
		pkgVo.setListenerIdOrMask(listenerIdMask);
		pkgVo.setMessageId(Beans.strUtil.getUUID());
		pkgVo.setSendDate(new Date());
		pkgVo.setSenderId(senderId);
		pkgVo.setSendMode(EnumBusMsgSendMode.broadcast);	
		pkgVo.setWrapType(wrapType);
		
		// busId is only recorded in the package; the one package object goes to every sender
		// whatever bus it names, and their results are dropped in favour of an empty SendResultVo.
		for(Map.Entry<String,EpBusSenderAdapter> me : senders.entrySet()){
		    me.getValue().broadcast(pkgVo);
		}
		
		return new SendResultVo();
	}

  
    @Override
    public SendResultVo send(String busId, String senderId,
            String listenerIdMask, String wrapType, Object data) throws Exception
    {
        BusDataPackageVo pkgVo = new BusDataPackageVo();
        pkgVo.setBusId(busId);
        pkgVo.setData(data);
        pkgVo.setListenerIdOrMask(listenerIdMask);
        pkgVo.setMessageId(Beans.strUtil.getUUID());
        pkgVo.setSendDate(new Date());
        pkgVo.setSenderId(senderId);
        pkgVo.setSendMode(EnumBusMsgSendMode.p2p);      
        pkgVo.setWrapType(wrapType);
        
        // Unlike broadcast, the adapter's result is returned, and an unknown or unbound busId
        // throws before anything is sent.
        return getSender(busId).send(pkgVo);
    }
    
    
    @Override
    public Object echo(String busId, String senderId, String listenerId,
    		String wrapType, Object data, long timeout) throws Exception
	{
		BusDataPackageVo pkgVo = new BusDataPackageVo();
		pkgVo.setBusId(busId);
		pkgVo.setData(data);
		pkgVo.setListenerIdOrMask(listenerId);
		pkgVo.setMessageId(Beans.strUtil.getUUID());
		pkgVo.setSendDate(new Date());
		pkgVo.setSenderId(senderId);
		pkgVo.setSendMode(EnumBusMsgSendMode.echo);		
		pkgVo.setWrapType(wrapType);
		
		return getSender(busId).echo(pkgVo, timeout);
	}


	@Override
	public int getQueueSize(String busId) {
		return getSender(busId).getQueueSize();
	}

}
