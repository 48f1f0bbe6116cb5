/*
 * Builds MySQL SQL for count and paged select queries from a search object. It also reads a
 * table's columns, unique keys and plain indexes through SHOW statements, lists tables, maps the
 * server charset to a Java charset name, and emits CREATE TABLE statements from reflected VO
 * metadata. Both query builders start from the base class's selectorToWhere, which returns the
 * SqlVo carrying the where clause. They then resolve the table name and ordering, pass identifiers
 * through checkSqlInject, and only set the final SQL text on that SqlVo. Table creation and
 * order-by rewriting read field, primary-key and unique-key definitions from VoReflectCache.
 */
package cn.com.ralvazo.utility.db.impl.dao.adapter;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.syslog.SysLogger;
import cn.com.ralvazo.utility.db.config.ConfigDaoConst;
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

/**
 * mysql的适配器。
 */
public class MysqlAdapter extends BaseAdapter {
	
	/**
	 * Used only to log a column that fails to convert in getTableStruct before it is rethrown.
	 */
	private static SysLogger logger = SysLogger.getLogger(MysqlAdapter.class);
	
	@Override
	public SqlVo getCountSqlVo(Class c, AbstractSearchVo searchvo) throws InstantiationException, IllegalAccessException, DaoException
	{
		// The base class fills the where text into the returned SqlVo; this method only adds the
		// finished SQL to that same object.
		SqlVo result = this.selectorToWhere(EnumConnectionType.mysql, c, searchvo);

		String sql = "";
		String where = "";
		String orderby = "";
		String field ="*";

		if (Beans.strUtil.isNotEmpty(result.getWhere())) {
			where = "where " + result.getWhere();
		}

		if (Beans.strUtil.isNotEmpty(searchvo.getFieldNames())) {
			field = searchvo.getFieldNames();
		}

		// A table name on the search object wins; the class mapping from VoReflectCache is only
		// the fallback.
		String tablename = searchvo.getTableName();
		if (Beans.strUtil.isEmpty(tablename)) {
			VoReflectVo vrc = VoReflectCache.get(c);
			tablename = vrc.getTableName();
		}

		this.checkSqlInject(tablename);

		// For table user with a condition this yields "select count(1) as row_count from user
		// where ...".
		sql = MessageFormat.format("select count(1) as row_count from {1}  {2}  ",
				field, tablename, where);

		result.setSql(sql);

		return result;
	}

	
	@Override
	public SqlVo getSelectSqlVo(Class c, AbstractSearchVo svo) throws InstantiationException, IllegalAccessException, DaoException
	{
		// As in the count query, the SqlVo from selectorToWhere already holds the where clause and
		// is returned with the SQL set on it.
		SqlVo result = this.selectorToWhere(EnumConnectionType.mysql, c, svo);
		
		String sql = "";
		String where = "";
		String orderby = "";
		String field ="*";
		
		if (Beans.strUtil.isNotEmpty(result.getWhere()))
		{
			where = "where " + result.getWhere();
		}

		String orderTerm = "";
		// The structured OrderByVo list takes precedence over the raw orderby string. For name
		// with no direction and age desc it builds "  name asc,age desc". A missing direction is
		// written back into the OrderByVo as asc.
		if (svo.getOrderFields().size()>0)
		{
			StringBuilder sb=new StringBuilder();
			sb.append("  ");
			for(int i=0;i<svo.getOrderFields().size();i++)
			{
				OrderByVo obvo=(OrderByVo) svo.getOrderFields().get(i);
				if(Beans.strUtil.isEmpty(obvo.getFieldName()))
				{
					throw new DaoException("排序字段不能为空。");
				}
				if(obvo.getSortDirection()==null)
				{
					obvo.setSortDirection(EnumSortAscOrDesc.asc);
				}
				sb.append(obvo.getFieldName());sb.append(" ");sb.append(obvo.getSortDirection().toString());
				if(i+1<svo.getOrderFields().size())
				{
					sb.append(",");
				}
					
			}
			orderTerm=sb.toString();
		}
		else if(Beans.strUtil.isNotEmpty(svo.getOrderby()))
		{
			orderTerm=svo.getOrderby();
		}
		if(Beans.strUtil.isNotEmpty(orderTerm))
		{
			// When the config flag is on, string columns are wrapped by dealOrderBy so they sort
			// by their gbk encoding; otherwise the term is used verbatim.
			if( ConfigDaoConst.MYSQL_ADAPTER_DEAL_ORDERBY)		
			{
				orderby = "order by " + this.dealOrderBy(c,orderTerm);
			}
			else
			{
				orderby = "order by " + orderTerm;
			}
		}
		
		// The ordering text is checked whichever of the two sources produced it.
		this.checkSqlInject(orderTerm);
		
		if (Beans.strUtil.isNotEmpty(svo.getFieldNames())) {
			field = svo.getFieldNames();
			this.checkSqlInject(field);
		}
		
		String tablename = svo.getTableName();
		if (Beans.strUtil.isEmpty(tablename)) {
			VoReflectVo vrc = VoReflectCache.get(c);
			tablename = vrc.getTableName();
			this.checkSqlInject(tablename);
		}
		this.checkSqlInject(tablename);
		
		// A bare "*" is qualified per table so joins in the from list work; tablename "a,b"
		// becomes "a.*,b.*" and "user" becomes "user.*".
		if(field.equals("*"))
		{
			if(tablename.indexOf(",")>=0)
			{
				String []names=tablename.split(",");
				String temp="";
				for(int i=0;i<names.length;i++)
				{
					temp+=names[i]+".*";
					if(i+1<names.length){temp+=",";}
				}
				field=temp;
			}
			else
			{
				field=tablename+".*";
			}
		}
		
		if (svo.isNeedPaging()) {

			if (svo.getPagingMode() == EnumPagingMode.pageNoPageSize)
			{
				// The offset is (pageNo-1)*pageSize, with page 1 forced to 0; pageNo 3 and
				// pageSize 20 give "limit 40 , 20". The number,0 pattern keeps MessageFormat from
				// inserting grouping separators such as "1,000" into the limit clause.
				sql = MessageFormat.format(
				"select {0} from {1}  {2} {3} limit {4,number,0} , {5,number,0}",	field, tablename, where,orderby,(1== svo.getPageNo())?0:((svo.getPageNo()-1)*svo.getPageSize()) , svo.getPageSize());
			}
			else
			{
				// rowStart and rowEnd are an inclusive 1-based range; 11..20 gives size 10 and,
				// after the decrement, "limit 10 , 10".
				int rowStart=svo.getRowStart();
				int size=svo.getRowEnd()-svo.getRowStart()+1;
				
				if(rowStart>0){rowStart--;}//mysql rowStart=0表示从第一条记录开始，所以要减去1
				sql = MessageFormat.format(
						"select {0} from {1} {2} {3} limit {4,number,0} , {5,number,0}",	field, tablename, where,orderby,rowStart, size);
			}
		} else {
			sql = MessageFormat.format(
					"select {0} from {1}  {2} {3}",
					field, tablename, where,orderby);
		}
	
		result.setSql(sql);

		return result;
	}
	

	
	/**
	 * 处理OrderBy行。vo类对应的字段如果是字符型的，要处理成gbk排序。
	 * @param c vo类
	 * @param orderby 排序子句
	 * @return 处理后的排序子句
	 */
	private String dealOrderBy(Class c,String orderby)
	{
		// Splits a comma-separated order clause into terms, trims each, rewrites it with
		// dealOneOrder and rejoins them with commas. "name desc, age" becomes "convert(name using
		// gbk) desc,age" when name is a string field.
		this.checkSqlInject(orderby);
		
		StringBuilder result=new StringBuilder();
		
		if(orderby.indexOf(",")>0)
		{
			String []orders=orderby.split(",");
			for(int i=0;i<orders.length;i++)
			{
				result.append(this.dealOneOrder(c, orders[i].trim()));			
				
				if(i+1<orders.length)
				{
					result.append(",");
				}
			}
		}
		else
		{
			result.append(this.dealOneOrder(c, orderby.trim()));
		}
		return result.toString();
	}
	
