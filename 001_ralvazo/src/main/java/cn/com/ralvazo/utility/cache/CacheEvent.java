/*
 * Carries one cache change as four plain mutable fields: the cache name, key, value and operation.
 * All four start null and none are validated, so a receiver must allow for any of them still being
 * unset.
 */
package cn.com.ralvazo.utility.cache;

/**
 * 缓存变化事件：缓存名、键、值及操作类型，由Cache.notice发给所有监听者
 */
public class CacheEvent {
	private Object cacheName = null;
	private Object key = null;
	private Object value = null;
	private CacheOperation operation = null;

	public Object getCacheName() {
		return cacheName;
	}

	public void setCacheName(Object cacheName) {
		this.cacheName = cacheName;
	}

	public Object getKey() {
		return key;
	}

	public void setKey(Object key) {
		this.key = key;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public CacheOperation getOperation() {
		return operation;
	}

	public void setOperation(CacheOperation operation) {
		this.operation = operation;
	}

}
