/*
 * Base class for database adapters: it turns DAO requests into JDBC statements and maps result
 * rows back into value objects or maps. Static helpers copy MongoDB DBObject records and plain
 * maps into value objects, using per-class reflection metadata from VoReflectCache, where each
 * getter's return type picks the conversion. Instance methods build where clauses from search
 * conditions, primary keys or unique keys. Each returns a SqlVo holding the SQL text and a
 * parameter list in the same order as the conditions. insert and update first pass the data map
 * through ensureExceedLengthAndDefValue, then run before triggers, execute, run after triggers and
 * record access statistics. Subclasses supply table structure, charset, table creation and the
 * select/count SQL, while the charset and table-structure caches are static and shared by every
 * instance.
 */
package cn.com.ralvazo.utility.db.impl.dao.adapter;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.syslog.SysLogger;
import cn.com.ralvazo.utility.db.DaoBeans;
import cn.com.ralvazo.utility.db.IDaoAfterCommitTrigger;
import cn.com.ralvazo.utility.db.IDaoDefaultValueGenerator;
import cn.com.ralvazo.utility.db.IDaoTrigger;
import cn.com.ralvazo.utility.db.config.ConfigDaoConst;
import cn.com.ralvazo.utility.db.impl.EnumConnectionType;
import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractSearchVo;
import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractTableVo;
import cn.com.ralvazo.utility.db.impl.dao.common.DaoException;
import cn.com.ralvazo.utility.db.impl.dao.common.VoReflectCache;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumDaoAccessStatMode;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumDaoTriggerPosition;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumDaoTriggerType;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumFieldType;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumSqlLogicalOperators;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumSqlOperator;
import cn.com.ralvazo.utility.db.impl.dao.util.DbDaoUtil;
import cn.com.ralvazo.utility.db.impl.dao.util.SqlOperatorUtil;
import cn.com.ralvazo.utility.db.impl.dao.vo.ColumnReflectVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.ColumnVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.SelectConditionVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.SqlVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.TableAkInfoVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.TableStructVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.VoReflectVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.dao_config.table_config.ColumnConfigVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.dao_config.table_config.TableConfigVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.dao_config.table_config.triger.AllTypeTriggersVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.dao_config.table_config.triger.TriggersConfigVo;
import cn.com.ralvazo.utility.util.java_util.FIFOLinkedHashMap;

import com.google.common.collect.Sets;
import com.mongodb.DBObject;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.sql.CLOB;

import org.h2.jdbc.JdbcClob;

@SuppressWarnings("unchecked")
public abstract class BaseAdapter {


	/**
	 * Receives truncation reports and every exception that this class wraps into SQLException
	 * before rethrowing.
	 */
	private static SysLogger logger = SysLogger.getLogger(BaseAdapter.class);
	private static SysLogger exceed_record_logger = SysLogger.getLogger("exceed_record_logger");
	/**
	 * When true, query also logs the caller's stack trace at debug level; set through the static
	 * setter and read on every query call.
	 */
	private static boolean SHOW_QUERY_STACK = false;
	/**
	 * Counter appended to the timestamp in truncation log ids, so two truncations in the same
	 * second get different ids; incremented after each truncation.
	 */
	private static long autoTruncateLogId = 0;
	/**
	 * Database charset keyed by JDBC URL, filled lazily by getCharsetByCache; entries are never
	 * removed.
	 */
	private static Map<String, String> connectionCharset = new HashMap<String, String>();
	/**
	 * Table structures keyed by the table name exactly as passed, filled by getTableStructByCache;
	 * entries are never removed, so later calls for a name get the first structure loaded.
	 */
	private static Map<String, TableStructVo> tableStructCache = new HashMap<String, TableStructVo>();
	private static Map<String, ResultSetMetaData> metaDataCache = new FIFOLinkedHashMap<String, ResultSetMetaData>(5000);

