package cn.com.ralvazo.utility.db.demo;

import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationPackageVo;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationPackageVoFK;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationPackageVoSourceVo;

import java.util.List;

/**
 * Example package VO of the DAO: one t_demo_dept row with its t_demo_emp rows, read, saved and
 * deleted together by the daoUtil *PackageVo methods.
 */
@AnnotationPackageVo(tablename = "t_demo_dept")
public class DemoDeptPackageVo {
	/**
	 * The parent row. Its dept_id is matched against t_demo_emp.dept_id to load emps, ordered by
	 * emp_id.
	 */
	@AnnotationPackageVoSourceVo
	private TDemoDeptVo dept;

	@AnnotationPackageVoFK(childTableName = "t_demo_emp", childFieldName = "dept_id", parentFieldName = "dept_id", orderBy = "emp_id")
	private List<TDemoEmpVo> emps;

	public TDemoDeptVo getDept() {
		return dept;
	}

	public void setDept(TDemoDeptVo dept) {
		this.dept = dept;
	}

	/**
	 * The child rows of the dept. They are read, saved and deleted together with it by the daoUtil
	 * *PackageVo methods.
	 */
	public List<TDemoEmpVo> getEmps() {
		return emps;
	}

	public void setEmps(List<TDemoEmpVo> emps) {
		this.emps = emps;
	}
}
