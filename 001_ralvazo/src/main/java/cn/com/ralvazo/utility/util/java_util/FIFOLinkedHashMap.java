/*
 * A LinkedHashMap kept in insertion order that drops its oldest entry once a put raises the size
 * above maxSize; with maxSize 2, putting a, b and c leaves b and c.
 */
package cn.com.ralvazo.utility.util.java_util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 先进先出的Map：按放入顺序保存，超过最大数量时删除最早放入的项
 * @param <K>
 * @param <V>
 */
public class FIFOLinkedHashMap<K, V> extends LinkedHashMap<K, V> {
	private static final long serialVersionUID = 1L;

	private int maxSize = Integer.MAX_VALUE;

	public FIFOLinkedHashMap(int maxSize) {
		super();
		this.maxSize = maxSize;
	}

	/**
	 * put之后超过maxSize时删除最早放入的项
	 */
	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		return size() > maxSize;
	}

}
