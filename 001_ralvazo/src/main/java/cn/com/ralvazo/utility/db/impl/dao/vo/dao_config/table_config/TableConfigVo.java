/*
 * Per-table settings: table name, result limit, foreign key check flag, column settings keyed by
 * string, trigger config, a list of check conditions, a memory database flag, and an SQL checker
 * config with its own enable flag. Every object-valued field starts as a fresh empty instance, so
 * a new TableConfigVo has no null members. Getters return these live objects, so filling them
 * through a getter changes this config directly.
 */
package cn.com.ralvazo.utility.db.impl.dao.vo.dao_config.table_config;

import cn.com.ralvazo.utility.db.impl.dao.vo.dao_config.table_config.sql_checker.SqlCheckerVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.dao_config.table_config.triger.TriggersConfigVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @describe 表的配置信息
 */
public class TableConfigVo {

	/**
	 * 表名
	 */
	private String tableName = "";
	/**
	 * 最大返回记录数
	 */
	private int maxResultSet = -1;
	/**
	 * 是否检测外键
	 */
	private boolean fkChecker = false;
	/**
	 * 字段配置映射
	 */
	private Map<String, ColumnConfigVo> columns = new HashMap<String, ColumnConfigVo>();
	/**
	 * 触发器配置
	 */
	private TriggersConfigVo trigers = new TriggersConfigVo();
	/**
	 * 字段检测条件
	 */
	private List<CheckConditionVo> checkConditions = new ArrayList<CheckConditionVo>();
	/**
	 * 是否使用内存库
	 */
	private boolean useMemoryDb = false;
	/**
	 * sql检测配置
	 */
	private SqlCheckerVo sqlChecker = new SqlCheckerVo();

	/**
	 * 是否启用sql检测
	 */
	private boolean useSqlChecker = false;

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public boolean isFkChecker() {
		return fkChecker;
	}

	public void setFkChecker(boolean fkChecker) {
		this.fkChecker = fkChecker;
	}

	public TriggersConfigVo getTrigers() {
		return trigers;
	}

	public void setTrigers(TriggersConfigVo trigers) {
		this.trigers = trigers;
	}

	public List<CheckConditionVo> getCheckConditions() {
		return checkConditions;
	}

	public void setCheckConditions(List<CheckConditionVo> checkConditions) {
		this.checkConditions = checkConditions;
	}

	/**
	 * Returns the live map; setColumns replaces the reference without copying it.
	 */
	public Map<String, ColumnConfigVo> getColumns() {
		return columns;
	}

	public void setColumns(Map<String, ColumnConfigVo> columns) {
		this.columns = columns;
	}

	public int getMaxResultSet() {
		return maxResultSet;
	}

	public void setMaxResultSet(int maxResultSet) {
		this.maxResultSet = maxResultSet;
	}

	public boolean isUseMemoryDb() {
		return useMemoryDb;
	}

	public void setUseMemoryDb(boolean useMemoryDb) {
		this.useMemoryDb = useMemoryDb;
	}

	/**
	 * Starts as a SqlCheckerVo whose update and delete configs each hold an empty list, and it is
	 * present even when useSqlChecker is false.
	 */
	public SqlCheckerVo getSqlChecker() {
		return sqlChecker;
	}

	public void setSqlChecker(SqlCheckerVo sqlChecker) {
		this.sqlChecker = sqlChecker;
	}

	/**
	 * Kept apart from sqlChecker, so switching this off leaves the checker config untouched.
	 */
	public boolean isUseSqlChecker() {
		return useSqlChecker;
	}

	public void setUseSqlChecker(boolean useSqlChecker) {
		this.useSqlChecker = useSqlChecker;
	}

}
