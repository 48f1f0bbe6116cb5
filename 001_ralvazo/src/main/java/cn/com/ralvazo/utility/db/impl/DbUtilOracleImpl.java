package cn.com.ralvazo.utility.db.impl;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.globalparam.GlobalDbUtil;
import cn.com.ralvazo.utility.db.IDbUtil;

import java.io.Reader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import oracle.sql.CLOB;

/**
 * <p>Description: DB Util for database ORACLE</p>
 */
public class DbUtilOracleImpl extends GlobalDbUtil implements IDbUtil{
	/**
	 * One shared static formatter; SimpleDateFormat is not thread-safe, so addDayStr
	 * synchronizes on it while formatting.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
	
	public String addDayStr(Date startDay,float days){
		String temp; 
		if(startDay==null)
		{
			if(days==0)
			{
			   temp = " sysdate ";
			}else{
			   // Oracle date arithmetic counts in days, so the float is appended directly: 1.5
			   // gives " sysdate+1.5" and -2 gives " sysdate-2.0", the minus coming from the
			   // number itself.
			   temp=" sysdate"+(days>0?"+":"")+days;}
		}
		else{	
			// The format string must match the to_date mask "yyyymmddhh24miss" on the next lines.
			String d;
			synchronized(sdf){
				d=sdf.format(startDay);
			}
		if(days==0)
		{		   
		   temp= " to_date('"+d+"','yyyymmddhh24miss') ";   
		}else{		
		   temp=" to_date('"+d+"','yyyymmddhh24miss')"+(days>0?"+":"")+days+" ";
		}
		}
		return temp;
		
	}
	/**
	 * 取得 sysdate
	 * @return sysdate
	 * @throws SQLException
	 */
	public Date getSysDate(Connection conn) throws SQLException{
		PreparedStatement pstmt = null;
		try{
			pstmt = conn.prepareStatement("select sysdate from dual");
			ResultSet rs = pstmt.executeQuery();
			if(!rs.next()){
				return null;
			}
			Timestamp timestamp = rs.getTimestamp("sysdate");
			if(timestamp == null){
				return null;
			}
			Date d = new Date(timestamp.getTime());
			return d;
		}finally{
			close(pstmt);
		}
	}
	/**
	 * oracle nvl函数<br/>
	 * 使用方法：<br/>
	 * String foo = TransDbUtil.nvlStr("ma_id","''");
	 * @param fieldName 字段名称
	 * @param defaultValue 默认值
	 * @return nvl(fieldName,defaultValue)
	 */
	public  String nvlStr(String fieldName,String defaultValue){
		return " nvl("+fieldName+","+defaultValue+") ";
	}
	/**
	 * 读取Clob内容
	 * @param rs ResultSet
	 * @param fieldname 字段名称
	 * @return Clob String
	 * @throws Exception 
	 */
	public  String readClob(ResultSet rs,String fieldname) throws Exception{
		if (rs == null) {
			throw new NullPointerException("Result set is null");
		}
		if (Beans.strUtil.isEmpty(fieldname)) {
			throw new NullPointerException("Field name must be specified");
		}
		StringBuffer sb = new StringBuffer();
		// The cast requires the Oracle driver's CLOB class; other drivers or wrappers fail with
		// ClassCastException.
		CLOB clob = (CLOB) rs.getClob(fieldname);
		if (clob == null) {
			return "";
		}
		Reader in = clob.getCharacterStream();
		try {
			// The buffer is sized to the clob's chunk size so each read lines up with the driver's
			// storage chunks.
			int chunksize = clob.getChunkSize();
			char c[] = new char[chunksize];
			int readed = in.read(c, 0, chunksize);
			while (readed > 0) {
				sb.append(c, 0, readed);
				readed = in.read(c, 0, chunksize);
			}
		} finally {
			in.close();
		}
		return sb.toString();
	}
	/**
	 * oracle substr函数<br/>
	 * 使用方法：<br/>
	 * String foo = TransDbUtil.substr("ma_id",1,10);
	 * @param str 字符串
	 * @param n 开始位置
	 * @param m 取子串长度
	 * @return substr('str',n,m)
	 */
	public  String substr(String str, int n, int m) {
		return " substr('"+str+"',"+n+","+m+") ";  
	}
	/**
	 * 以format为日期格式，返回dateStr参数的日期值
	 * 为oracle函数to_date<br/>
	 * 使用方法：<br/>
	 * String foo = TransDbUtil.toDate("ma_credate","yyyy-mm-dd");
	 * @param dateStr 字段名称
	 * @param format 日期格式，具体参考JavaDoc SimpleDateFormat
	 * @return to_date(dateStr,format)
	 */
	public  String toDate(String dateStr, SimpleDateFormat format) {
		String s      = DateUtil.toOraclePattern(format.toPattern());
	    return " to_date("+dateStr+",'"+s+"') ";
	}
	/**
	 * 以format为日期格式，返回dateStr参数的日期值
	 * 为oracle函数to_date<br/>
	 * 使用方法：<br/>
	 * String foo = TransDbUtil.toDate("ma_credate","yyyy-mm-dd");
	 * @param dateStr 字段名称
	 * @param format 日期格式，具体参考JDK日期格式
	 * @return to_date(dateStr,format)
	 */
	public  String toDate(String dateStr, String format) {
		String s      = DateUtil.toOraclePattern(format);
	    return " to_date("+dateStr+",'"+s+"') ";
	}
	/**
	 * 根据序列，取得当前序列值
	 * @param conn
	 * @param seqName 序列名称
	 * @return 整数类型序列值
	 * @throws SQLException
	 */
	public  int getCurVal(Connection conn,String seqName)throws SQLException{
		// -1 is returned when the query yields no row; a missing sequence or an uninitialised
		// currval throws SQLException from the database.
		int id = -1;
		PreparedStatement pstmt = null;
		try{
			// The sequence name is concatenated, not bound, because identifiers can't be bind
			// parameters.
			String sql = "select "+seqName+".currval as n from dual";
			pstmt = conn.prepareStatement(sql);
			ResultSet rs = pstmt.executeQuery();
			if(rs.next()){
				// getInt reads the value as an int; use getLongCurVal for values that don't fit.
				id = rs.getInt("n");
			}
		}finally{
			close(pstmt);
		}
		return id;
	}
	
