/*
 * Creates a value for a key on a miss; Cache stores whatever it returns, null included.
 */
package cn.com.ralvazo.utility.cache;

import cn.com.ralvazo.utility.annotations.JavaDoc;

@JavaDoc(make = true)
public interface ObjectBuilder<K, T, C> {
	public T build(K key, C context) throws Exception;
}
