/*
 * Key-value store contract; Cache holds two of these, its main store and bnl, and sizes both
 * through setSize.
 */
package cn.com.ralvazo.utility.cache;

import cn.com.ralvazo.utility.annotations.JavaDoc;

import java.util.Set;

@JavaDoc(make = true)
public interface ICacheData<K, T> {
	public boolean contains(K key);

	public T get(K key);

	public void put(K key, T object);

	public void remove(K key);

	public void clear();

	public Set<K> getKeys();

	public void setSize(int size);

	public int getSize();

	public int getMaxSize();
}
