/*
 * Adds to BusRunInfoVo a registry of AmqOneBus instances keyed by string, which the constructor
 * backs with a ConcurrentHashMap.
 */
package cn.com.ralvazo.utility.app.bus.amqimpl.service;

import cn.com.ralvazo.utility.app.bus.impl.vo.common.BusRunInfoVo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 *  总线运行信息，按键保存各总线实例
 * */
public class AmqBusRunInfoVo extends BusRunInfoVo{
	
	/**
	 * Volatile so that a map swapped in through setAmqBuses is visible to other threads;
	 * concurrent use afterwards depends on the map passed in.
	 */
	private volatile Map<String, AmqOneBus> amqBuses = null; 
	
	public AmqBusRunInfoVo() {
		super();
		amqBuses = new ConcurrentHashMap<>();
	}

	public Map<String, AmqOneBus> getAmqBuses() {
		return amqBuses;
	}

	public AmqOneBus getAmqBusByKey(String key) {
		return amqBuses.get(key);
	}
	
	public AmqOneBus putAmqBus(String key, AmqOneBus amq) {
		// Replaces any bus under the same key and returns the previous one, or null.
		return amqBuses.put(key, amq);
	}

	public void setAmqBuses(Map<String, AmqOneBus> buses) {
		this.amqBuses = buses;
	}
}
