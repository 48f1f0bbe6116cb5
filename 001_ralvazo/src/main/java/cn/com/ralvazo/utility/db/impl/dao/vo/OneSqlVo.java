package cn.com.ralvazo.utility.db.impl.dao.vo;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.db.config.ConfigDaoConst;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * sql配置中的一条sql。The sql text is a FreeMarker template: it is compiled once, here, and the
 * names written directly as ${name} are collected so callers can check their values before they
 * are pasted into the sql.
 */
public class OneSqlVo {

	/**
	 * Shared by every sql template; only used to parse, so one instance serves all threads.
	 */
	private static final Configuration FREEMARKER_CONFIG = new Configuration(Configuration.VERSION_2_3_0);

	private String sqlId = "";

	private String sql = "";

	/**
	 * 由sql编译出的freemarker模板
	 */
	private Template template;

	/**
	 * sql中以 ${ } 直接输出的变量名
	 */
	private Set<String> freemarkerNames = new LinkedHashSet<String>();

	/**
	 * @param sqlId sql编号，作为模板名
	 * @param sql sql语句（freemarker模板）
	 * @throws IOException 模板语法错误时抛出
	 */
	public OneSqlVo(String sqlId, String sql) throws IOException {
		this.sqlId = sqlId;
		this.sql = sql;
		// The template is parsed here, so a syntax error in the sql fails the constructor with an
		// IOException rather than failing at first use.
		this.template = new Template(sqlId, sql, FREEMARKER_CONFIG);
		// The names are found by the mark pair in the raw text, apart from FreeMarker's own parse.
		String[] names = Beans.strUtil.findMarks(sql, ConfigDaoConst.SQL_CONFIG_FREEMARKER_MARK_LEFT,
				ConfigDaoConst.SQL_CONFIG_FREEMARKER_MARK_RIGHT, ConfigDaoConst.SQL_CONFIG_MARK_LEN);
		// Each name is trimmed, so "${ id }" and "${id}" count as one. The LinkedHashSet keeps
		// first-seen order and drops repeats.
		for (String name : names) {
			freemarkerNames.add(name.trim());
		}
	}

	public String getSqlId() {
		return sqlId;
	}

	public String getSql() {
		return sql;
	}

	public Template getTemplate() {
		return template;
	}

	public Set<String> getFreemarkerNames() {
		return freemarkerNames;
	}
}