	/**
	 * Splits the term on runs of spaces into a field name and an optional direction; any tokens
	 * after the second are dropped. The field is looked up by exact key in the class's reflected
	 * field info, and only a STRING match is wrapped in convert(... using gbk). Unknown names such
	 * as computed expressions pass through unchanged.
	 */
	private String dealOneOrder(Class c,String orderby)
	{
		StringBuilder result=new StringBuilder();
		String [] order= orderby.split("[ ]+");
		if(order.length>=1)
		{
			String fieldname=order[0];
			VoReflectVo vrc = VoReflectCache.get(c);
			if(vrc.getFieldInfo().containsKey(fieldname))
			{
				ColumnReflectVo fi=vrc.getFieldInfo().get(fieldname);
				EnumFieldType dt=fi.getColumn().getDataType();
				if(dt==EnumFieldType.STRING )
				{
					result.append("convert(");
					result.append(fieldname);
					result.append(" using gbk)");
				}
				else
				{
					result.append(fieldname);
				}
			}
			else
			{
				result.append(fieldname);
			}
		}
		if(order.length>=2)
		{
			result.append(" ");
			result.append(order[1]);
		}
		return result.toString();
	}

	
	@Override
	public TableStructVo getTableStruct(Connection conn,String tablename) throws Exception
	{
		TableStructVo result = new TableStructVo();
		
		// Each SHOW COLUMNS row is mapped into a MysqlTableStructVo, then converted below into a
		// ColumnVo with a lowercased name.
		String sql = "show columns from " + tablename;

		List<MysqlTableStructVo> list =this.query(conn, MysqlTableStructVo.class,sql);

		result.setTableName(tablename);

		for (MysqlTableStructVo mtsvo : list) 
		{
			try 
			{
				ColumnVo cvo = new ColumnVo();
				cvo.setName(mtsvo.getField().toLowerCase());
				// A key of PRI marks the primary key here, which is why PRIMARY is skipped in the
				// unique-index pass below.
				if (mtsvo.getColumKey().equalsIgnoreCase("PRI")) {
					cvo.setPk(true);
				}
				ColumnTypeVo type = ClassTypeUtil.getMysqlValueType(mtsvo);
				cvo.setDataType(ClassTypeUtil.javaTypeToFieldType(type.getClassFullName()));
				cvo.setPrecision(type.getPrecision());
				cvo.setScale(type.getScale());
				cvo.setColumnType(type);
				cvo.setCanNull(mtsvo.getCanNull().equalsIgnoreCase("YES"));
				cvo.setDefValue(ClassTypeUtil.getMysqlDefValue(cvo.getDataType(), mtsvo.getDefValue()));
				result.getColumns().add(cvo);
			} 
			catch (Exception e) 
			{
				logger.error(e);
				// Any conversion failure aborts the whole read, with the table and field names
				// added to the message.
				throw new Exception(String.format("生成%s表的%s字段时发生错误 ",	tablename,mtsvo.getField()),e);
			}
		}
		
		//取AK
		String akSql = "show index from  " + tablename + " where Non_unique=0";
		// Unique indexes arrive one row per column. Grouping works only if rows of the same
		// key_name are consecutive: a matching name appends to the current group, and a new name
		// starts a group. That group is added to akList at once, so later columns added to it are
		// still reflected in the list.
		List<Map> aks=this.query(conn, java.util.Map.class,akSql);
		List<TableAkInfoVo> akList = new ArrayList<TableAkInfoVo>();
		TableAkInfoVo akInfoVo = new TableAkInfoVo();
		for (int i = 0; i < aks.size(); i++) 
		{
			java.util.Map map = aks.get(i);
			String akname = (String) map.get("key_name");
			if (akname.equalsIgnoreCase("primary")) 
			{
				continue;
			} 
			else 
			{
				if (akInfoVo.getAkName().equals(akname)) 
				{
					akInfoVo.getColumns().add((String) map.get("column_name"));
				} 
				else 
				{
					akInfoVo = new TableAkInfoVo();
					akInfoVo.setAkName(akname);

					akInfoVo.getColumns().add((String) map.get("column_name"));
					akList.add(akInfoVo);
				}
			}
		}
		result.setTableAks(akList);
		
		
		//取索引
		String indexSql = "show index from  " + tablename + " where Non_unique=1";
		// Same grouping as the unique keys, applied to non-unique indexes; PRIMARY can't appear
		// here but is still filtered.
		List<Map> indexs=this.query(conn, java.util.Map.class,indexSql);
		List<TableIndexInfoVo> indexList = new ArrayList<TableIndexInfoVo>();
		TableIndexInfoVo indexInfoVo = new TableIndexInfoVo();
		for (int i = 0; i < indexs.size(); i++) 
		{
			java.util.Map map = indexs.get(i);
			String inname = (String) map.get("key_name");
			if (inname.equalsIgnoreCase("primary")) 
			{
				continue;
			} 
			else 
			{
				if (indexInfoVo.getIndexName().equals(inname)) 
				{
					indexInfoVo.getColumns().add((String) map.get("column_name"));
					
				} 
				else 
				{
					indexInfoVo = new TableIndexInfoVo();
					indexInfoVo.setIndexName(inname);

					indexInfoVo.getColumns().add((String) map.get("column_name"));
					indexList.add(indexInfoVo);
					
				}
			}
		}
		result.setTableIndexs(indexList);
		return result;
	}
	
