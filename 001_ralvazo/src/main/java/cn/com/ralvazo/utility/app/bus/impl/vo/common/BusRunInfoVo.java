/*
 * Holds the run state of all buses as a map from a string key to its OneBus. The map starts as an
 * empty HashMap, and the setter replaces the whole map.
 */
package cn.com.ralvazo.utility.app.bus.impl.vo.common;

import cn.com.ralvazo.utility.app.bus.impl.service.OneBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 所有总线的运行信息
 */
public class BusRunInfoVo {

	private Map<String, OneBus> buses = new HashMap<String,  OneBus>();

	public Map<String, OneBus> getBuses() {
		return buses;
	}

	public void setBuses(Map<String, OneBus> buses) {
		this.buses = buses;
	}

}
