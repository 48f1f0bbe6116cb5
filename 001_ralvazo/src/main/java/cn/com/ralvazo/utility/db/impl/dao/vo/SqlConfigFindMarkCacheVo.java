/*
 * Caches the result of scanning one configured sql for marks: the mark names in the order they
 * appear, and the sql after each mark has become ?. Both fields start empty rather than null.
 */
package cn.com.ralvazo.utility.db.impl.dao.vo;

/**
 * sql配置中一条sql的标签查找结果：找到的$!name!$标签名，以及标签替换成?之后的sql。
 */
public class SqlConfigFindMarkCacheVo {

	/**
	 * sql中的标签名，按出现顺序
	 */
	private String[] marks = new String[0];
	/**
	 * 标签替换为?后的sql
	 */
	private String replaceFinishSql = "";

	public String[] getMarks() {
		return marks;
	}

	public void setMarks(String[] marks) {
		this.marks = marks;
	}

	public String getReplaceFinishSql() {
		return replaceFinishSql;
	}

	public void setReplaceFinishSql(String replaceFinishSql) {
		this.replaceFinishSql = replaceFinishSql;
	}
}
