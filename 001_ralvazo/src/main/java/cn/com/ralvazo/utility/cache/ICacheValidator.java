/*
 * Judges a key together with its value and returns a boolean availability verdict.
 */
package cn.com.ralvazo.utility.cache;

import cn.com.ralvazo.utility.annotations.JavaDoc;

@JavaDoc(make = true)
public interface ICacheValidator {
	public boolean isAvailable(Object key, Object value);
}
