/*
 * Delivers bus messages inside the same process by creating listener objects directly, with no
 * transport in between. init stores the BusRunInfoVo, and broadcast, send and echo read it to find
 * the bus's registered listeners through BusSearchListener, so init must run before any of them.
 * Each delivery stamps the data package's send metadata, creates a fresh listener by reflection,
 * initialises it with the same run info and calls onMsg on the caller's thread. The three send
 * methods differ in how they pick listeners and in how failures reach the caller.
 */
package cn.com.ralvazo.utility.app.bus.impl.adapter.io.inner;

import cn.com.ralvazo.utility.app.bus.AbstractBusListener;
import cn.com.ralvazo.utility.app.bus.IBusSenderAdapter;
import cn.com.ralvazo.utility.app.bus.impl.enums.EnumBusListenerResultState;
import cn.com.ralvazo.utility.app.bus.impl.enums.EnumBusMsgSendMode;
import cn.com.ralvazo.utility.app.bus.impl.enums.EnumBusSendResult;
import cn.com.ralvazo.utility.app.bus.impl.service.OneBus;
import cn.com.ralvazo.utility.app.bus.impl.util.BusSearchListener;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.BusDataPackageVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.BusRunInfoVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.ListenerResultVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.SendResultVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.table.TGlobalBusListenerVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.table.TGlobalBusVo;

import java.util.Date;
import java.util.List;

/**
 * 内部总线消息发送器，用于在内部直接传递消息
 *
 */

public class InnerBusSenderAdapter implements IBusSenderAdapter {

	/**
	 * Shared by every send method and null until init is called, so a send before init fails on
	 * its first listener lookup.
	 */
	private BusRunInfoVo runInfo = null;
	/**
	 * 初始化发送服务
	 * @param runInfo	运行时VO
	 * @param busVo		总线VO
	 */
	@Override
	public void init(BusRunInfoVo runInfo, TGlobalBusVo busVo) {

		this.runInfo = runInfo;
	}

	@Override
	public void init(BusRunInfoVo runInfo, TGlobalBusVo busVo, String progId)
			throws Exception {

		// Delegates to the two-argument init, which keeps only runInfo.
		this.init(runInfo, busVo);
	}

	/**
	 * 广播消息
	 * @param 	dataPackage	数据包
	 * @return	发送结果
	 */
	@Override
	public SendResultVo broadcast(BusDataPackageVo dataPackage) throws Exception {

		SendResultVo result = new SendResultVo();

		List<TGlobalBusListenerVo> needSendListener = null;

		try {
			// Any Throwable raised while resolving the bus or matching listeners is caught below
			// and rethrown as an Exception naming the listener id or mask.
			List<TGlobalBusListenerVo> allListener = this.runInfo.getBuses()
					.get(dataPackage.getBusId()).getListeners();

			// BusSearchListener matches the id-or-mask carried by the package against this bus's
			// listeners and returns a list, so several listeners can be selected.
			needSendListener = BusSearchListener.searchBroadcastcastListener(
					dataPackage.getListenerIdOrMask(), allListener);

			// An empty match is only logged: the loop below then does nothing and the method still
			// reports ok.
			if(needSendListener.size() == 0){
				System.out.println("没有找到应该接收的listerner");
			}
		} catch (Throwable t) {
			result.setSendResult(EnumBusSendResult.fail);
			throw new Exception("获得 " + dataPackage.getListenerIdOrMask()
					+ " 对应的Listener时出错。", t);
		}

		// The package is stamped once and the same object is handed to every listener, so changes
		// one listener makes to it are seen by the listeners after it.
		dataPackage.setSendDate(new Date());
		dataPackage.setSendMode(EnumBusMsgSendMode.broadcast);
		dataPackage.setSessionId(0);
		dataPackage.setWrapType("");

		for (TGlobalBusListenerVo gblvo : needSendListener) {
			try {
				//动态调用对应的Listener
				String clazz = gblvo.getClassName();

				// A new instance is built through the class's no-argument constructor for each
				// delivery, so instance fields do not carry over between messages; the named class
				// must extend AbstractBusListener or the cast fails.
				AbstractBusListener listener = (AbstractBusListener) Class
						.forName(clazz).newInstance();
				listener.init(runInfo);
				ListenerResultVo listenerResult = new ListenerResultVo();
				listener.onMsg(dataPackage, dataPackage.getData(),
						listenerResult);

				// A listener that reports deal_break ends the broadcast; later listeners in the
				// list are not called and the result is still ok.
				if (listenerResult.getDealState() == EnumBusListenerResultState.deal_break) {
					break;
				}

			} catch (Throwable t) {
				// The first failing listener aborts the broadcast and its error propagates, so
				// later listeners are not called.
				throw new Exception("总线：" + dataPackage.getBusId()
						+ " 广播消息："+ dataPackage.getListenerIdOrMask() + " 到 listener:"
						+ gblvo.getListenerId() + " 时失败。", t);
			}
		}

		result.setSendResult(EnumBusSendResult.ok);
		return result;
	}

