/*
 * Outer bus contract: set up with a message name and Host; sends MessageVo.
 */
package cn.com.ralvazo.utility.app.msg_bus;

import cn.com.ralvazo.utility.net.common.Host;

public interface IOutterMessageBusService {
	void init(String msgName,Host host);
	void sendMessage(MessageVo vo);
}
