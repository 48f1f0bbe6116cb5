/*
 * Factory methods that create a new receiver bus or a new sender bus on each call; the sender is
 * returned only through its IDbPoolRemoteAccessSender interface.
 */
package cn.com.ralvazo.utility.db.impl.pool.remote_access;

import cn.com.ralvazo.utility.db.IDbPoolRemoteAccessSender;
import cn.com.ralvazo.utility.db.impl.pool.remote_access.receive.DbPoolRemoteAccessReceiverBus;
import cn.com.ralvazo.utility.db.impl.pool.remote_access.send.DbPoolRemoteAccessSenderBus;

public class ConnxrRemoteAccessFactory {

	public static DbPoolRemoteAccessReceiverBus getReceiver(){
		return new DbPoolRemoteAccessReceiverBus();
	}
	public static IDbPoolRemoteAccessSender getSender(){
		return new DbPoolRemoteAccessSenderBus();
	}
}