	/**
	 * 判断 sql 中是否含有非法字符
	 *
	 * @param sql
	 * @return
	 */
	public static boolean findSqlInject(String sql) {
		// 检查常用的关键字符
		for (String str : ConfigDaoConst.SQL_INJECT_STRING) {
			// Case-sensitive substring test against each configured blocked string; the first hit
			// returns true, and a null sql throws NullPointerException here.
			if (sql.indexOf(str) >= 0) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 含有非法字符时抛出异常
	 *
	 * @param sql
	 */
	public static void checkSqlInject(String sql) {
		// Used on table and field names, which are concatenated into SQL text instead of being
		// bound as parameters.
		if (findSqlInject(sql)) {
			throw new IllegalArgumentException(String.format(
					"sql语句 %s 中含有非法字符", sql));
		}
	}

	/**
	 * 将 DBObject 转换成数据库vo对象
	 *
	 * @param rs
	 * @param vo
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 */
	public static void dbCollectionToVo(DBObject rs, Object vo)
			throws IllegalArgumentException, IllegalAccessException,
			InvocationTargetException {
		// Walks every key of the DBObject; a key without reflected field metadata is skipped,
		// except for "_id".
		Set<String> key = rs.keySet();
		int row = rs.keySet().size();

		// Field metadata is keyed by field name; for each mapped field the getter's return type
		// decides which conversion feeds the setter.
		VoReflectVo vrvo = VoReflectCache.get(vo.getClass());
		Map<String, ColumnReflectVo> refmap = vrvo.getFieldInfo();

		for (Iterator<String> iterator = key.iterator(); iterator.hasNext();) {
			String fieldName = iterator.next();

			ColumnReflectVo refInfo = refmap.get(fieldName);
			if (refInfo == null) {
				// "_id" is matched case-insensitively and is stored as its toString form, but only
				// on AbstractTableVo instances.
				if (fieldName.equalsIgnoreCase("_id")
						&& vo instanceof AbstractTableVo) {
					((AbstractTableVo) vo).set_id(rs.get(fieldName).toString());
				}
				continue;
			}

			// 取得方法的类型
			Class<?> valueClass = refInfo.getGetMethod().getReturnType();

			// 处理整形问题
			if (valueClass.equals(int.class) || valueClass.equals(Integer.class)) {
				// int and Integer fields both go through convertUtil.toInt, then straight to the
				// setter.
				refInfo.getSetMethod().invoke(vo,
						Beans.convertUtil.toInt(rs.get(fieldName), true));
				continue;
			} else if (valueClass.equals(long.class) || valueClass.equals(Long.class)) {
				refInfo.getSetMethod().invoke(vo,
						Beans.convertUtil.toLong(rs.get(fieldName), true));
				continue;
			} else if (valueClass.equals(String.class)) {// 处理String问题
				refInfo.getSetMethod().invoke(
						vo,
						Beans.convertUtil.toString(rs.get(fieldName), "", true));
				continue;
			}
			// 处理时间问题,时间为空时不赋值
			else if (valueClass.equals(java.util.Date.class)) {
				// A null value leaves the field untouched. java.sql.Timestamp is a subclass of
				// java.util.Date, so a Timestamp is matched by the first test and copied through
				// getTime(). Any other value type throws IllegalArgumentException.
				if (rs.get(fieldName) != null) {
					if (rs.get(fieldName) instanceof java.util.Date) {
						refInfo.getSetMethod().invoke(vo,
								new java.util.Date(((java.util.Date)(rs.get(fieldName))).getTime()));
					} else if (rs.get(fieldName) instanceof java.sql.Timestamp) {
						refInfo.getSetMethod().invoke(
								vo,
								new java.util.Date(((java.sql.Timestamp)(rs.get(fieldName)))
										.getTime()));
					} else {
						throw new IllegalArgumentException(
								String.format(
										"不支持%s字段转成java.util.Date类型，字段类型%s",
										fieldName, valueClass.getName()));
					}
				}
			}
			// 处理其它问题
			else {
				// Any other getter type needs a non-null value of exactly the getter's class, with
				// no subclass or boxing match: a Double property accepts only a Double value.
				// Anything else throws IllegalArgumentException.
				if (rs.get(fieldName) == null) {
					throw new IllegalArgumentException(String.format(
							"不支持%s字段转换成 %s 类型  ", fieldName,
							valueClass.getName()));
				} else {
					if (rs.get(fieldName).getClass().equals(valueClass)) {
						refInfo.getSetMethod().invoke(vo, rs.get(fieldName));
					} else {
						throw new IllegalArgumentException(String.format(
								"不支持%s字段转换成 %s 类型  ", fieldName,
								valueClass.getName()));
					}
				}

			}

		}
	}

	/**
	 * 根据表名称，取得data到vo里
	 *
	 * @param tableName
	 * @param data
	 * @return
	 * @throws IOException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	public static AbstractTableVo mapToVo(String tableName,
			Map<String, Object> data) throws IOException,
			IllegalArgumentException, IllegalAccessException,
			InvocationTargetException {
		String className;
		try {
			// The table name is resolved to a class name through the DAO config; an unknown table
			// becomes an IOException.
			className = VoReflectCache.getClassName(tableName);
		} catch (DaoException e1) {
			throw new IOException("没有对表" + tableName + "的定义，无法获取className");
		}
		VoReflectVo rvo = null;
		AbstractTableVo vo = null;
		try {
			// The class needs a no-argument constructor. Class-loading and instantiation failures
			// are printed and rethrown as IOException, and the instance is cast to
			// AbstractTableVo.
			rvo = VoReflectCache.get(Class.forName(className));
			vo = (AbstractTableVo) (Class.forName(className)).newInstance();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new IOException("找不到对应" + className + "的类");

		} catch (InstantiationException e) {
			e.printStackTrace();
			throw new IOException("找不到对应" + className + "的类");
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new IOException("找不到对应" + className + "的类");
		}
		Map<String, ColumnReflectVo> refmap = rvo.getFieldInfo();
		// Map keys must equal reflected field names exactly; keys with no field are ignored.
		for (Map.Entry<String, Object> entry : data.entrySet()) {
			String fieldName = entry.getKey();
			ColumnReflectVo refInfo = refmap.get(fieldName);
			if (refInfo == null) {
				continue;
			}
			// 取得方法的类型
			Class<?> valueClass = refInfo.getGetMethod().getReturnType();
			// 处理整形问题
			if (valueClass.equals(int.class) || valueClass.equals(Integer.class)) {
				refInfo.getSetMethod().invoke(vo,
						Beans.convertUtil.toInt(entry.getValue(), true));
				continue;
			}else if(valueClass.equals(long.class) || valueClass.equals(Long.class)){
				refInfo.getSetMethod().invoke(vo,
						Beans.convertUtil.toLong(entry.getValue(),  true));
				continue;
			}else if(valueClass.equals(double.class) || valueClass.equals(Double.class)){
				// double and Double are converted here as well, a case dbCollectionToVo does not
				// have.
				refInfo.getSetMethod().invoke(vo,
						Beans.convertUtil.toDouble(entry.getValue(),  true));
				continue;
			}
			// 处理String问题
			else if (valueClass.equals(String.class)) {
				refInfo.getSetMethod().invoke(vo,
						Beans.convertUtil.toString(entry.getValue(), "", true));
				continue;
			}
			// 处理时间问题,时间为空时不赋值
			else if (valueClass.equals(Date.class)) {
				// A null date leaves the field at the value the fresh instance was constructed
				// with.
				if (entry.getValue() != null) {
					if (entry.getValue() instanceof Date) {
						refInfo.getSetMethod().invoke(vo,
								new Date(((Date)( entry.getValue()) ) .getTime()));
					} else if (entry.getValue() instanceof java.sql.Timestamp) {
						refInfo.getSetMethod().invoke(
								vo,
								new Date( (( java.sql.Timestamp) entry.getValue())
										.getTime()));
					} else {
						throw new IllegalArgumentException(
								String.format(
										"不支持%s字段转成java.util.Date类型，字段类型%s",
										fieldName, valueClass.getName()));
					}
				}
			}
			// 处理其它问题
			else {
				// Getter types other than int, long, double, String and Date always raise
				// IllegalArgumentException here, whether or not the value is null.
				if (entry.getValue() == null) {
					throw new IllegalArgumentException(String.format(
							"不支持%s字段转换成 %s 类型  ", fieldName,
							valueClass.getName()));
				} else {
					throw new IllegalArgumentException(String.format(
							"不支持%s字段转换成 %s 类型  ", fieldName,
							valueClass.getName()));
				}

			}
		}
		return vo;
	}

	/**
	 * 将ResultSet当前行的所有字段装入Map中
	 *
	 * @param conn 数据库连接
	 * @param rs   Result
	 * @return
	 * @throws Exception
	 */
	public Map<String, Object> resultSetToMap(Connection conn, ResultSet rs)
			throws Exception {
		// Keys are the lowercased column labels, so an alias replaces the column name. Two labels
		// that differ only in case share one key, and the later column overwrites the earlier one.
		ResultSetMetaData rsmd = rs.getMetaData();
		int colcount = rsmd.getColumnCount();
		Map<String, Object> result = new HashMap<String, Object>();

		for (int i = 1; i < colcount + 1; i++) {
			String key = rsmd.getColumnLabel(i).toLowerCase();
			Object obj = rs.getObject(i);
			if (obj instanceof Integer) {
				result.put(key, obj);
			} else if (obj instanceof String) {
				result.put(key, (String) obj);
			} else if (obj instanceof java.util.Date) {
				// Date values are re-read with getTimestamp so the time of day is kept; the
				// Timestamp branch below is reached only by values that are not java.util.Date.
				result.put(key, new java.util.Date(rs.getTimestamp(i).getTime()));
			} else if (obj instanceof CLOB) {
				// Oracle CLOB content is read by the connection's DB utility, addressed by column
				// name, not by label.
				result.put(key, Beans.getDBUtil(conn).readClob(rs,
						rsmd.getColumnName(i)));
			} else if (obj instanceof BigDecimal) {
				BigDecimal bd = (BigDecimal) obj;
				// Whole numbers become Long and fractional ones Double. For example, 42.00 has
				// remainder 0 and is stored as 42L, while 3.5 has remainder 0.5 and is stored as
				// 3.5d.
				if (bd.remainder(BigDecimal.ONE).signum() != 0) {
					result.put(key, bd.doubleValue());
				} else {
					result.put(key, bd.longValue());
				}

			} else if (obj instanceof Double) {
				result.put(key, ((Double) obj).doubleValue());

			} else if (obj instanceof Float) {
				result.put(key, ((Float) obj).floatValue());

			} else if (obj instanceof java.sql.Timestamp) {
				result.put(key, new java.util.Date(rs.getTimestamp(i).getTime()));
			} else if (obj instanceof JdbcClob) {
				// H2 CLOBs are read the same way as Oracle CLOBs; unmatched types are stored as
				// returned by the driver.
				result.put(key, Beans.getDBUtil(conn).readClob(rs,
						rsmd.getColumnName(i)));
			} else {
				result.put(key, obj);
			}
		}
		return result;
	}

	/**
	 * 将ResultSet当前行的所有字段装入vo中
	 *
	 * @param conn  数据库连接
	 * @param rs   Result
	 * @param vo   将要填数据的类
	 * @param sql
	 * @throws Exception
	 */
	public void resultSetToVo(Connection conn, ResultSet rs,
			Object vo, String sql) throws Exception {
		// Only columns whose lowercased label matches a reflected field name are copied; other
		// columns are ignored.
		ResultSetMetaData rsmd = null;
		rsmd = rs.getMetaData();
		int colcount = rsmd.getColumnCount();

		VoReflectVo vrvo = VoReflectCache.get(vo.getClass());
		Map<String, ColumnReflectVo> refmap = vrvo.getFieldInfo();

		for (int i = 1; i < colcount + 1; i++) {
			String fieldName = rsmd.getColumnLabel(i).toLowerCase();
			ColumnReflectVo refInfo = refmap.get(fieldName);
			if (refInfo != null) {
				if (refInfo.getGetMethod() == null) {
					// A mapped field without a getter cannot be typed, so the row is rejected with
					// an SQLException naming the table and field.
					throw new SQLException("表 [" + vrvo.getTableName()
							+ "] 根据字段 [" + fieldName + "] 无法找到对应的Method!");
				}
				// 取得方法的类型
				Class<?> valueClass = refInfo.getGetMethod().getReturnType();

				Object obj = rs.getObject(i);
				// 处理整形问题
				if (valueClass.equals(int.class)
						|| valueClass.equals(Integer.class)) {
					// SQL NULL leaves a primitive int field at its current value and sets an
					// Integer field to null; the long branch below follows the same rule.
					if (obj == null) {
						if (!valueClass.equals(int.class)) {
							Integer t = null;
							refInfo.getSetMethod().invoke(vo, t);
						}
					} else {
						refInfo.getSetMethod().invoke(vo,
								Beans.convertUtil.toInt(obj,  true));
					}
				}else if(valueClass.equals(long.class) || valueClass.equals(Long.class)){
					if (obj == null) {
						if (!valueClass.equals(long.class)) {
							Long t = null;
							refInfo.getSetMethod().invoke(vo, t);
						}
					} else {
						refInfo.getSetMethod().invoke(vo,
								Beans.convertUtil.toLong(obj,  true));
					}
				}else if(valueClass.equals(double.class) || valueClass.equals(Double.class)){
					refInfo.getSetMethod().invoke(vo,
							Beans.convertUtil.toDouble(obj,  true));
				}

				// 处理String问题
				else if (valueClass.equals(String.class)) {
					if (obj ==null) {
						String t = null;
						refInfo.getSetMethod().invoke(vo, t);
					} else if(obj instanceof String){
						// String values are re-read with getString; CLOB columns are read through
						// the DB utility by the lowercased label.
						refInfo.getSetMethod().invoke(vo, rs.getString(i));
					} else if (obj instanceof CLOB) {
						refInfo.getSetMethod().invoke(vo, Beans.getDBUtil(conn).readClob(rs,fieldName));
					} else if (obj instanceof JdbcClob) {
						refInfo.getSetMethod().invoke(vo, Beans.getDBUtil(conn).readClob(rs,fieldName));
					} else {
						// Any other non-null value, such as a number, is turned into text by
						// convertUtil.toString with a null default.
						refInfo.getSetMethod().invoke(vo,Beans.convertUtil.toString(obj, null, true));
					}
				}
				// 处理时间问题,时间为空时赋空值
				else if (valueClass.equals(java.util.Date.class)) {
					if (obj == null) {
						java.util.Date temp = null;
						refInfo.getSetMethod().invoke(vo, temp);
					} else {// 不为空
						// A non-null date is re-read with getTimestamp, which keeps both the date
						// and the time.
						if (obj instanceof java.util.Date) {
							refInfo.getSetMethod()
									.invoke(vo, new java.util.Date(rs
											.getTimestamp(i).getTime()));
						} else if (obj instanceof java.sql.Timestamp) {
							refInfo.getSetMethod().invoke(
									vo,
									new java.util.Date(rs.getTimestamp(i)
											.getTime()));
						} else {
							System.out.println("fieldName+" + fieldName);
							System.out.println("obj+" + String.valueOf(obj));
							throw new DaoException(
									"不支持{1}字段转成java.util.Date类型，字段类型{2}",
									fieldName, obj.getClass().getName());
						}
					}

				}
				// 处理其它问题
				else {
					// So query can fill only int, long, double, String and Date properties; a
					// mapped column of any other property type aborts the row.
					throw new DaoException("不支持 {1} 变量类型 字段名{2} ",
							valueClass.getName(), fieldName);
				}
			}

		}
	}

	/**
	 * 根据 select 内容，判断是否忽略
	 *
	 * @param select
	 * @param sc
	 * @return
	 */
	public boolean isCanIgnore(AbstractSearchVo select, SelectConditionVo sc) {
		// Decides whether a condition is left out of the where clause. Braces and "or" are always
		// kept. A null value is dropped unless the operator is isNull or isNotNull. Integer, Long
		// and String values are dropped when they equal the search object's matching ignore value.
		// Empty arrays or collections under in or notIn are dropped.
		boolean result = false;
		Object value = sc.getValue();

		// 括号及 or 不参与
		if (sc.getLogicalOp() == EnumSqlLogicalOperators.leftBrace
				|| sc.getLogicalOp() == EnumSqlLogicalOperators.rightBrace
				|| sc.getLogicalOp() == EnumSqlLogicalOperators.or) {
			return false;
		}
		// 当 条件值为空，且不是 isNull/isNotNull 条件时，忽略。
		if (value == null
				&& sc.getSqlOper() != EnumSqlOperator.isNull
				&& sc.getSqlOper() != EnumSqlOperator.isNotNull) {
			result = true;
		} else if (value instanceof Integer) {
			// 当 条件是整数类型，并且 忽略值符合条件，忽略。
			Integer data = (Integer) value;
			result = data.equals(select.getIntIgnoreValue());
		} else if (value instanceof Long) {
			// 当 条件是长整数类型，并且 忽略值符合条件，忽略。
			Long data = (Long) value;
			result = data.equals(select.getLongIgnoreValue());
		} else if (value instanceof String) {
			// 当 条件是字符串类型，并且 忽略值符合条件，忽略。
			String data = (String) value;
			// Every % and _ is removed before the comparison, wherever it appears: "%abc%" becomes
			// "abc" and "a_b" becomes "ab".
			data = data.replaceAll("[%_]*", "");
			result = data.equals(select.getStringIgnoreValue());
		} else {

			// 判断是否在 isNull isNotNull 条件
			if (sc.getSqlOper() == EnumSqlOperator.isNull
					|| sc.getSqlOper() == EnumSqlOperator.isNotNull) {
				// A non-null value under isNull or isNotNull is kept; the operator itself needs no
				// value.
				result = false;
			} else if (sc.getSqlOper() == EnumSqlOperator.in
					|| sc.getSqlOper() == EnumSqlOperator.notIn) {
				// 判断是否有数组
				// 当数据数量为0的时候，忽略
				if (value.getClass().isArray()) {
					// For in and notIn, an array or collection with no elements is dropped. Other
					// value types reach no branch and are kept.
					Object[] temp = (Object[]) value;
					result = temp.length == 0;
				} else if (value instanceof Collection) {
					Collection<?> temp = (Collection) value;
					result = temp.size() == 0;
				}
			}

		}
		return result;
	}

	/**
	 * 将 SearchVo 生成 where 条件及参数
	 *
	 * @param connType
	 * @param c
	 * @param searchVo
	 * @return
	 * @throws DaoException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 */
	public SqlVo selectorToWhere(EnumConnectionType connType,Class<?> c, AbstractSearchVo<?> searchVo)
			throws InstantiationException, IllegalAccessException,
			DaoException {

		// Works in two passes: ignorable conditions are filtered out first, then the remaining
		// list is rendered.
		SqlVo result = new SqlVo();
		StringBuilder sql = new StringBuilder();

		List<SelectConditionVo> scdata = searchVo.getSearch();
		List<SelectConditionVo> dealData = new ArrayList<SelectConditionVo>();

		// Filtering first means the connector logic below looks at neighbours in the filtered
		// list, so a dropped condition does not leave a connector pointing at nothing.
		for (int i = 0; i < scdata.size(); i++) {
			SelectConditionVo scvo = scdata.get(i);
			if (isCanIgnore(searchVo, scvo)) {
				continue;
			}
			dealData.add(scvo);
		}

		for (int i = 0; i < dealData.size(); i++) {
			SelectConditionVo scvo = dealData.get(i);
			// Only and/or entries that are not marked onlyLogical render "field op value"; brace
			// entries and onlyLogical entries add only the text from the switch below.
			if ((scvo.getLogicalOp() == EnumSqlLogicalOperators.and
					|| scvo.getLogicalOp() == EnumSqlLogicalOperators.or)
					&& scvo.isOnlyLogical() == false) {
				// 前一个是右括号时，需补上 and/or 连接符
				if (i >= 1
						&& dealData.get(i - 1).getLogicalOp() == EnumSqlLogicalOperators.rightBrace) {
					// After a right brace, this condition's own operator is written before it,
					// because the brace entry appended only " ) ". For example, entries [A and, (,
					// B or, C and, ), D and] render as "A and ( B or C ) and D".
					if (scvo.getLogicalOp() == EnumSqlLogicalOperators.and) {
						sql.append(" and ");
					} else if (scvo.getLogicalOp() == EnumSqlLogicalOperators.or) {
						sql.append(" or ");
					}
				}
				// The field name is spliced into the SQL, so it is checked for blocked substrings
				// first; valueToCode supplies the text for the value side of the operator.
				checkSqlInject(scvo.getFieldName());
				sql.append(scvo.getFieldName());
				sql.append(" ");
				sql.append(SqlOperatorUtil.operatorToCode(scvo.getSqlOper()));
				sql.append(" ");
				sql.append(SqlOperatorUtil.valueToCode(connType,c, scvo));

				// 当不是tablejoin、isNull、isNotNull时加入参数
				if (scvo.getSqlOper() != EnumSqlOperator.tableJoin
						&& scvo.getSqlOper() != EnumSqlOperator.isNotNull
						&& scvo.getSqlOper() != EnumSqlOperator.isNull) {

					// Collections and arrays add one parameter per element, in iteration order; a
					// scalar adds one. Parameters are appended in the same order as the conditions
					// are rendered.
					if (scvo.getValue() instanceof Collection) {
						Collection list = (Collection<?>) scvo.getValue();
						// 当数据的条件是 in/not in 时，数据参入数组
						for (Object object : list) {
							result.getParam().add(SqlOperatorUtil.makeValue(connType,object, scvo));
						}

					}else
					if(scvo.getValue().getClass().isArray()){
						Object[] list = (Object[]) scvo.getValue();
						// 当数据的条件是 in/not in 时，数据参入数组
						for (Object object : list) {
							result.getParam().add(SqlOperatorUtil.makeValue(connType,object, scvo));
						}
					}
					else {
						// 当数据为非 in/not in 时，直接数据参数。
						result.getParam().add(
								SqlOperatorUtil.makeValue(connType,scvo.getValue(), scvo));
					}
				}
			}

			// Runs for every kept entry. An and/or connector is appended only when another entry
			// follows and that entry is not a right brace, so the last condition and any condition
			// just before ")" get none.
			switch (scvo.getLogicalOp()) {
			case and:
				if (i + 1 < dealData.size()
						&& dealData.get(i + 1).getLogicalOp() != EnumSqlLogicalOperators.rightBrace) {
					sql.append(" and ");
				}
				break;
			case or:
				if (i + 1 < dealData.size()
						&& dealData.get(i + 1).getLogicalOp() != EnumSqlLogicalOperators.rightBrace) {
					sql.append(" or ");
				}
				break;
			case leftBrace:
				sql.append(" ( ");
				break;
			case rightBrace:
				sql.append(" ) ");
				break;

			default:
				// Any logical operator other than and, or and the two braces aborts the build.
				throw new IllegalArgumentException("不可识别的逻辑运算符 " + scvo.getLogicalOp());

			}
		}

		result.setWhere(sql.toString());

		return result;
	}

	/**
	 * 将唯一键信息生成where 条件及参数
	 *
	 * @param connType
	 * @param tvo
	 * @param akInfo
	 * @return
	 * @throws DaoException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	public SqlVo akToWhere(EnumConnectionType connType,AbstractTableVo tvo, TableAkInfoVo akInfo)
			throws DaoException, IllegalArgumentException,
			IllegalAccessException, InvocationTargetException {
		// Builds "c1 op ? and c2 op ?", where op is operatorToCode(eq), over the unique-key
		// columns in the order akInfo lists them. Each value is read from the object through the
		// getter.
		SqlVo result = new SqlVo();
		VoReflectVo rvo = VoReflectCache.get(tvo.getClass());
		String where = "";

		for (int i = 0; i < akInfo.getColumns().size(); i++) {
			String fieldName = akInfo.getColumns().get(i);
			// Each listed name must be a key in the field metadata. The column name from that
			// entry is then looked up again to get the getter, so field metadata must also hold an
			// entry under the column name.
			ColumnReflectVo cr = rvo.getFieldInfo().get(fieldName);
			ColumnReflectVo finfo = rvo.getFieldInfo().get(
					cr.getColumn().getName());

			Method getm = finfo.getGetMethod();
			where += cr.getColumn().getName();
			where += " ";
			where += SqlOperatorUtil.operatorToCode(EnumSqlOperator.eq);
			where += " ";
			where += "?";
			result.getParam().add(getm.invoke(tvo));
			if (i + 1 < akInfo.getColumns().size()) {
				where += " and ";
			}

		}
		result.setWhere(where);
		return result;
	}

	/**
	 * 根据 对象 生成 count sql语句
	 *
	 * @param tvo
	 * @return
	 * @throws DaoException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	public SqlVo getCountSelectVoById(EnumConnectionType connType,String tablename, AbstractTableVo tvo)
			throws DaoException, IllegalArgumentException,
			IllegalAccessException, InvocationTargetException {
		// Gives "select count(1) as row_count from T where ...", with the primary-key parameters
		// from getWhereById kept in the same SqlVo.
		SqlVo result = getWhereById(connType,tvo);

		String sql = "";
		String where = "";
		String orderby = "";
		String field = "*";
		if (Beans.strUtil.isNotEmpty(result.getWhere())) {
			where = "where " + result.getWhere();
		}

		// The table name is checked before it is formatted into the statement; the where text was
		// already built from reflected column names.
		checkSqlInject(tablename);
		result.setSql(String.format("select count(1) as row_count from %s %s",
				tablename, where));
		return result;
	}

	/**
	 * 根据主键 生成 select sql 语句
	 *
	 * @param tvo
	 * @return
	 * @throws DaoException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	public SqlVo getSelectVoById(EnumConnectionType connType,String tablename, AbstractTableVo tvo)
			throws DaoException, IllegalArgumentException,
			IllegalAccessException, InvocationTargetException {
		// Same as the count variant, but selects every column of the row addressed by the primary
		// key.
		SqlVo result = getWhereById(connType,tvo);

		String sql = "";
		String where = "";
		String orderby = "";
		String field = "*";
		if (Beans.strUtil.isNotEmpty(result.getWhere())) {
			where = "where " + result.getWhere();
		}
		checkSqlInject(tablename);
		result.setSql(String.format("select * from %s %s", tablename, where));
		return result;
	}

	/**
	 * @param tablename
	 * @param tableStruct
	 * @param data
	 * @return
	 * @throws DaoException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	public SqlVo getSelectVoByPriFromTableStruts(EnumConnectionType connType,String tablename, TableStructVo tableStruct,
			Map<String, Object> data) throws DaoException,
			IllegalArgumentException, IllegalAccessException,
			InvocationTargetException {
		// Primary-key values come from the data map by column name instead of from an object.
		SqlVo result = getWhereByPriFromTableStruts(connType,tableStruct, data);

		String sql = "";
		String where = "";
		String orderby = "";
		String field = "*";
		if (Beans.strUtil.isNotEmpty(result.getWhere())) {
			where = "where " + result.getWhere();
		}
		checkSqlInject(tablename);
		result.setSql(String.format("select * from %s %s", tablename, where));
		return result;
	}

	/**
	 * @param tableStruct
	 * @param data
	 * @return
	 * @throws DaoException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	public SqlVo getCountSelectVoByPriFromTableStruts(EnumConnectionType connType,String tablename, TableStructVo tableStruct,
			Map<String, Object> data) throws DaoException,
			IllegalArgumentException, IllegalAccessException,
			InvocationTargetException {
		// Count form of the map-based primary-key lookup.
		SqlVo result = getWhereByPriFromTableStruts(connType,tableStruct, data);

		String sql = "";
		String where = "";
		String orderby = "";
		String field = "*";
		if (Beans.strUtil.isNotEmpty(result.getWhere())) {
			where = "where " + result.getWhere();
		}

		checkSqlInject(tablename);
		result.setSql(String.format("select count(1) as row_count from %s %s",
				tablename, where));
		return result;
	}

	/**
	 * @param tvo
	 * @return
	 * @throws DaoException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	public SqlVo getWhereById(EnumConnectionType connType,AbstractTableVo tvo) throws DaoException,
			IllegalArgumentException, IllegalAccessException,
			InvocationTargetException {
		// The class must declare at least one primary key, otherwise DaoException. The order of
		// getPriList fixes both the column order and the parameter order.
		SqlVo result = new SqlVo();
		VoReflectVo rvo = VoReflectCache.get(tvo.getClass());

		if (rvo.getPriList().size() == 0) {
			throw new DaoException("类 {1} 没有找到主键声明", tvo.getClass().getName());
		}
		String where = "";

		for (int i = 0; i < rvo.getPriList().size(); i++) {

			String pl = rvo.getPriList().get(i);
			ColumnReflectVo cr = rvo.getFieldInfo().get(pl);
			ColumnReflectVo finfo = rvo.getFieldInfo().get(
					cr.getColumn().getName());

			Method getm = finfo.getGetMethod();
			where += cr.getColumn().getName();
			where += " ";
			where += SqlOperatorUtil.operatorToCode(EnumSqlOperator.eq);
			where += " ";
			where += "?";
			// The getter's result is bound as it is; for a key (a, b) the parameters are [getA(),
			// getB()].
			result.getParam().add(getm.invoke(tvo));
			if (i + 1 < rvo.getPriList().size()) {
				where += " and ";
			}

		}
		result.setWhere(where);
		return result;
	}

	/**
	 * 根据 TableStructVo 中找出所有主键生成 where 语句
	 *
	 * @param connType
	 * @param tableStruct
	 * @param data
	 * @return
	 * @throws DaoException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	public SqlVo getWhereByPriFromTableStruts(EnumConnectionType connType,TableStructVo tableStruct,
			Map<String, Object> data) throws DaoException,
			IllegalArgumentException, IllegalAccessException,
			InvocationTargetException {
		SqlVo result = new SqlVo();

		List<ColumnVo> priList = new ArrayList<ColumnVo>();
		// Primary-key columns are taken in the order the table structure lists them.
		for(ColumnVo columnVo:tableStruct.getColumns()){
			if(columnVo.isPk()){
				priList.add(columnVo);
			}
		}

		if (priList.size() == 0) {
			throw new DaoException("表 {1} 没有找到主键声明", tableStruct.getTableName());
		}
		String where = "";

		for (int i = 0; i < priList.size(); i++) {
			ColumnVo col = priList.get(i);
			where += col.getName();
			where += " ";
			where += SqlOperatorUtil.operatorToCode(EnumSqlOperator.eq);
			where += " ";
			where += "?";
			// The value is read by the exact column name; a missing key binds null.
			result.getParam().add(data.get(col.getName()));
			if (i + 1 < priList.size()) {
				where += " and ";
			}

		}
		result.setWhere(where);
		return result;
	}

	/**
	 * 根据缓存取得数据库字符集
	 *
	 * @param conn
	 * @return
	 * @throws Exception
	 */
	public String getCharsetByCache(Connection conn) throws Exception {
		// Connections with the same URL share one cached charset; only the first lookup calls the
		// subclass's getConnectionCharset.
		String url = conn.getMetaData().getURL();
		if (connectionCharset.containsKey(url)) {
			return connectionCharset.get(url);
		} else {
			String charset = this.getConnectionCharset(conn);
			connectionCharset.put(url, charset);
			return charset;
		}
	}

	/**
	 * 处理超长字段和默认值字段
	 *
	 * @param conn
	 * @param tableName
	 * @param data
	 * @param dealDefValue
	 * @throws SQLException
	 */
	private void ensureExceedLengthAndDefValue(Connection conn,
			String tableName, Map<String, Object> data, boolean dealDefValue)
			throws SQLException {
		// Returns without changes unless the table name has an entry in the DAO table config. It
		// mutates data in place. Every exception, including DaoException and reflection errors, is
		// logged and rethrown wrapped in SQLException.
		try {
			if (conn == null) {
				throw new DaoException("处理超长字段时，传入的conn不能为空。");
			}
			if (Beans.strUtil.isEmpty(tableName)) {
				throw new DaoException("处理超长字段时，传入的tablename不能为空。");
			}
			if (data == null) {
				throw new DaoException("处理超长字段时，传入的data不能为空。");
			}
			tableName.toLowerCase();
			checkSqlInject(tableName);
			if (VoReflectCache.getDaoConfig().getTableConfig()
					.containsKey(tableName)) {
				TableConfigVo tconfig = VoReflectCache.getDaoConfig()
						.getTableConfig().get(tableName);
				Map<String, ColumnConfigVo> cols = tconfig.getColumns();

				// Collects the fields flagged autoTruncate, and also the fields with a default
				// value or generator class, but only when dealDefValue is true (insert passes
				// true, update false).
				Set<String> allDeclareNeedTruncateField = new HashSet<String>();
				Set<String> allDeclareNeedSetDefaultField = new HashSet<String>();

				for (Iterator<Map.Entry<String, ColumnConfigVo>> iterator = cols
						.entrySet().iterator(); iterator.hasNext();) {
					Map.Entry<String, ColumnConfigVo> cc = iterator.next();
					if (cc.getValue().isAutoTruncate()) {
						allDeclareNeedTruncateField.add(cc.getKey());
					}
					if (dealDefValue) {
						if (Beans.strUtil
								.isNotEmpty(cc.getValue().getDefaultValue())
								|| Beans.strUtil.isNotEmpty(cc.getValue()
										.getDefaultValueClass())) {
							allDeclareNeedSetDefaultField.add(cc.getKey());
						}
					}
				}

				// Only configured truncation fields that are keys of data are checked; truncation
				// runs before default filling, so filled defaults are never truncated.
				Sets.SetView<String> allNeedTruncateField = Sets.intersection(
						allDeclareNeedTruncateField, data.keySet());

				if (allNeedTruncateField.size() > 0) {// 处理自動截取超長字段
					// The charset is looked up only when there is something to truncate. hzLen
					// divides the column precision: 2 for GBK and 3 for UTF-8, names compared
					// case-insensitively. Any other charset aborts.
					String charset = getCharsetByCache(conn);
					int hzLen = 2;
					if (charset.equalsIgnoreCase("GBK")) {
						hzLen = 2;
					} else if (charset.equalsIgnoreCase("UTF-8")) {
						hzLen = 3;
					} else {
						// 不支持其它字符集
						throw new DaoException(
								"截取字符长度的时候无法处理数据库的{1}的编码", charset);
					}

					for (Iterator iterator = allNeedTruncateField.iterator(); iterator
							.hasNext();) {
						String field = (String) iterator.next();
						ColumnConfigVo fc = cols.get(field);
						// The value class is resolved from the table name, and the field must be
						// declared on it.
						VoReflectVo rc = VoReflectCache.get(Class
								.forName(VoReflectCache.getClassName(tableName)));
						if (rc.getFieldInfo().containsKey(field) == false) {
							throw new DaoException(
									"自动截取超长字段时，无法找到表 {1} 字段 {2} 的声明。", tableName,
									field);
						}
						ColumnReflectVo fi = rc.getFieldInfo().get(field);

						// Only STRING columns can be truncated; any other type aborts the whole
						// write.
						if (fi.getColumn().getDataType() != EnumFieldType.STRING) {
							throw new DaoException(
									"自动截取超长字段时，无法处理表 {1} 字段 {2} ，因为只能自动截取字符串类型的字段，无法处理{3}类型的字段。",
									tableName, field, fi.getColumn()
											.getDataType().toString());
						}

						// Example: precision 300 with UTF-8 gives 100 characters. For a
						// 150-character value with counter 7, logId is the 19-character timestamp
						// plus "_7", 21 characters in all. appendStr is the 9-character literal
						// plus the logId, 30 characters, so the first 70 characters are kept.
						// Math.max keeps the length from going negative.
						int minLen = fi.getColumn().getPrecision() / hzLen;
						if (data.get(field) != null) {
							if (data.get(field) instanceof String) {
								String fv = (String) data.get(field);
								if (fv.length() > minLen) {
									String logId = Beans.dateUtil.dateToStr(
											new java.util.Date(),
											"yyyy-MM-dd HH:mm:ss");
									logId = logId + "_" + autoTruncateLogId;
									String appendStr = "更多看logId=" + logId;
									minLen = Math.max(0, minLen - appendStr.length());
									fv = fv.substring(0, minLen);

									StringBuilder sb = new StringBuilder();
									sb.append("自动截取超长字段 logId=").append(logId)
											.append("表").append(tableName)
											.append("字段").append(field)
											.append("的值超长了。原值为:\r\n")
											.append(data.get(field));
									// The full original value is logged under the logId before the
									// shortened value replaces it in data.
									logger.error(sb.toString());
									autoTruncateLogId++;
									data.put(field, fv);
								}
							} else {
								// A truncation field must hold a String or null; any other value
								// type aborts.
								throw new DaoException(
										"自动截取超长字段时，表 {1} 字段 {2} 的传入值不能为{3}类型只能为String类型，。",
										tableName, field, data.get(field)
												.getClass().getName());
							}
						}
					}
				}
				// 处理默认值问题
				if (dealDefValue && allDeclareNeedSetDefaultField.size() > 0) {
					VoReflectVo rc = VoReflectCache.get(Class
							.forName(VoReflectCache.getClassName(tableName)));
					for (String field : allDeclareNeedSetDefaultField) {
						if (data.get(field) == null) {
							ColumnConfigVo fc = cols.get(field);
							if (rc.getFieldInfo().containsKey(field) == false) {
								throw new DaoException(
										"自动填充默认值时，无法找到表 {1} 字段 {2} 的声明。", tableName,
										field);
							}

							if (Beans.strUtil.isNotEmpty(tconfig.getColumns()
									.get(field).getDefaultValue())) {
								Object value = tconfig.getColumns().get(field)
										.getDefaultValue();
								Class returnClazz = rc
										.getFieldInfo()
										.get(field)
										.getGetMethod()
										.getReturnType();
								// The literal default is converted to the getter's return type,
								// with defaultValueClassParam passed along.
								value = Beans.convertUtil.valueOf(returnClazz,
										value, tconfig.getColumns().get(field)
												.getDefaultValueClassParam());
								data.put(field, value);
							} else if (Beans.strUtil.isNotEmpty(tconfig
									.getColumns().get(field)
									.getDefaultValueClass())) {

								Class returnClazz = Class.forName(tconfig
										.getColumns().get(field)
										.getDefaultValueClass());

								// The generator class is instantiated through its no-argument
								// constructor for each field that needs it, and is given the table
								// name, the live data map and the configured parameter.
								IDaoDefaultValueGenerator vg = (IDaoDefaultValueGenerator) returnClazz
										.newInstance();

								Object value = vg.getDefaultValue(tableName,
										data, tconfig.getColumns().get(field)
												.getDefaultValueClassParam());

								data.put(field, value);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Callers therefore see configuration and conversion problems as SQLException.
			logger.error(e);
			throw new SQLException(e);
		}

	}

	/**
	 * Classes from the "all" group come first, then those for the given operation type; duplicates
	 * are kept, so a class listed in both groups runs twice.
	 */
	public List<String> getAllTrigger(EnumDaoTriggerType triggerType,
			AllTypeTriggersVo allTypeTriger) {
		List<String> result = new ArrayList<String>();
		result.addAll(allTypeTriger.getAllTriger().getTriggerClass());
		if (triggerType == EnumDaoTriggerType.insert) {
			result.addAll(allTypeTriger.getInsertTriger().getTriggerClass());
		}
		if (triggerType == EnumDaoTriggerType.update) {
			result.addAll(allTypeTriger.getUpdateTriger().getTriggerClass());
		}
		if (triggerType == EnumDaoTriggerType.delete) {
			result.addAll(allTypeTriger.getDeleteTriger().getTriggerClass());
		}
		return result;
	}

	/**
	 * The position selects the before, after or afterCommit group; a table with no config entry
	 * yields an empty list. Any failure is wrapped in SQLException.
	 */
	public List<String> getAllTrigger(EnumDaoTriggerType triggerType,
			EnumDaoTriggerPosition triggerPosition, String tableName)
			throws SQLException {
		List<String> allNeedRun = new ArrayList<String>();
		try {

			if (VoReflectCache.getDaoConfig().getTableConfig()
					.containsKey(tableName)) {
				TableConfigVo tc = VoReflectCache.getDaoConfig()
						.getTableConfig().get(tableName);
				TriggersConfigVo triggers = tc.getTrigers();
				if (triggerPosition == EnumDaoTriggerPosition.before) {
					AllTypeTriggersVo ts = triggers.getBeforeTrigers();
					allNeedRun.addAll(getAllTrigger(triggerType, ts));
				} else if (triggerPosition == EnumDaoTriggerPosition.after) {
					AllTypeTriggersVo ts = triggers.getAfterTrigers();
					allNeedRun.addAll(getAllTrigger(triggerType, ts));
				} else if (triggerPosition == EnumDaoTriggerPosition.afterCommit) {
					AllTypeTriggersVo ts = triggers.getAfterCommitTrigers();
					allNeedRun.addAll(getAllTrigger(triggerType, ts));
				} else {
					throw new DaoException("无法识别的触发器位置{1}",
							triggerPosition.toString());
				}
			}

			return allNeedRun;
		} catch (Exception e) {
			logger.error(e);
			throw new SQLException(e);
		}
	}

	/**
	 * Each trigger class is instantiated anew on every call and run in list order on the caller's
	 * connection. The first failure stops the remaining triggers and is rethrown as SQLException.
	 */
	public void runTrigger(Connection conn, EnumDaoTriggerType triggerType,
			EnumDaoTriggerPosition triggerPosition, String tableName,
			Map<String, Object> data, String where, Object... param)
			throws SQLException {
		try {

			List<String> allNeedRun = getAllTrigger(triggerType,
					triggerPosition, tableName);

			for (String className : allNeedRun) {
				Class clazz = Class.forName(className);
				IDaoTrigger trigger = (IDaoTrigger) clazz.newInstance();
				trigger.trigger(conn, triggerType, tableName, data, where, param);
			}

		} catch (Exception e) {
			logger.error(e);
			throw new SQLException(e);
		}
	}

	/**
	 * The table name comes from the object's reflected class. The trigger list comes from the
	 * adapter DbDaoUtil resolves for the connection, not from this instance, and each trigger
	 * receives the object itself.
	 */
	public void runAfterCommitTrigger(Connection conn, AbstractTableVo vo,
			EnumDaoTriggerType triggerType) throws SQLException {
		try {
			String tableName = VoReflectCache.get(vo.getClass()).getTableName();

			try {

				BaseAdapter adapter = DbDaoUtil.getAdapter(conn);
				List<String> allNeedRun = adapter.getAllTrigger(triggerType,
						EnumDaoTriggerPosition.afterCommit, tableName);

				for (String className : allNeedRun) {
					Class clazz = Class.forName(className);
					IDaoAfterCommitTrigger trigger = (IDaoAfterCommitTrigger) clazz
							.newInstance();
					trigger.trigger(conn, triggerType, tableName, vo);
				}

			} catch (Exception e) {
				// The inner SQLException is caught again by the outer handler, so callers get it
				// wrapped a second time and it is logged twice.
				logger.error(e);
				throw new SQLException(e);
			}
		} catch (Exception e) {
			logger.error(e);
			throw new SQLException(e);
		}
	}

	// ////////////////////////////////////dao接口存取方法///////////////////////////////////

	/**
	 * 插入方法
	 *
	 * @param conn
	 * @param tableName
	 * @param data
	 * @throws SQLException
	 * @throws IOException
	 */
	public void insert(Connection conn, String tableName,
			Map<String, Object> data) throws SQLException, IOException {
		// Timing starts before validation; statistics are recorded only when the statement and the
		// after triggers complete.
		long start=System.currentTimeMillis();
		// 定义变量
		PreparedStatement pStmt = null;
		List<Object> list = new ArrayList<Object>();

		try {
			if (Beans.strUtil.isEmpty(tableName)) {
				throw new SQLException("表名不能为空!");
			}
			if (data == null) {
				throw new SQLException("插入数据不能为空!");
			}

			// Only identifiers are checked for blocked strings; values are bound as parameters.
			checkSqlInject(tableName);

			// 创建插入语句
			StringBuffer bufSql = new StringBuffer("insert into " + tableName + "(");

			// 处理超长字段和默认值问题
			ensureExceedLengthAndDefValue(conn, tableName, data, true);

			// The key set is iterated twice over a map that is not changed in between, so column
			// names and "?" placeholders line up. For example, {a=1, b="x"} gives "insert into
			// t(a,b) values (?,?)" with parameters [1, "x"]. Defaults added above are included.
			Iterator<String> fieldNames = data.keySet().iterator();

			while (fieldNames.hasNext()) {
				String field = (String) fieldNames.next();
				checkSqlInject(field);
				bufSql.append(field);
				if (fieldNames.hasNext()) {
					bufSql.append(",");
				}
			}

			bufSql.append(") values (");
			fieldNames = data.keySet().iterator();
			while (fieldNames.hasNext()) {

				String field = (String) fieldNames.next();
				bufSql.append("?");

				list.add(data.get(field));

				if (fieldNames.hasNext()) {
					bufSql.append(",");
				}
			}
			bufSql.append(")");

			logger.debug(DbDaoUtil.getLogString("插入", bufSql.toString(), list.toArray()));
			//执行前回调 beforInsert trigger
			runTrigger(conn, EnumDaoTriggerType.insert,
					EnumDaoTriggerPosition.before, tableName, data, null);

			// The SQL text and parameter list are already fixed when the before triggers run, so a
			// change a trigger makes to data does not reach this insert.
			String sql=bufSql.toString();
			pStmt = conn.prepareStatement(sql);
			Beans.dbUtil.setPreparedStatement(list, pStmt);
			// If execute throws, the after triggers and statistics are skipped; finally still
			// closes the statement.
			pStmt.execute();

			//执行后回调 afterInsert trigger
			runTrigger(conn, EnumDaoTriggerType.insert,
					EnumDaoTriggerPosition.after, tableName, data, null);
			long end=System.currentTimeMillis();
			this.daoAccessStaticDo(sql,end-start);

		} finally {

			Beans.dbUtil.close(pStmt);

		}

	}

	/**
	 * 查询方法
	 *
	 * @param conn
	 * @param c
	 * @param sql
	 * @param param
	 * @return
	 * @throws SQLException
	 * @throws DaoException
	 *             :在检查是否超过系统最大超长时抛出此异常
	 */
	public <T> List<T> query(Connection conn, Class<T> c, String sql,
			Object... param) throws SQLException, DaoException {
		// Rows are built as Map, AbstractTableVo or a plain reflected object, depending on c,
		// under a row limit.
		long start=System.currentTimeMillis();
		// 定义变量
		List<T> list = new ArrayList<T>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		long count = 0;

		try {
			logger.debug(DbDaoUtil.getLogString("查询",sql, param));
			if (BaseAdapter.isSHOW_QUERY_STACK()) {
				logger.debug(DbDaoUtil.getLogString("调用堆栈",Beans.strUtil.getStackTrace()));
			}

			pst = conn.prepareStatement(sql);
			// Parameters are bound positionally from param before execution.
			Beans.dbUtil.setPreparedStatement(param, pst);

			rs = pst.executeQuery();
			// Row limit: the global default, replaced by the table's own limit when that is above
			// 0, then by the runtime setting when that is not -1. The runtime value is applied
			// last, so it takes precedence.
			int maxResultSetCount = DaoBeans.voReflectCache().getDaoConfig()
					.getDefaultMaxResultSet();
			String tablename = DaoBeans.voReflectCache()
					.get(c).getTableName();

			// 需要检查表特别配置
			Map<String, TableConfigVo> daoConfig = DaoBeans
					.voReflectCache().getDaoConfig().getTableConfig();
			if (daoConfig.containsKey(tablename)
					&& daoConfig.get(tablename).getMaxResultSet() > 0) {
				maxResultSetCount = daoConfig.get(tablename).getMaxResultSet();
			}

			// 需要检查run time 临时配置
			if ((DaoBeans.getRuntimeConfig()
					.get()).getDefaultMaxResultSize() != -1) {
				maxResultSetCount = (DaoBeans
						.getRuntimeConfig().get())
						.getDefaultMaxResultSize();
			}

			while (rs.next()) {
				count++;

				// 超长失败检查
				if (maxResultSetCount >= 0 && count > maxResultSetCount) {
					DaoException ex = new DaoException(
							"查询【{1}】表的{2}语句返回的结果集超出{3}条，为了系统稳定中断运行。", tablename,
							sql, String.valueOf(maxResultSetCount));
					logger.error("查询语句返回的结果集超出规定条数，为了系统稳定中断运行。", ex);
					throw ex;
				}

				try {
					T vo = null;

					// Map.class is special-cased: a HashMap is filled by resultSetToMap. Other
					// classes need a no-argument constructor.
					if (c.equals(Map.class)) {
						vo = (T) new HashMap<String, Object>();
					} else {
						vo = c.newInstance();
					}

					if (vo instanceof AbstractTableVo) {
						((AbstractTableVo) vo)
								.setRecordModifyEnable(false);
						// recordModifyEnable is switched off while the columns are copied in and
						// back on afterwards.
						this.resultSetToVo(conn, rs, ((AbstractTableVo) vo),
								sql);
						((AbstractTableVo) vo)
								.setRecordModifyEnable(true);
						list.add(((T) vo));
					} else if (vo instanceof Map) {
						Map<String, Object> m = (Map<String, Object>) resultSetToMap(
								conn, rs);
						list.add((T) m);
					} else {
						this.resultSetToVo(conn, rs, vo, sql);
						list.add(vo);
					}

				} catch (Exception e) {
					// Any instantiation or conversion error ends the whole query as an
					// SQLException.
					logger.error(e);
					System.out.println("------------------");
					System.out.println(rs.getClass().getName());
					System.out.println("------------------");
					throw new SQLException(e);
				}
			}

		} finally {
			// The result set is closed before its statement, on both success and failure.
			Beans.dbUtil.close(rs);
			Beans.dbUtil.close(pst);
		}
		long end=System.currentTimeMillis();
		// Timing includes building the objects, not only the database round trip.
		this.daoAccessStaticDo(sql,end-start);
		return list;
	}

	/**
	 * 插入、更新、删除语句 直接执行,其中的？将会用object进行替换
	 *
	 * @param sql
	 * @param param
	 * @return 返回影响行数
	 * @throws SQLException
	 */
	public int runSql(Connection conn, String sql, Object... param)
			throws SQLException {
		// Plain execution: no injection check, triggers, truncation or statistics. It returns the
		// executeUpdate row count.
		int result = 0;
		logger.debug(DbDaoUtil.getLogString("执行sql",sql,param));
		// 定义变量
		PreparedStatement pst = null;
		try {
			pst = conn.prepareStatement(sql);
			Beans.dbUtil.setPreparedStatement(param, pst);
			result = pst.executeUpdate();
		} finally {
			Beans.dbUtil.close(pst);
		}
		return result;
	}

	/**
	 * 删除方法
	 *
	 * @param conn
	 * @param tableName
	 * @param where
	 * @param param 查询条件的变量
	 * @throws SQLException
	 * @throws DaoException
	 */
	public void delete(Connection conn, String tableName, String where,
			Object... param) throws SQLException, DaoException {
		long start=System.currentTimeMillis();
		// 定义变量

		String sql = "";
		String orderby = "";
		String field = "*";

		// An empty where is refused, so this method cannot delete every row; the where text is
		// concatenated as given, and param fills its placeholders.
		if (Beans.strUtil.isEmpty(where))
			throw new DaoException("未发现条件信息，不能执行删除");
		checkSqlInject(tableName);

		// 创建删除语句
		sql = "delete from " + tableName + " where " + where;
		// Before triggers get null data plus the where and params, and run before the statement is
		// prepared; after triggers run only if execute succeeds.
		logger.debug(DbDaoUtil.getLogString("删除", sql, param));
		// 执行前进行回调
		runTrigger(conn, EnumDaoTriggerType.delete,
				EnumDaoTriggerPosition.before, tableName, null, where,
				param);

		// 执行删除

		PreparedStatement pst = null;
		try {
			pst = conn.prepareStatement(sql);

			Beans.dbUtil.setPreparedStatement(param, pst);

			pst.execute();

			// 执行后进行回调
			runTrigger(conn, EnumDaoTriggerType.delete,
					EnumDaoTriggerPosition.after, tableName, null, where,
					param);
		} finally {
			Beans.dbUtil.close(pst);
		}
		long end=System.currentTimeMillis();
		this.daoAccessStaticDo(sql,end-start);
	}

	/**
	 * 更新方法
	 *
	 * @param conn
	 * @param tableName
	 * @param data
	 * @param where
	 * @param params
	 * @throws SQLException
	 * @throws IOException
	 */
	public void update(Connection conn, String tableName,
			Map<String, Object> data, String where, Object... params)
			throws SQLException, IOException {
		// Only truncation is applied here (dealDefValue false), so configured defaults are not
		// filled on update.
		long start=System.currentTimeMillis();
		// 定义变量
		List<Object> list = new ArrayList<Object>();
		PreparedStatement pStmt = null;
		String field = null;

		try {
			if (Beans.strUtil.isEmpty(tableName)) {
				throw new SQLException("tablename can not be null!");
			}

			if (data == null) {
				throw new SQLException("map can not be null!");
			}
			checkSqlInject(tableName);

			// 处理超长字段和默认值问题

			ensureExceedLengthAndDefValue(conn, tableName, data, false);

			// 创建语句
			StringBuffer bufSql = new StringBuffer("update " + tableName+ "  set ");

			// 创建更新映射
			Iterator<String> fieldNames = data.keySet().iterator();

			// Each key adds "field=?" and its value in key order. For example, {name="x"} with
			// where "id = ?" and params [5] gives "update t  set name=? where id = ?" with ["x",
			// 5].
			while (fieldNames.hasNext()) {
				field = (String) fieldNames.next();
				checkSqlInject(field);
				bufSql.append(field + "=");
				bufSql.append("?");

				list.add(data.get(field));

				if (fieldNames.hasNext()) {
					bufSql.append(",");
				}

			}

			// With an empty where, no where clause is appended and the statement applies to every
			// row.
			if (!Beans.strUtil.isEmpty(where)) {
				bufSql.append(" where " + where);
			}

			// Where parameters follow the set values, matching placeholder order in the final SQL.
			for (Object o : params) {
				list.add(o);
			}
			String sql=bufSql.toString();
			// Triggers receive the caller's original params, not the combined list that is bound
			// to the statement.
			logger.debug(DbDaoUtil.getLogString("更新", sql, list.toArray()));
			// 执行回调
			runTrigger(conn, EnumDaoTriggerType.update,
					EnumDaoTriggerPosition.before, tableName, data, where,
					params);

			pStmt = conn.prepareStatement(sql);

			Beans.dbUtil.setPreparedStatement(list, pStmt);
			// An exception here skips the after triggers and statistics; the statement is still
			// closed in finally.
			pStmt.execute();

			// 执行回调
			runTrigger(conn, EnumDaoTriggerType.update,
					EnumDaoTriggerPosition.after, tableName, data, where,
					params);
			long end=System.currentTimeMillis();
			this.daoAccessStaticDo(sql,end-start);

		} finally {

			Beans.dbUtil.close(pStmt);

		}
	}

	/**
	 * 根据表名取得表结构,并把结构缓存到内存中
	 *
	 * @param conn
	 * @param tablename
	 * @return
	 * @throws Exception
	 */
	public TableStructVo getTableStructByCache(Connection conn,
			String tablename) throws Exception {
		// Cached by the exact name string. Because containsKey is used, a null result from
		// getTableStruct is cached as well.
		TableStructVo result = null;
		if (tableStructCache.containsKey(tablename)) {
			result = tableStructCache.get(tablename);
		} else {
			result = this.getTableStruct(conn, tablename);
			tableStructCache.put(tablename, result);
		}
		return result;
	}

	/**
	 * 记录 DAO 访问统计（sql次数及耗时）
	 */
	public void daoAccessStaticDo(String sql,long time){
		// Does nothing unless DAO_ACCESS_STAT is on. Hard mode also records counts and times keyed
		// by SQL text, so each distinct statement string gets its own entry.
		if (ConfigDaoConst.DAO_ACCESS_STAT) {
			DaoBeans.accessStat().get().addSqlNum();
			DaoBeans.accessStat().get().addSqlTime(
			time);
			if (ConfigDaoConst.DAO_ACCESS_STAT_MODE==EnumDaoAccessStatMode.hard) {
				DaoBeans.accessStat().get().addSqlNums(
				sql);
				DaoBeans.accessStat().get().addSqlTimes(
				sql,time);
			}
		}
	}

	// ////////////////////////////////////dao接口存取方法///////////////////////////////////

	// //////////////////////////////////////抽象类///////////////////////////////////
	/**
	 * 根据selector 组装 count select 语句
	 *
	 * @param c
	 * @param selector
	 * @return
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 * @throws DaoException
	 */
	public abstract SqlVo getCountSqlVo(Class c, AbstractSearchVo selector)
			throws InstantiationException, IllegalAccessException, DaoException;

	/**
	 * 根据selector 组装 select 语句
	 *
	 * @param c
	 * @param selector
	 * @return
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 * @throws DaoException
	 */
	public abstract SqlVo getSelectSqlVo(Class c, AbstractSearchVo selector)
			throws InstantiationException, IllegalAccessException, DaoException;

	/**
	 * Supplies the structure that getTableStructByCache caches by table name.
	 */
	public abstract TableStructVo getTableStruct(Connection conn,
			String tablename) throws Exception;

	/**
	 * Lists table names visible through the connection for the given name argument.
	 */
	public abstract List<String> getAllTableName(Connection conn, String tablename)
			throws Exception;

	/**
	 * 返回连接的字符集
	 *
	 * @return
	 */
	public abstract String getConnectionCharset(Connection conn)
			throws Exception;

	/**
	 * 根据vo 创建一张表
	 *
	 * @param c
	 */
	public abstract void createTable(Connection conn, Class<?> c) throws Exception;

	/**
	 * 根据vo 创建一张表
	 *
	 * @param c
	 * @param tablename
	 */
	public abstract void createTable(Connection conn, Class<?> c,
			String tablename) throws Exception;

	/**
	 * Reports whether the named table exists on the connection.
	 */
	public abstract boolean tableExist(Connection conn, String tableName) throws Exception;

	// //////////////////////////////////////抽象类///////////////////////////////////

	/**
	 * @return
	 */
	public static boolean isSHOW_QUERY_STACK() {
		return SHOW_QUERY_STACK;
	}

	/**
	 * @param sHOW_QUERY_STACK
	 *            the sHOW_QUERY_STACK to set
	 */
	public static void setSHOW_QUERY_STACK(boolean sHOW_QUERY_STACK) {
		// Static, so it changes query logging for every adapter instance from the next query on.
		SHOW_QUERY_STACK = sHOW_QUERY_STACK;
	}

}
