/*
 * Callback that CacheCenter.noticeAll calls for each cache event.
 */
package cn.com.ralvazo.utility.cache;

import cn.com.ralvazo.utility.annotations.JavaDoc;

@JavaDoc(make = true)
public interface ICacheListener {
	public void cacheChanged(CacheEvent event);
}
