/*
 * Collects everything generated for one table so the caller can write it out afterwards: the VO
 * source and its file name, the Hibernate mapping and its file name, and the DOM element for this
 * table in the all-in-one config. The strings start empty, and the element starts null.
 */
package cn.com.ralvazo.utility.db.impl.dao.vo;

import org.w3c.dom.Element;

/**
 * 生成一张表的代码时的产物：VO类代码及文件名、hibernate映射代码及文件名、all-in-one配置中该表的节点。
 */
public class TableMakeConfigVo {

	/**
	 * VO类文件名
	 */
	private String classFilename = "";
	/**
	 * VO类代码
	 */
	private String classCode = "";
	/**
	 * hibernate映射文件名
	 */
	private String hibernateConfigFilename = "";
	/**
	 * hibernate映射内容
	 */
	private String hibernateConfigCode = "";
	/**
	 * all-in-one配置文件中该表的节点
	 */
	private Element allInOneConfigOneTableEle = null;

	public String getClassFilename() {
		return classFilename;
	}

	public void setClassFilename(String classFilename) {
		this.classFilename = classFilename;
	}

	public String getClassCode() {
		return classCode;
	}

	public void setClassCode(String classCode) {
		this.classCode = classCode;
	}

	public String getHibernateConfigFilename() {
		return hibernateConfigFilename;
	}

	public void setHibernateConfigFilename(String hibernateConfigFilename) {
		this.hibernateConfigFilename = hibernateConfigFilename;
	}

	public String getHibernateConfigCode() {
		return hibernateConfigCode;
	}

	public void setHibernateConfigCode(String hibernateConfigCode) {
		this.hibernateConfigCode = hibernateConfigCode;
	}

	/**
	 * Null until set. A DOM element belongs to the document that created it, so attaching it to
	 * another document requires importNode or adoptNode first.
	 */
	public Element getAllInOneConfigOneTableEle() {
		return allInOneConfigOneTableEle;
	}

	public void setAllInOneConfigOneTableEle(Element allInOneConfigOneTableEle) {
		this.allInOneConfigOneTableEle = allInOneConfigOneTableEle;
	}
}
