/*
 * Maps table t_demo_emp to a bean with emp_id as the primary key. Each getter's AnnotationColumn
 * gives the column name, Java type, precision and scale. Each setter writes the field and also
 * calls the inherited set with the column name, so AbstractTableVo sees every assigned column.
 * DemoDeptPackageVo loads these rows as the children of one department, matched through dept_id
 * and ordered by emp_id.
 */
package cn.com.ralvazo.utility.db.demo;

import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractTableVo;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationColumn;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationTable;

import java.util.Date;

/**
 * Example table VO of the DAO: t_demo_emp, child of t_demo_dept through dept_id. Described as well
 * by the shipped table_mapping.xml, dao_config.xml, sql_config.xml and ddl/h2|mysql/dao_demo.sql.
 */
@AnnotationTable(tablename = "t_demo_emp")
public class TDemoEmpVo extends AbstractTableVo {
	private static final long serialVersionUID = 1L;
	private Long empId;
	private Long deptId;
	private String empName;
	private Double salary;
	private Integer state;
	private Date hireDate;
	private String resume;

	@AnnotationColumn(name = "emp_id", isPk = true, dataType = "java.lang.Long", precision = 18, scale = 0)
	public Long getEmpId() {
		return empId;
	}

	/**
	 * Skipping set here would leave the column record without emp_id even though the getter
	 * returns it.
	 */
	public void setEmpId(Long empId) {
		this.empId = empId;
		set("emp_id", empId);
	}

	/**
	 * Not a key here: this column holds the parent department's dept_id, and the package VO
	 * matches child rows on it.
	 */
	@AnnotationColumn(name = "dept_id", dataType = "java.lang.Long", precision = 18, scale = 0)
	public Long getDeptId() {
		return deptId;
	}

	public void setDeptId(Long deptId) {
		this.deptId = deptId;
		set("dept_id", deptId);
	}

	@AnnotationColumn(name = "emp_name", dataType = "java.lang.String", precision = 100, scale = 0)
	public String getEmpName() {
		return empName;
	}

	public void setEmpName(String empName) {
		this.empName = empName;
		set("emp_name", empName);
	}

	/**
	 * Precision 12 and scale 2 allow twelve digits in all with two after the point, for example
	 * 9999999999.99. The Java side is Double.
	 */
	@AnnotationColumn(name = "salary", dataType = "java.lang.Double", precision = 12, scale = 2)
	public Double getSalary() {
		return salary;
	}

	public void setSalary(Double salary) {
		this.salary = salary;
		set("salary", salary);
	}

	/**
	 * The state code is stored as an Integer with up to 9 digits, and no meaning of its values is
	 * fixed in this class.
	 */
	@AnnotationColumn(name = "state", dataType = "java.lang.Integer", precision = 9, scale = 0)
	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
		set("state", state);
	}

	@AnnotationColumn(name = "hire_date", dataType = "java.util.Date", precision = -1, scale = 0)
	public Date getHireDate() {
		return hireDate;
	}

	public void setHireDate(Date hireDate) {
		this.hireDate = hireDate;
		set("hire_date", hireDate);
	}

	/**
	 * A precision of -1 sets no length limit on this text column.
	 */
	@AnnotationColumn(name = "resume", dataType = "java.lang.String", precision = -1, scale = 0)
	public String getResume() {
		return resume;
	}

	public void setResume(String resume) {
		this.resume = resume;
		set("resume", resume);
	}
}
