/*
 * Supplies an IBusLog whose every callback returns at once with no side effect. These callbacks
 * cover sender and receiver setup, sent messages, echo replies and received messages. The class
 * keeps no state, so callers may share one instance and call its methods in any order. No argument
 * is ever read, null ones included.
 */
package cn.com.ralvazo.utility.app.bus.epimpl.log;

import cn.com.ralvazo.utility.app.bus.IBusLog;
import cn.com.ralvazo.utility.app.bus.amqimpl.domain.BusSenderInfoVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.BusDataPackageVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.mongodb.table.SenderInfoVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.table.TGlobalBusListenerVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.table.TGlobalBusVo;

/**
 * 实现：不做任何记录的总线日志实现
 */
public class EpBusLogImpl implements IBusLog {



	@Override
	public void logSenderInit(TGlobalBusVo busVo) {
		// do nothing
	}

	@Override
	public void logReceiverInit(TGlobalBusVo busVo) {
		// do nothing
	}

	@Override
	public void logSendMsg(SenderInfoVo senderInfo) {
		// do nothing
	}
	/**
	 * This overload takes the BusSenderInfoVo type and, like the SenderInfoVo and BusDataPackageVo
	 * overloads, ignores its argument.
	 */
	@Override
	public void logSendMsg(BusSenderInfoVo senderInfo) {
		// do nothing
	}


	@Override
	public void logReplyEchoMsg(SenderInfoVo senderInfo) {
		// do nothing
	}

	@Override
	public void logReplyEchoMsg(BusSenderInfoVo senderInfo) {
		// do nothing
	}

	@Override
	public void logReceiverMsg(String currProgId,
							   TGlobalBusListenerVo needSendListener, TGlobalBusVo busVo) {
		// do nothing
	}

	@Override
	public void logSendMsg(BusDataPackageVo pkgVo) {
		// do nothing
	}

	@Override
	public void logReplyEchoMsg(BusDataPackageVo dataPackage) {
		// do nothing
	}

}
