/*
 * Top-level DAO settings: a VO expand-method config, a map of per-table TableConfigVo entries
 * keyed by string, and global defaults for result size, memory database use, foreign key checks on
 * delete and SQL checking. TableConfigVo carries its own maxResultSet, useMemoryDb, fkChecker and
 * useSqlChecker fields alongside these. The map starts empty and getTableConfig returns it live,
 * so entries put through the getter stay in this config.
 */
package cn.com.ralvazo.utility.db.impl.dao.vo.dao_config;

import cn.com.ralvazo.utility.db.impl.dao.vo.dao_config.table_config.TableConfigVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.dao_config.vo_config.VoExpandMethodConfigVo;

import java.util.HashMap;
import java.util.Map;

public class DaoConfigVo {

	private VoExpandMethodConfigVo voExpandMethod = new VoExpandMethodConfigVo();

	private Map<String, TableConfigVo> tableConfig = new HashMap<String, TableConfigVo>();

	/**
	 * Starts at -1, the same starting value as TableConfigVo.maxResultSet.
	 */
	private int defaultMaxResultSet = -1;

	private boolean memoryDbEnable = false;

	/**
	 * The only flag here that starts true; memoryDbEnable and checkSqlEnable start false.
	 */
	private boolean checkFkOnDeleteEnable = true;

	private boolean checkSqlEnable = false;

	public VoExpandMethodConfigVo getVoExpandMethod() {
		return voExpandMethod;
	}

	public void setVoExpandMethod(VoExpandMethodConfigVo voExpandMethod) {
		this.voExpandMethod = voExpandMethod;
	}

	public Map<String, TableConfigVo> getTableConfig() {
		return tableConfig;
	}

	public void setTableConfig(Map<String, TableConfigVo> tableConfig) {
		this.tableConfig = tableConfig;
	}

	public int getDefaultMaxResultSet() {
		return defaultMaxResultSet;
	}

	public void setDefaultMaxResultSet(int defaultMaxResultSet) {
		this.defaultMaxResultSet = defaultMaxResultSet;
	}

	public boolean isMemoryDbEnable() {
		return memoryDbEnable;
	}

	public void setMemoryDbEnable(boolean memoryDbEnable) {
		this.memoryDbEnable = memoryDbEnable;
	}

	public boolean isCheckFkOnDeleteEnable() {
		return checkFkOnDeleteEnable;
	}

	public void setCheckFkOnDeleteEnable(boolean checkFkOnDeleteEnable) {
		this.checkFkOnDeleteEnable = checkFkOnDeleteEnable;
	}

	public boolean isCheckSqlEnable() {
		return checkSqlEnable;
	}

	public void setCheckSqlEnable(boolean checkSqlEnable) {
		this.checkSqlEnable = checkSqlEnable;
	}

}
