/*
 * Pairs a collection class with the class of its elements; both start null, so callers must check
 * each before use.
 */
package cn.com.ralvazo.utility.reflect.impl.vo;

/**
 * 集合的类型及集合中元素的具体类
 */
public class CollectionClassAndActualTypeVo {
	private Class collectionClass = null;
	private Class valueClazz = null;

	public Class getCollectionClass() {
		return collectionClass;
	}

	public void setCollectionClass(Class collectionClass) {
		this.collectionClass = collectionClass;
	}

	public Class getValueClazz() {
		return valueClazz;
	}

	public void setValueClazz(Class valueClazz) {
		this.valueClazz = valueClazz;
	}

}
