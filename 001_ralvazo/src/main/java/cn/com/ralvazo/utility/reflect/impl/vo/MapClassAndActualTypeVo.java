/*
 * Holds four raw Class references describing a map-typed member: the map class, the key class, the
 * value class and, when the value is a collection, its element class. All of them stay null until
 * set.
 */
package cn.com.ralvazo.utility.reflect.impl.vo;

/**
 * Map的类型、键值的具体类及值为集合时集合中元素的具体类
 */
public class MapClassAndActualTypeVo {
	private Class mapClass = null;
	private Class keyClazz = null;
	private Class valueClazz = null;
	private Class valueActualClass = null;

	public Class getMapClass() {
		return mapClass;
	}

	public void setMapClass(Class mapClass) {
		this.mapClass = mapClass;
	}

	public Class getKeyClazz() {
		return keyClazz;
	}

	public void setKeyClazz(Class keyClazz) {
		this.keyClazz = keyClazz;
	}

	public Class getValueClazz() {
		return valueClazz;
	}

	public void setValueClazz(Class valueClazz) {
		this.valueClazz = valueClazz;
	}

	public Class getValueActualClass() {
		return valueActualClass;
	}

	public void setValueActualClass(Class valueActualClass) {
		this.valueActualClass = valueActualClass;
	}

}
