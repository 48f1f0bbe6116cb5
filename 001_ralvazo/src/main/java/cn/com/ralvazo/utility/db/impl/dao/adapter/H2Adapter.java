/*
 * Builds H2 SQL text and DDL for the DAO layer and reads table metadata back through JDBC. Both
 * SQL builders start from selectorToWhere, which supplies the SqlVo and its where text. They then
 * add the table name (taken from the search vo, or else from VoReflectCache), the column list,
 * order by and paging, and store the final string with setSql. getTableStruct, getAllTableName and
 * tableExist read the schema through show columns and INFORMATION_SCHEMA. createTable turns a
 * cached VoReflectVo into a create table statement and runs it with runSql. In the builders and
 * getTableStruct, identifiers are passed through checkSqlInject before they are spliced into text.
 */
package cn.com.ralvazo.utility.db.impl.dao.adapter;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.syslog.SysLogger;
import cn.com.ralvazo.utility.db.impl.EnumConnectionType;
import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractSearchVo;
import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractTableVo;
import cn.com.ralvazo.utility.db.impl.dao.common.DaoException;
import cn.com.ralvazo.utility.db.impl.dao.common.VoReflectCache;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumFieldType;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumPagingMode;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumSortAscOrDesc;
import cn.com.ralvazo.utility.db.impl.dao.util.ClassTypeUtil;
import cn.com.ralvazo.utility.db.impl.dao.vo.ColumnReflectVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.ColumnTypeVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.ColumnVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.MysqlTableStructVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.OrderByVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.SqlVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.TableAkInfoVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.TableIndexInfoVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.TableStructVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.VoReflectVo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class H2Adapter extends BaseAdapter {
	/**
	 * Used only to log a column conversion failure in getTableStruct before that failure is
	 * rethrown.
	 */
	private static SysLogger logger = SysLogger.getLogger(H2Adapter.class);

	/**
	 * Produces select count(1) as row_count over the same table and where clause as the select
	 * builder. Order and paging are not applied, so the count covers every matching row.
	 */
	@Override
	public SqlVo getCountSqlVo(Class c, AbstractSearchVo searchvo)
			throws InstantiationException, IllegalAccessException, DaoException {
		SqlVo result = selectorToWhere(EnumConnectionType.h2, c, searchvo);
		String sql = "";
		String where = "";
		String orderby = "";
		String field = "*";
		if (Beans.strUtil.isNotEmpty(result.getWhere())) {
			where = "where " + result.getWhere();
		}
		if (Beans.strUtil.isNotEmpty(searchvo.getFieldNames())) {
			field = searchvo.getFieldNames();
		}

		String tablename = searchvo.getTableName();
		// A table name set on the search vo wins; the mapping cached for class c is the fallback.
		if (Beans.strUtil.isEmpty(tablename)) {
			VoReflectVo vrc = VoReflectCache.get(c);
			tablename = vrc.getTableName();
		}
		checkSqlInject(tablename);

		// The where text is passed as a MessageFormat argument rather than as part of the pattern,
		// so single quotes inside it are inserted as they are and not treated as format quoting.
		sql = MessageFormat.format("select count(1) as row_count from {1}  {2}  ", field, tablename, where);
		result.setSql(sql);
		return result;
	}

	/**
	 * Builds the full select from four parts: the where text from selectorToWhere, an order by,
	 * the column list and an optional limit clause.
	 */
	@Override
	public SqlVo getSelectSqlVo(Class c, AbstractSearchVo svo)
			throws InstantiationException, IllegalAccessException, DaoException {
		SqlVo result = selectorToWhere(EnumConnectionType.h2, c, svo);

		String sql = "";
		String where = "";
		String orderby = "";
		String field = "*";
		if (Beans.strUtil.isNotEmpty(result.getWhere())) {
			where = "where " + result.getWhere();
		}
		String orderTerm = "";
		// Structured order fields take precedence, and getOrderby is read only when the list is
		// empty. Example: fields name (no direction) and age desc give "  name asc,age desc".
		if (svo.getOrderFields().size() > 0) {
			StringBuilder sb = new StringBuilder();
			sb.append("  ");
			for (int i = 0; i < svo.getOrderFields().size(); i++) {
				OrderByVo obvo = (OrderByVo) svo.getOrderFields().get(i);

				if (Beans.strUtil.isEmpty(obvo.getFieldName())) {
					throw new DaoException("排序字段不能为空。");
				}
				// A missing direction is written back into the OrderByVo as asc, so the caller's
				// object is changed too.
				if (obvo.getSortDirection() == null) {
					obvo.setSortDirection(EnumSortAscOrDesc.asc);
				}
				sb.append(obvo.getFieldName());
				sb.append(" ");
				sb.append(obvo.getSortDirection().toString());
				if (i + 1 < svo.getOrderFields().size()) {
					sb.append(",");
				}
			}
			orderTerm = sb.toString();
		} else if (Beans.strUtil.isNotEmpty(svo.getOrderby())) {
			orderTerm = svo.getOrderby();
		}
		checkSqlInject(orderTerm);

		if (Beans.strUtil.isNotEmpty(orderTerm)) {
			orderby = "order by " + orderTerm;
		}

		// 如果不为空，才使用指定的字段。
		if (Beans.strUtil.isNotEmpty(svo.getFieldNames())) {
			field = svo.getFieldNames();
			checkSqlInject(field);
		}

		String tablename = svo.getTableName();
		if (Beans.strUtil.isEmpty(tablename)) {
			VoReflectVo vrc = VoReflectCache.get(c);
			tablename = vrc.getTableName();
		}
		checkSqlInject(tablename);// 防止sql注入

		// With no explicit columns, each table is qualified: "a,b" becomes "a.*,b.*" and a single
		// "a" becomes "a.*".
		if (field.equals("*")) {
			if (tablename.indexOf(",") >= 0) {
				String[] names = tablename.split(",");
				String temp = "";
				for (int i = 0; i < names.length; i++) {
					temp += names[i] + ".*";
					if (i + 1 < names.length) {
						temp += ",";
					}
				}
				field = temp;
			} else {
				field = tablename + ".*";
			}
		}

		// 防止sql注入
		checkSqlInject(orderby);
		if (svo.isNeedPaging()) {
			// 分页 SQL语句 多个参数 依次为：字段名、表名、条件、排序、起始行、每页多少条记录 按数字格式化，无小数点
			if (svo.getPagingMode() == EnumPagingMode.pageNoPageSize) {
				// The page offset is (pageNo - 1) * pageSize, with page 1 mapped to 0. For
				// example, pageNo 3 and pageSize 20 give "limit 40 , 20". The number,0 format
				// stops MessageFormat from adding grouping separators, so 1000 stays 1000 rather
				// than 1,000.
				sql = MessageFormat.format("select {0} from {1}  {2} {3} limit {4,number,0} , {5,number,0}", field,
						tablename, where, orderby, (1 == svo.getPageNo() ? 0 : (svo.getPageNo() - 1))
								* svo.getPageSize(), svo.getPageSize());
			} else {
				// Row mode treats rowStart and rowEnd as 1-based inclusive bounds. For example,
				// rows 11 to 20 give size 10 and offset 10, so "limit 10 , 10". A rowStart of 0 is
				// left as offset 0.
				int rowStart = svo.getRowStart();
				int size = svo.getRowEnd() - svo.getRowStart() + 1;
				if (rowStart > 0)
					rowStart--;

				sql = MessageFormat.format("select {0} from {1} {2} {3} limit {4,number,0} , {5,number,0}", field,
						tablename, where, orderby, rowStart, size);
			}
		} else {
			// Without paging, all matching rows are returned in the requested order.
			sql = MessageFormat.format("select {0} from {1}  {2} {3}", field, tablename, where, orderby);
		}
		result.setSql(sql);
		return result;
	}

	/**
	 * Describes one table: columns come from show columns, then unique keys and plain indexes come
	 * from INFORMATION_SCHEMA.INDEXES. A failure while converting any column is logged and
	 * rethrown with the table and field name, which aborts the whole call.
	 */
	@Override
	public TableStructVo getTableStruct(Connection conn, String tablename) throws Exception {
		// 表名会直接拼入sql语句，防止sql注入
		checkSqlInject(tablename);
		TableStructVo result = new TableStructVo();
		String sql = "show columns from " + tablename;

		List<MysqlTableStructVo> list = query(conn, MysqlTableStructVo.class, sql);

		result.setTableName(tablename);
		for (MysqlTableStructVo mtsvo : list) {
			try {

				mtsvo.setType(mtsvo.getType().toLowerCase());
				ColumnVo cvo = new ColumnVo();
				cvo.setName(mtsvo.getField().toLowerCase());
				// Only a column key equal to PRI, ignoring case, marks the column as part of the
				// primary key.
				if (mtsvo.getColumKey().equalsIgnoreCase("PRI")) {
					cvo.setPk(true);
				}

				// ClassTypeUtil maps the lower-cased type text to a Java class plus precision and
				// scale, and the class name then selects the field type enum.
				ColumnTypeVo type = ClassTypeUtil.getMysqlValueType(mtsvo);
				cvo.setDataType(ClassTypeUtil.javaTypeToFieldType(type.getClassFullName()));
				cvo.setPrecision(type.getPrecision());
				cvo.setScale(type.getScale());
				cvo.setColumnType(type);
				result.getColumns().add(cvo);
			} catch (Exception e) {
				logger.error(e);
				throw new Exception(String.format("生成%s表的%s字段时发生错误 ", tablename, mtsvo.getField()), e);
			}
		}

		// 找ak的信息
		String akSql = "SELECT * FROM INFORMATION_SCHEMA.INDEXES  where table_name='" + tablename.toUpperCase()
				+ "' and non_unique=false";// 为了查询索引的各项数据，以及联合索引的信息。
		// The table name is upper-cased because H2 stores unquoted identifiers in upper case in
		// its catalogue. non_unique=false selects unique indexes, and rows for the primary key are
		// skipped in the loop below.
		List<Map> aks = query(conn, Map.class, akSql);

		List<TableAkInfoVo> akList = new ArrayList<TableAkInfoVo>();
		TableAkInfoVo akInfoVo = new TableAkInfoVo();
		// Rows are grouped by index_name. A row whose name matches the current TableAkInfoVo adds
		// its column to it; otherwise a new entry is started and added to the list. Columns
		// therefore merge only when their rows arrive one after another: for key ak_x on (a,b),
		// two adjacent rows yield one entry with columns [a, b].
		for (int i = 0; i < aks.size(); i++) {
			@SuppressWarnings("rawtypes")
			Map map = aks.get(i);
			if (((String) map.get("index_type_name")).equalsIgnoreCase("primary key")) {
				// 主键放弃拾取。
				continue;
			}
			String akname = (String) map.get("index_name");
			if (akInfoVo.getAkName().equals(akname)) {
				akInfoVo.getColumns().add((String) map.get("column_name"));
			} else {
				akInfoVo = new TableAkInfoVo();
				akInfoVo.setAkName(akname);
				akInfoVo.getColumns().add((String) map.get("column_name"));
				akList.add(akInfoVo);
			}
		}
		result.setTableAks(akList);

		// 找索引的信息
		String indexSql = "SELECT * FROM INFORMATION_SCHEMA.INDEXES  where table_name='" + tablename.toUpperCase()
				+ "' and non_unique=true";// 为了查询索引的各项数据，以及联合索引的信息。
		// Same grouping as for unique keys, applied to non_unique=true rows and filling
		// TableIndexInfoVo entries.
		List<Map> indexs = query(conn, Map.class, indexSql);

		List<TableIndexInfoVo> indexList = new ArrayList<TableIndexInfoVo>();
		TableIndexInfoVo indexInfoVo = new TableIndexInfoVo();
		for (int i = 0; i < indexs.size(); i++) {
			@SuppressWarnings("rawtypes")
			Map map = indexs.get(i);
			if (((String) map.get("index_type_name")).equalsIgnoreCase("primary key")) {
				// 主键放弃拾取。
				continue;
			}
			String inname = (String) map.get("index_name");
			if (indexInfoVo.getIndexName().equals(inname)) {
				indexInfoVo.getColumns().add((String) map.get("column_name"));
			} else {
				indexInfoVo = new TableIndexInfoVo();
				indexInfoVo.setIndexName(inname);
				indexInfoVo.getColumns().add((String) map.get("column_name"));
				indexList.add(indexInfoVo);
			}
		}
		result.setTableIndexs(indexList);

		return result;
	}

	/**
	 * Lists table names from INFORMATION_SCHEMA.TABLES, or from diySql when it is given. Either
	 * query must return a table_name column. Names are lower-cased, and the result set and
	 * statement are closed in finally.
	 */
	@Override
	public List<String> getAllTableName(Connection conn, String diySql) throws Exception {
		List<String> result = new ArrayList<String>();
		PreparedStatement pst = null;
		String sql = "SELECT * FROM INFORMATION_SCHEMA.TABLES  where TABLE_TYPE ='TABLE'";
		if (Beans.strUtil.isNotEmpty(diySql)) {
			sql = diySql;
		}
		pst = conn.prepareStatement(sql);

		ResultSet rs = null;
		try {
			rs = pst.executeQuery();
			while (rs.next()) {
				String t = rs.getString("table_name");
				result.add(t.toLowerCase());
			}

		} finally {
			Beans.dbUtil.close(rs);
			Beans.dbUtil.close(pst);
		}
		return result;
	}

	/**
	 * Always reports UTF-8; the connection is not consulted.
	 */
	@Override
	public String getConnectionCharset(Connection conn) throws Exception {
		return "UTF-8";
	}

	/**
	 * 获取h2数据库默认值
	 */
	private String getH2DefValue(EnumFieldType ftype, String value) {
		// 只处理了 日期、文本。
		if (ColumnVo.DEF_VALUE_NULL.equalsIgnoreCase(value)) {
			return "NULL";
		}
		// The null marker is matched before the type switch, so it yields NULL for any field type.
		// Only a DATE field with the current-date marker is rewritten, to CURRENT_TIMESTAMP; every
		// other value is returned exactly as given.
		String result = value;
		switch (ftype) {
		case STRING:
			result = value;
			break;
		case DATE:
			if (ColumnVo.DEF_VALUE_CUR_DATE.equalsIgnoreCase(value)) {
				result = "CURRENT_TIMESTAMP";
				break;
			}
			result = value;
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Builds create table if not exists from the cached reflection info of an AbstractTableVo
	 * subclass. The statement has one line per mapped column, then the primary key from
	 * getPriList, then one UNIQUE INDEX clause per unique key.
	 */
	@Override
	public void createTable(Connection conn, Class<?> c, String tableName) throws Exception {
		if (!AbstractTableVo.class.isAssignableFrom(c)) {
			throw new DaoException("创建内存数据库表时，必须传入 AbstractTableVo 的子类");
		}
		VoReflectVo rvo = VoReflectCache.get(c);
		Map<String, ColumnReflectVo> fieldInfo = rvo.getFieldInfo();

		StringBuilder sql = new StringBuilder("create table if not exists " + tableName + "(\r\n");
		Iterator<Map.Entry<String, ColumnReflectVo>> iterator = fieldInfo.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, ColumnReflectVo> data = (Map.Entry<String, ColumnReflectVo>) iterator.next();
			String field = data.getKey();
			ColumnReflectVo info = data.getValue();
			ColumnVo column = info.getColumn();
			StringBuilder fieldSql = new StringBuilder();
			fieldSql.append(column.getName() + " ");
			// Type mapping examples: INT with precision 11 gives int(11), LONG gives bigint(p),
			// DOUBLE with precision 10 and scale 2 gives decimal(10,2), and DATE gives datetime. A
			// STRING with precision 50 gives varchar(50), while precision 0 or less gives clob.
			// Any other type adds no type text.
			switch (column.getDataType()) {
			case INT:
				fieldSql.append("int(" + column.getPrecision() + ")");
				break;
			case LONG:
				fieldSql.append("bigint(" + column.getPrecision() + ")");
				break;
			case DOUBLE:
				fieldSql.append("decimal(" + column.getPrecision() + "," + column.getScale() + ")");
				break;
			case DATE:
				fieldSql.append("datetime");
				break;
			case STRING:
				if (column.getPrecision() > 0) {
					fieldSql.append("varchar(" + column.getPrecision() + ")");
				} else {
					fieldSql.append("clob");
				}
				break;
			default:
				break;
			}
			// 是否为空的判断。
			if (column.isCanNull()) {
				fieldSql.append(" NULL ");
			} else {
				fieldSql.append(" NOT NULL ");
			}
			// 判断是否存在 默认值
			if (Beans.strUtil.isNotEmpty(column.getDefValue())) {
				fieldSql.append(" DEFAULT ");
				fieldSql.append(getH2DefValue(column.getDataType(), column.getDefValue()));
			}
			sql.append(fieldSql);
			// The separator is written only between columns, so the last column line is followed
			// directly by the comma before Primary Key.
			if (iterator.hasNext()) {
				sql.append(",\r\n");
			}
		}
		// 遍历Pri 主键信息。
		sql.append(",\r\nPrimary Key(");
		Iterator<String> iterator1 = rvo.getPriList().iterator();
		while (iterator1.hasNext()) {
			String data = (String) iterator1.next();
			sql.append(data);
			if (iterator1.hasNext()) {
				sql.append(",");
			}
		}
		sql.append(")");
		// 遍历 ak信息
		if (rvo.getTableAks().size() > 0) {
			sql.append(",");
		}
		sql.append("\r\n");
		Iterator<TableAkInfoVo> iterator2 = rvo.getTableAks().iterator();
		while (iterator2.hasNext()) {
			TableAkInfoVo data = (TableAkInfoVo) iterator2.next();
			StringBuilder akSql = new StringBuilder();
			akSql.append("UNIQUE INDEX ");
			// Unique key names and their column names are wrapped in backticks.
			akSql.append("`");
			akSql.append(data.getAkName());
			akSql.append("`");
			akSql.append("(");
			Iterator<String> iterator21 = data.getColumns().iterator();
			while (iterator21.hasNext()) {
				String d2 = (String) iterator21.next();
				akSql.append("`");
				akSql.append(d2);
				akSql.append("`");
				if (iterator21.hasNext()) {
					akSql.append(",");
				}
			}
			akSql.append(")");
			// Unique index clauses are separated by commas, with no comma after the last one.
			if (iterator2.hasNext()) {
				akSql.append(",");
			}
			akSql.append("\r\n");
			sql.append(akSql.toString());
		}

		sql.append(")");

		// 转换成 sql后，写入到 链接中去。
		System.out.println(sql.toString());
		// The statement is printed to standard output just before this call executes it on conn.
		this.runSql(conn, sql.toString());
	}


	/**
	 * Resolves the table name from the class's cached mapping and throws a DaoException when it is
	 * empty, then delegates to the three-argument form.
	 */
	@Override
	public void createTable(Connection conn, Class<?> c) throws Exception {
		VoReflectVo rvo = VoReflectCache.get(c);
		if (Beans.strUtil.isEmpty(rvo.getTableName())) {
			throw new DaoException("创建内存数据库表时，无法找到类 {1} 对应的 tablemapping 信息。", c.getName());
		}
		String tableName = rvo.getTableName();
		this.createTable(conn, c, tableName);
	}


	/**
	 * Looks the table up in the connection's current schema using a bound parameter; any returned
	 * row makes the result true.
	 */
	@Override
	public boolean tableExist(Connection conn, String tableName) throws Exception {
		String sql = "SELECT * FROM INFORMATION_SCHEMA.TABLES where table_schema = schema() and table_name = ?";
		boolean result = false;
		PreparedStatement pst = null;
		pst = conn.prepareStatement(sql);
		// The table name is upper-cased to match the catalogue; the schema is the connection's
		// current one.
		pst.setString(1, tableName.toUpperCase());

		ResultSet rs = null;
		try {
			rs = pst.executeQuery();
			while (rs.next()) {
				result = true;
			}
		} finally {
			Beans.dbUtil.close(rs);
			Beans.dbUtil.close(pst);
		}
		return result;
	}

}