	@Override
	public List<String> getAllTableName(Connection conn,String diySql) throws Exception {
		List<String> result = new ArrayList<String>();

		PreparedStatement pst = null;

	
		// By default this lists tables of the connection's current schema. A non-empty diySql
		// replaces it completely and must return the table name in its first column.
		String sql="select table_name from information_schema.tables where table_schema = database()";
		if(Beans.strUtil.isNotEmpty(diySql))
		{
			sql=diySql;
		}
		
		pst = conn.prepareStatement(sql);

		ResultSet rs = null;

		try 
		{
			rs = pst.executeQuery();

			while (rs.next()) 
			{
				String t = rs.getString(1);
				// Names are lowercased to match the lowercased column names produced by
				// getTableStruct.
				result.add(t.toLowerCase());
			}
		} 
		finally 
		{ 
			Beans.dbUtil.close(rs);
			Beans.dbUtil.close(pst);
		}

		return result;
	}
	
	@Override
	public String getConnectionCharset(Connection conn) throws Exception
	{
		//下面的代码，只适合mysql数据库
		List<Map> data=this.query(conn, Map.class, "show variables like 'character_set_server'");
		if(data.size()==1)
		{
			Map map=data.get(0);
			if(map.get("value")!=null)
			{
				String charset=(String) map.get("value");
				if(charset.equalsIgnoreCase("gbk")){return "GBK";}
				else if(charset.equalsIgnoreCase("utf8")||charset.equalsIgnoreCase("utf8mb3")||charset.equalsIgnoreCase("utf8mb4")){return "UTF-8";}
				else
				{
					throw new DaoException("从dburl={1}的连接中获取到的数据库编码 {2} 无法识别。", conn.getMetaData().getURL() ,charset);
				}
			}
			else
			{
				throw new DaoException("从dburl={1}的连接中获取到的数据库编码为空无法处理。", conn.getMetaData().getURL());
			}
		}
		else if(data.size()<=0)
		{
			throw new DaoException("无法从dburl={1}的连接中获取到数据库的编码。", conn.getMetaData().getURL());
		}
		else 
		{
			throw new DaoException("从dburl={1}的连接中获取到了多个数据库的编码无法处理。", conn.getMetaData().getURL());
		}
	}
	
