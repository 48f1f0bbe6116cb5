/*
 * Pairs a field name with a sort direction for ordering search results. The no-arg constructor
 * leaves an empty field name and ascending order, which suits filling the object property by
 * property.
 */
package cn.com.ralvazo.utility.db.impl.dao.vo;

import cn.com.ralvazo.utility.db.impl.dao.enums.EnumSortAscOrDesc;

import java.io.Serializable;

/**
 * 一个排序字段及其方向。Serializable because it is held by AbstractSearchVo, which is.
 */
public class OrderByVo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 排序字段名
	 */
	private String fieldName = "";
	/**
	 * 排序方向，默认升序
	 */
	private EnumSortAscOrDesc sortDirection = EnumSortAscOrDesc.asc;

	public OrderByVo() {
	}

	/**
	 * Stores both values as given. Passing null for the direction replaces the ascending default
	 * with null.
	 */
	public OrderByVo(String fieldName, EnumSortAscOrDesc sortDirection) {
		this.fieldName = fieldName;
		this.sortDirection = sortDirection;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public EnumSortAscOrDesc getSortDirection() {
		return sortDirection;
	}

	public void setSortDirection(EnumSortAscOrDesc sortDirection) {
		this.sortDirection = sortDirection;
	}
}
