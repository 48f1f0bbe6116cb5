/*
 * SQL checking config for one table, with separate mode configs for update and for delete
 * statements. Both start as distinct new SqlCheckerSqlModeConfigVo instances with empty lists, so
 * editing one through its getter leaves the other unchanged.
 */
package cn.com.ralvazo.utility.db.impl.dao.vo.dao_config.table_config.sql_checker;

/**
 * @describe 某个表的sql检测配置
 * 
 */
public class SqlCheckerVo {

	/**
	 * 更新sql的配置信息
	 */
	private SqlCheckerSqlModeConfigVo updateConfig = new SqlCheckerSqlModeConfigVo();
	/**
	 * 删除sql的配置信息
	 */
	private SqlCheckerSqlModeConfigVo deleteConfig = new SqlCheckerSqlModeConfigVo();

	public SqlCheckerSqlModeConfigVo getUpdateConfig() {
		return updateConfig;
	}

	public void setUpdateConfig(SqlCheckerSqlModeConfigVo updateConfig) {
		this.updateConfig = updateConfig;
	}

	public SqlCheckerSqlModeConfigVo getDeleteConfig() {
		return deleteConfig;
	}

	public void setDeleteConfig(SqlCheckerSqlModeConfigVo deleteConfig) {
		this.deleteConfig = deleteConfig;
	}

}
