/*
 * Builds object keys as the pool name, a dot and a shared counter; the first is name.2, and after
 * Long.MAX_VALUE it wraps to 0.
 */
package cn.com.ralvazo.utility.pool.impl;

/**
 * 池对象id生成
 *
 */
public class PoolObjIdGenerator {
	private static long id = 1;

	public synchronized static String getPoolObjId(Object poolName) {
		if (id < Long.MAX_VALUE) {
			id++;
		} else {
			id = 0;
		}
		return poolName + "." + id;
	}
}
