/*
 * Writes bus events to a log4j logger at info level. Only the sender and receiver initialization
 * events produce output. Each of those lines starts with the current local time and names the bus
 * id, IP and port.
 */
package cn.com.ralvazo.utility.app.bus.impl.log;

import cn.com.ralvazo.utility.app.bus.IBusLog;
import cn.com.ralvazo.utility.app.bus.amqimpl.domain.BusSenderInfoVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.BusDataPackageVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.mongodb.table.SenderInfoVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.table.TGlobalBusListenerVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.table.TGlobalBusVo;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

public class Log4jBusLogoImpl implements IBusLog{

	private static Logger logger = Logger.getLogger(Log4jBusLogoImpl.class);
	/**
	 * One formatter per instance, using the pattern yyyy-MM-dd HH:mm:ss; getNow formats the given
	 * date with it.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	private String getNow(Date date){
		return dateFormat.format(date);
	}
	

	@Override
	public void logSenderInit(TGlobalBusVo tGlobalBusVo) {
		// For bus b1 on host h and port 27017, the text after the timestamp reads
		// 初始化发送总线【b1,h,27017】; a null bus VO throws before anything is logged.
		logger.info(getNow(new Date())+":"+"初始化发送总线【"+tGlobalBusVo.getBusId()+","+tGlobalBusVo.getIp()+","+tGlobalBusVo.getPort()+"】");
	}

	@Override
	public void logReceiverInit(TGlobalBusVo tGlobalBusVo) {
		logger.info(getNow(new Date())+":"+"初始化接收总线【"+tGlobalBusVo.getBusId()+","+tGlobalBusVo.getIp()+","+tGlobalBusVo.getPort()+"】");
	}

	@Override
	public void logSendMsg(SenderInfoVo senderInfo) {
	}

	@Override
	public void logSendMsg(BusSenderInfoVo senderInfo) {
	}

	@Override
	public void logReplyEchoMsg(SenderInfoVo senderInfo) {
	}

	@Override
	public void logReplyEchoMsg(BusSenderInfoVo senderInfo) {
	}

	@Override
	public void logReceiverMsg(String progId, TGlobalBusListenerVo needSendListener, TGlobalBusVo busVo) {
	}
	
	@Override
	public void logSendMsg(BusDataPackageVo pkgVo) {
	}

	@Override
	public void logReplyEchoMsg(BusDataPackageVo dataPackage) {
	}

}
