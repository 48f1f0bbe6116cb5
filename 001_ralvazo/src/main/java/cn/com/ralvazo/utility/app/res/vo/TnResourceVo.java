/*
 * Bean for one t_resource master row: a resource name, a Chinese name and an update date. As in
 * the detail bean, each setter stores the field and hands the same value to the inherited set
 * under its column name. AbstractResUtil.addnew saves one per new name, passing the text as both
 * name and Chinese name.
 */
package cn.com.ralvazo.utility.app.res.vo;

import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractTableVo;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationColumn;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationTable;

import java.util.Date;

@AnnotationTable(tablename = "t_resource")
public class TnResourceVo extends AbstractTableVo {
	private String resourceName;
	private String chineseName;
	private Date updateDate;

	/**
	 * The only column here marked isPk = true, declared with precision 235.
	 */
	@AnnotationColumn(name = "resource_name", isPk = true, dataType = "java.lang.String", precision = 235, scale = 0)
	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
		set("resource_name", resourceName);
	}

	/**
	 * Declared with precision 255, wider than the 235 used for resource_name.
	 */
	@AnnotationColumn(name = "chinese_name", isPk = false, dataType = "java.lang.String", precision = 255, scale = 0)
	public String getChineseName() {
		return chineseName;
	}

	public void setChineseName(String chineseName) {
		this.chineseName = chineseName;
		set("chinese_name", chineseName);
	}

	@AnnotationColumn(name = "update_date", isPk = false, dataType = "java.util.Date", precision = 0, scale = 0)
	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
		set("update_date", updateDate);
	}

}
