package cn.com.ralvazo.utility.db;

import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractTableVo;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationColumn;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationTable;

/**
 * The using program's table VO for the pool, SuperDao, cached-DAO and MongoDB tests: table
 * jobs_user (user_id primary key, user_name). Its H2 memory-mirror DDL is
 * dao_config/memory_create_table_sql/cn_com_ralvazo_utility_db_JobsUserVo.sql (test resources).
 */
@AnnotationTable(tablename = "jobs_user")
public class JobsUserVo extends AbstractTableVo<JobsUserVo> {
	private static final long serialVersionUID = 1L;
	private int userId;
	/**
	 * Starts as "" rather than null.
	 */
	private String userName = "";

	public JobsUserVo() {
	}

	public JobsUserVo(int userId, String userName) {
		setUserId(userId);
		setUserName(userName);
	}

	@AnnotationColumn(name = "user_id", isPk = true, dataType = "java.lang.Integer")
	public int getUserId() {
		return userId;
	}

	/**
	 * Takes Integer for set(); a null value throws NullPointerException when unboxed into the int
	 * field.
	 */
	public void setUserId(Integer value) {
		this.userId = value;
		set("user_id", value);
	}

	@AnnotationColumn(name = "user_name", dataType = "java.lang.String")
	public String getUserName() {
		return userName;
	}

	public void setUserName(String value) {
		this.userName = value;
		set("user_name", value);
	}

	@Override
	public String toString() {
		// The "id:name" form is what the MongoDB assertions compare, such as "[5:eve, 4:dan,
		// 3:cat]".
		return userId + ":" + userName;
	}
}
