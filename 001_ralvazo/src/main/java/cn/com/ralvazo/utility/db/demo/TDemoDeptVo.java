/*
 * Maps table t_demo_dept to a bean. Each getter carries an AnnotationColumn with the column name,
 * Java type, precision and scale, and dept_id is marked as the primary key. Each setter stores the
 * field and also passes the column name and value to the inherited set, so the AbstractTableVo
 * side records every column that is assigned.
 */
package cn.com.ralvazo.utility.db.demo;

import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractTableVo;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationColumn;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationTable;

import java.util.Date;

/**
 * Example table VO of the DAO: t_demo_dept. The shipped table_mapping.xml, dao_config.xml,
 * sql_config.xml and ddl/h2|mysql/dao_demo.sql describe the same table.
 */
@AnnotationTable(tablename = "t_demo_dept")
public class TDemoDeptVo extends AbstractTableVo {
	private static final long serialVersionUID = 1L;
	private Long deptId;
	private String deptCode;
	private String deptName;
	private Date createDate;

	@AnnotationColumn(name = "dept_id", isPk = true, dataType = "java.lang.Long", precision = 18, scale = 0)
	public Long getDeptId() {
		return deptId;
	}

	/**
	 * Both steps are needed. The field feeds the getter, and set records the value under its
	 * column name, so assigning the field directly would leave that record unchanged.
	 */
	public void setDeptId(Long deptId) {
		this.deptId = deptId;
		set("dept_id", deptId);
	}

	@AnnotationColumn(name = "dept_code", dataType = "java.lang.String", precision = 20, scale = 0)
	public String getDeptCode() {
		return deptCode;
	}

	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
		set("dept_code", deptCode);
	}

	@AnnotationColumn(name = "dept_name", dataType = "java.lang.String", precision = 100, scale = 0)
	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
		set("dept_name", deptName);
	}

	/**
	 * A precision of -1 declares no length for this date column.
	 */
	@AnnotationColumn(name = "create_date", dataType = "java.util.Date", precision = -1, scale = 0)
	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
		set("create_date", createDate);
	}
}
