/*
 * Row object for the tcm_file_standard table: the class annotation names the table, and each
 * getter's AnnotationColumn gives its column and data type. Each setter first passes the column
 * name and value to the inherited set and then stores the field. Values that come only from the
 * field initializers never go through set.
 */
package cn.com.ralvazo.utility.app.monitor.vo.table;

import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractTableVo;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationColumn;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationTable;

import java.util.Date;

@AnnotationTable(tablename="tcm_file_standard")
public class TcmFileStandardVo extends AbstractTableVo{

	private String computerId = "";
	private String fileName = "";
	private String fileAbs = "";
	private Integer listOrder = 0;
	/**
	 * Initialized at construction, so an untouched row carries the time the object was built.
	 */
	private Date modDate = new Date();

	/**
	 * computer_id and file_name are both marked isPk, so the key is the pair of them.
	 */
	@AnnotationColumn(name="computer_id", isPk=true, dataType="java.lang.String")
	public String getComputerId() {
		return computerId;
	}
	public void setComputerId(String computerId) {
		this.set("computer_id", computerId);
		this.computerId = computerId;
	}

	@AnnotationColumn(name="file_name", isPk=true, dataType="java.lang.String")
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.set("file_name", fileName);
		this.fileName = fileName;
	}

	@AnnotationColumn(name="file_abs", dataType="java.lang.String")
	public String getFileAbs() {
		return fileAbs;
	}
	public void setFileAbs(String fileAbs) {
		this.set("file_abs", fileAbs);
		this.fileAbs = fileAbs;
	}

	@AnnotationColumn(name="list_order", dataType="java.lang.Integer")
	public Integer getListOrder() {
		return listOrder;
	}
	public void setListOrder(Integer listOrder) {
		this.set("list_order", listOrder);
		this.listOrder = listOrder;
	}

	@AnnotationColumn(name="mod_date", dataType="java.util.Date")
	public Date getModDate() {
		return modDate;
	}
	public void setModDate(Date modDate) {
		this.set("mod_date", modDate);
		this.modDate = modDate;
	}
}
