/*
 * Operation kinds carried by cache events and passed to monitors.
 */
package cn.com.ralvazo.utility.cache;

import cn.com.ralvazo.utility.annotations.JavaDoc;

@JavaDoc(make = true)
public enum CacheOperation {
	add, delete, update, get, clear, refresh
}
