package cn.com.ralvazo.utility.db;

import cn.com.ralvazo.utility.annotations.JavaDoc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * <B>类名称：</B>IDbUtil<BR>
 * <B>类描述：</B>Dao工具方法<BR>
 */
@JavaDoc(make = true)
public interface IDbUtil {

	/**
	 * <B>方法名称：</B>获取序列下一个值<BR>
	 * 
	 * @param conn
	 * @param sequenceName
	 * @return
	 * @throws SQLException
	 */
	public int getNextVal(Connection conn, String sequenceName) throws SQLException;

	/**
	 * <B>方法名称：</B>获取序列当前值<BR>
	 * 
	 * @param conn
	 * @param sequenceName
	 * @return
	 * @throws SQLException
	 */
	public int getCurVal(Connection conn, String sequenceName) throws SQLException;

	/**
	 * <B>方法名称：</B>获取序列当前值<BR>
	 * 
	 * @param conn
	 * @param sequenceName
	 * @return
	 * @throws SQLException
	 */
	public long getLongCurVal(Connection conn, String sequenceName) throws SQLException;

	/**
	 * <B>方法名称：</B>获取序列下一个值<BR>
	 * 
	 * @param conn
	 * @param sequenceName
	 * @return
	 * @throws SQLException
	 */
	public long getLongNextVal(Connection conn, String sequenceName) throws SQLException;

	/**
	 * <B>方法名称：</B>获取数据库系统时间<BR>
	 * 
	 * @param conn
	 * @return
	 * @throws SQLException
	 */
	public Date getSysDate(Connection conn) throws SQLException;

	/**
	 * 生成当前时间表达式的语句 如：MySQL-->now() Oracle-->sysdate
	 * 
	 * @return
	 */
	public String sysdateStr();

	/**
	 * 生成时间联加语句 如：MySQL-->date_add(now(), interval 1 day) Oracle-->sysdate+1
	 * 
	 * @param date
	 * @param day
	 * @return
	 */
	public String addDayStr(Date date, float day);

	/**
	 * 日期转换函数toDate
	 * 
	 * @param column
	 *            ==日期字段
	 * @param format
	 *            ==目前的日期格式
	 * @return
	 */
	public String toDate(String column, SimpleDateFormat format);

	/**
	 * 日期转换
	 * 
	 * @param date
	 *            "2014-09-09"
	 * @param format
	 *            "yyyy-MM-dd"
	 * @return
	 */
	public String toDate(String date, String format);

	/**
	 * Builds a date-to-text SQL expression for the column in the given format.
	 */
	public String toChar(String column, SimpleDateFormat format);

	/**
	 * 日期格式转换
	 * 
	 * @param date
	 *            "2014-09-09"
	 * @param format
	 *            "yyyy-MM-dd"
	 * @return
	 */
	public String toChar(String date, String format);

	/**
	 * Reads a CLOB column into a String.
	 */
	public String readClob(ResultSet res,String columnName) throws Exception; 

	/**
	 * 获取关于空字符串的语句 记：Oracle会认为 ： “”=null
	 * 
	 * @param tableName
	 * @param defaultValue
	 * @return
	 */
	public String nvlStr(String tableName, String defaultValue);

	/**
	 * Returns a dialect-specific substring SQL expression.
	 */
	public String substr(String column, int start, int length);

	/**
	 * 提取日期"yyyy-MM-dd"
	 * 
	 * @return
	 */
	public String truncStr();

	/**
	 * 获取下一个序列值的语句
	 * @param sequenceName
	 * @return
	 */
	
	public String nextval(String sequenceName);
	
	/**
	 * Builds a SQL expression joining the listed columns.
	 */
	public String concatField(List<String> columnList);

	/**
	 * 获取表的主键
	 * @param conn
	 * @param schema
	 * @param tableName
	 * @return
	 * @throws SQLException 
	 */
	public List<String> getPrimaryKeyCol(Connection conn,String schema, String tableName) throws SQLException;
	
	/**
	 * 获取用户未保存记录,用于增量查询(数据库1有的，数据库2没有的数据)
	 * @param conn
	 * @param loginUserList
	 * @param tableName
	 * @param whereValue
	 * @return
	 */
	public List<Object> getNotExistRecords(Connection conn, List<Object> loginUserList, String tableName, String whereValue) throws SQLException;

	/**
	 * 返回两个日期字段相隔的天数
	 * @param endDateField
	 * @param startDateField
	 * @return
	 */
	public String dateFieldDiffInDay(String endDateField, String startDateField);
	
	/**
	 * Dialect error code for a primary key violation, used to recognise duplicate inserts.
	 */
	public int getErrorCodePrimaryKeyViolate();
	
}
