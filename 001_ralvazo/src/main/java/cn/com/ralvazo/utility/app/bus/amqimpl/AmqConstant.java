/*
 * String keys compared with a bus's configured type, plus a name prefix.
 */
package cn.com.ralvazo.utility.app.bus.amqimpl;

public class AmqConstant {
	public static final String BUS_TYPE_QUEUE = "queue";

	public static final String BUS_TYPE_TOPIC = "topic";
	
	public static final String BUS_RECALL_PREFIX = "bus_recall_";
}