	/**
	 * 点到点消息
	 * @param 	dataPackage	数据包
	 * @return	发送结果
	 */
	@Override
	public SendResultVo send(BusDataPackageVo dataPackage) throws Exception {

		SendResultVo result = new SendResultVo();
		TGlobalBusListenerVo needSendListener = null;

		// Unlike broadcast, this lookup is outside any try, so its exceptions reach the caller
		// unwrapped.
		List<TGlobalBusListenerVo> allListener = this.runInfo.getBuses()
				.get(dataPackage.getBusId()).getListeners();

		// searchSendListener yields a single listener, or null when nothing matches.
		needSendListener = BusSearchListener.searchSendListener(
				dataPackage.getListenerIdOrMask(), allListener);

		if (needSendListener == null) {

			throw new IllegalArgumentException("无法找到"
					+ dataPackage.getListenerIdOrMask() + "对应的 Listener。");

		}

		dataPackage.setSendDate(new Date());
		dataPackage.setSendMode(EnumBusMsgSendMode.p2p);
		dataPackage.setSessionId(0);
		dataPackage.setWrapType("");

		// Failures from listener creation or onMsg are not thrown; they come back in the result,
		// with the Throwable attached.
		try {
			// 动态调用对应的Listener
			String clazz = needSendListener.getClassName();

			AbstractBusListener listener = (AbstractBusListener) Class
					.forName(clazz).newInstance();
			listener.init(this.runInfo);

			ListenerResultVo listenerResult = new ListenerResultVo();
			listener.onMsg(dataPackage, dataPackage.getData(), listenerResult);

		} catch (Throwable t) {
			result.setSendResult(EnumBusSendResult.fail);
			result.setFailReason("总线：" + dataPackage.getBusId() + " 广播消息："
					+ dataPackage.getListenerIdOrMask() + " 到 listener:"
					+ needSendListener.getListenerId() + " 时失败。");
			result.setThrowReason(t);
			return result;
		}

		result.setSendResult(EnumBusSendResult.ok);
		return result;

	}

	/**
	 * 具有数据回传的点到点消息
	 * @param 	dataPackage	数据包
	 * @return	Listener 回传的数据
	 */
	@Override
	public Object echo(BusDataPackageVo dataPackage, long timeout)
			throws Exception {

		TGlobalBusListenerVo needSendListener = null;

		// Lookup and the no-match check work as in send, but nothing in this method is caught, so
		// listener failures propagate to the caller.
		List<TGlobalBusListenerVo> allListener = this.runInfo.getBuses()
				.get(dataPackage.getBusId()).getListeners();

		needSendListener = BusSearchListener.searchSendListener(
				dataPackage.getListenerIdOrMask(), allListener);

		if (needSendListener == null) {

			throw new IllegalArgumentException("无法找到"
					+ dataPackage.getListenerIdOrMask() + "对应的 Listener。");

		}

		dataPackage.setSendDate(new Date());
		dataPackage.setSendMode(EnumBusMsgSendMode.broadcast);
		dataPackage.setSessionId(0);
		dataPackage.setWrapType("");

		// 动态调用对应的Listener ，并把结果返回给发送方。
		String clazz = needSendListener.getClassName();

		AbstractBusListener listener = (AbstractBusListener) Class
				.forName(clazz).newInstance();
		listener.init(this.runInfo);
		ListenerResultVo listenerResult = new ListenerResultVo();
		listener.onMsg(dataPackage, dataPackage.getData(), listenerResult);

		// onMsg runs synchronously, so whatever the listener put into listenerResult is already
		// there when this value is returned.
		return listenerResult.getResultData();
	}

	
	@Override
	public int getQueueSize() {

		// Delivery happens directly in the calling thread, so nothing is ever pending and this
		// always returns 0.
		return 0;
	}

}