	@Override
	public void createTable(Connection conn, Class<?> c) throws Exception
	{
		// Requires an AbstractTableVo subclass with a mapped table name, then delegates to the
		// overload using that name.
		if(!AbstractTableVo.class.isAssignableFrom(c)){throw new DaoException("创建Mysql数据库表时，必须传入 AbstractTableVo 的子类");}
		
		VoReflectVo rvo= VoReflectCache.get(c);
		if(Beans.strUtil.isEmpty(rvo.getTableName()))
		{
			throw new DaoException("创建Mysql数据库表时，无法找到类 {1} 对应的 tablemapping 信息。",c.getName());
		}
		
		this.createTable(conn, c, rvo.getTableName());
	}

	@Override
	public void createTable(Connection conn, Class<?> c, String tableName)
			throws Exception
	{
		if(!AbstractTableVo.class.isAssignableFrom(c)){throw new DaoException("创建Mysql数据库表时，必须传入 AbstractTableVo 的子类");}
		
		VoReflectVo rvo= VoReflectCache.get(c);
		
		Map<String,ColumnReflectVo> fieldInfo= rvo.getFieldInfo();
		// Column order follows the iteration order of the reflected field map. "if not exists"
		// makes a repeat call a no-op on the server side.
		StringBuilder sql= new StringBuilder("create table if not exists "+tableName+"(\r\n");
		
		Iterator<Map.Entry<String, ColumnReflectVo>> iterator = fieldInfo.entrySet().iterator();
		while (iterator.hasNext())
		{
			Map.Entry<String, ColumnReflectVo> entry = iterator.next();

			String field =entry.getKey();

			ColumnReflectVo info = entry.getValue();
			
			ColumnVo column = info.getColumn();
			
			
			StringBuilder fieldSql= new StringBuilder();
			fieldSql.append(column.getName());
			fieldSql.append(" ");
			// STRING becomes varchar(precision) when precision is positive and longtext otherwise,
			// so precision 50 gives "name varchar(50)". Types not listed get no SQL type at all.
			switch (column.getDataType())
			{
				case INT:
					fieldSql.append( "int(");
					fieldSql.append(column.getPrecision());
					fieldSql.append(")");
					break;
				case LONG:
					fieldSql.append("bigint(");
					fieldSql.append(column.getPrecision());
					fieldSql.append(")");
					break;
				case DOUBLE:
					fieldSql.append("decimal(");
					fieldSql.append(column.getPrecision());
					fieldSql.append(",");
					fieldSql.append(column.getScale());
					fieldSql.append(")");
					break;
				case DATE:
					fieldSql.append("datetime");
					break;
				case STRING:
					if( column.getPrecision()>0)
					{
						fieldSql.append("varchar(");
						fieldSql.append(column.getPrecision());
						fieldSql.append(")");
					}
					else
					{
						fieldSql.append("longtext");
					}
					break;
				default:
					break;
			}
			
			if(column.isCanNull())
			{
				fieldSql.append(" NULL ");
			}
			else
			{
				fieldSql.append(" NOT NULL ");
			}
			
			// A default is emitted only when one is set and it is not the ColumnVo.DEF_VALUE_NULL
			// marker; the value is converted to MySQL syntax by ClassTypeUtil.
			if(Beans.strUtil.isNotEmpty(column.getDefValue())&&!ColumnVo.DEF_VALUE_NULL.equalsIgnoreCase(column.getDefValue())	)
			{
				fieldSql.append(" DEFAULT ");
				fieldSql.append(ClassTypeUtil.getVoDefValueToMysql(column.getDataType(), column.getDefValue()));
			}
			
			sql.append(fieldSql);
			if(iterator.hasNext())
			{
				sql.append(",\r\n");
			}
		}
		
		// The primary key clause is always appended, joined from the class's primary-key list,
		// e.g. "Primary Key(id,code)".
		sql.append(",\r\nPrimary Key(");
		
	
		Iterator<String> priIterator =rvo.getPriList().iterator();
		while (priIterator.hasNext())
		{
			String priField=priIterator.next();
			sql.append(priField);
			if(priIterator.hasNext())
			{
				sql.append(",");
			}
		}
		sql.append(")");

		//处理 ak 约束
		if(rvo.getTableAks().size()>0){sql.append(",");}
		sql.append("\r\n");
		Iterator<TableAkInfoVo> akIterator =rvo.getTableAks().iterator();
		while (akIterator.hasNext())
		{
			TableAkInfoVo akInfo=akIterator.next();
			
			StringBuilder	akSql= new StringBuilder();
			akSql.append("UNIQUE INDEX ");
			akSql.append("`");akSql.append(akInfo.getAkName());akSql.append("`");
			akSql.append("(");
			
			Iterator<String> akColumnIterator =akInfo.getColumns().iterator();
			while (akColumnIterator.hasNext())
			{
				String columnName=akColumnIterator.next();
				akSql.append("`");
				akSql.append(columnName);
				akSql.append("`");
				
				if(akColumnIterator.hasNext())
				{
					akSql.append(",");
				}
			}
			akSql.append(")");
			
			if(akIterator.hasNext())
			{
				akSql.append(",");
			}
			akSql.append("\r\n");
			sql.append(akSql.toString());
		}
		
		sql.append(")");
		
		// The statement runs through the base class's runSql and is also echoed to standard
		// output.
		this.runSql(conn, sql.toString());
		
		System.out.println(sql.toString());
		
	}
	
	@Override
	public boolean tableExist(Connection conn, String tableName)	throws Exception
	{
		// MySQL tables can't be checked through this adapter; every call throws.
		throw new DaoException("mysql中不支持此方法");
	}

}