	public  long getLongCurVal(Connection conn, String seqName) throws SQLException {
		long id = -1L;
		PreparedStatement pstmt = null;
		try {
			String sql = "select " + seqName + ".currval as n from dual";
			pstmt = conn.prepareStatement(sql);
			ResultSet rs = pstmt.executeQuery();
			if (rs.next()) {
				id = rs.getLong("n");
			}
		} finally {
			close(pstmt);
		}
		return id;
	}
	/**
	 * 根据序列，取得下一个序列值
	 * @param conn Connection
	 * @param seqName 序列名称
	 * @return 长整数类型序列值
	 * @throws SQLException
	 */
	public long getLongNextVal(Connection conn, String seqName) throws SQLException {
		long id = -1L;
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		try {
			// Each call advances the sequence even if the caller discards the value.
			String sql = "select " + seqName + ".nextval as n from dual";
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				id = rs.getLong("n");
			}
		} finally {
			close(rs);
			close(pstmt);
		}
		return id;
	}
	/**
	 * 根据序列，取得下一个序列值
	 * @param conn Connection
	 * @param seqName 序列名称
	 * @return 整数类型序列值
	 * @throws SQLException
	 */
	public int getNextVal(Connection conn, String seqName) throws SQLException {
		int id = -1;
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		try {
			String sql = "select " + seqName + ".nextval as n from dual";
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				id = rs.getInt("n");
			}
		} finally {
			close(rs);
			close(pstmt);
		}
		return id;
	}
	/**
	 * 取得oracle系统时间sysdate
	 * @return "sysdate"
	 */
	public  String sysdateStr() {
		return "sysdate";
	}
	/**
	 * 取得oracle截取函数trunc
	 * @return "trunc"
	 */
	public  String truncStr() {
		return "trunc";
	}

	/**
	 * 以format格式，返回表达式字段的日期字符串，使用java日期格式
	 * 为oracle的to_char函数<br/>
	 * @param fieldName 表达式
	 * @param format 日期格式，具体参考JDK日期格式
	 * @return to_char(fieldName,format)
	 */
	public  String toChar(String fieldName, String format) {
		String s      = DateUtil.toOraclePattern(format);
		return " to_char("+fieldName+",'"+s+"') ";
	}
	/**
	 * 以format格式，返回表达式字段的日期字符串
	 * 为oracle的to_char函数<br/>
	 * @param fieldName 表达式
	 * @param format 日期格式，具体参考JavaDoc SimpleDateFormat
	 * @return to_char(fieldName,format)
	 */
	public  String toChar(String fieldName, SimpleDateFormat format) {
		String s      = DateUtil.toOraclePattern(format.toPattern());
		return " to_char("+fieldName+",'"+s+"') ";
	}
	/**
	 * 取得oracle序列的nextval
	 * @param seqName 序列名称
	 * @return "seqName.nextval "
	 */
	public  String nextval(String seqName){
		return " "+seqName+".nextval ";
	}
	/**
	 * 取得某表所有的主键组成字段<br/>
	 * 结果为List，顺序为主键的组成顺序<br/>
	 * 对于无主键的数据库表，返回空List
	 * @param conn Connection
	 * @param owner 数据库用户(可以是用户名,也可以是空,oracle中是用户名,其它数据库为空)
	 * @param tableName 表名
	 * @throws SQLException
	 * @return List of String
	 */
	public  List getPrimaryKeyCol(Connection conn,String owner,String tableName) throws SQLException{
		List pk = new ArrayList();
		// Ordering by position returns the key columns in their defined order; both names are
		// upper-cased to match Oracle's dictionary storage.
		String sql ="select column_name from sys.all_cons_columns t,sys.ALL_CONSTRAINTS tt where t.table_name=tt.table_name and t.owner=tt.owner and t.CONSTRAINT_NAME=tt.CONSTRAINT_NAME and tt.CONSTRAINT_TYPE='P' and t.table_name=upper(?) and t.owner=upper(?) order by t.position asc";
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, tableName);
			pstmt.setString(2, owner);
			rs = pstmt.executeQuery();
			while(rs.next()){
				pk.add(rs.getString("column_name"));
			}
		}finally{
			close(rs);
			close(pstmt);
		}
		return pk;
	}
	/**
	 * 根据输入的字段名称集合，返回拼接的表达式<br/>
	 * 如有2个字段f1,f2，该函数则返回" f1||f2 ",即把两个或多个字段连接为一个字符串<br/>
	 * 如果未提供字段名称，即fieldNames为空，则返回只含空格的字符串<br/>
	 * @param fieldNames 字段名称的集合
	 * @return 拼接的字段名称
	 */
	public  String concatField(List<String> fieldNames){
		String s = " ";
		for(int i=0;i<fieldNames.size();i++){
			s += fieldNames.get(i);
			if(i < (fieldNames.size()-1)){
				s += "||";
			}
		}
		return s+" ";
	}
	
	public  List<Object> getNotExistRecords(Connection conn,List<Object> l,String tableName,String where) throws SQLException{
		// The connection's user name is the schema searched, so tables owned by another schema
		// report no key.
		String owner = conn.getMetaData().getUserName();
		List<String> keyCols = getPrimaryKeyCol(conn, owner, tableName);
		// Only single-column keys are supported; a table with no key throws NullPointerException.
		if(keyCols.size()==0){
			throw new NullPointerException("Unsupport 0 primary keys table");
		}else if(keyCols.size()>1){
			throw new UnsupportedOperationException("Unsupport "+keyCols.size()+" primary keys table");
		}
		String pkFieldName = keyCols.get(0);
		String sql="select "+pkFieldName+" from "+tableName+" where "+where;
		PreparedStatement pstmt = null;
		List<Object> data = new ArrayList<Object>();
		try {
			pstmt = conn.prepareStatement(sql);
			ResultSet rs = pstmt.executeQuery();
			while(rs.next()){
				data.add(rs.getObject(pkFieldName));
			}
		}finally{
			close(pstmt);
		}
		List<Object> result = new ArrayList<Object>();
		for (Object obj : l) {
			// Oracle NUMBER keys usually come back as BigDecimal, so a list of Integer or Long
			// never matches and is returned whole.
			if(!data.contains(obj)){
				result.add(obj);
			}
		}
		return result;
	}
	
	
	public  String dateFieldDiffInDay(String field1,String field2){
		// Subtracting Oracle dates gives a day count directly, fractional for partial days.
		return field1+"-"+field2;
	}

	/**
	 * 违反唯一性约束的错误代码
	 */
	public int getErrorCodePrimaryKeyViolate(){
		// ORA-00001 is Oracle's unique-constraint violation code.
		return 1;
	}
	
}
