/*
 * Builds H2 SQL fragments as strings for date arithmetic, null defaults, substrings, date parsing
 * and formatting, sequence references and field concatenation. A few methods also run queries on a
 * Connection the caller supplies, reading the current timestamp or primary-key columns. These
 * close their statement through the inherited close. Unlike the MySQL and Oracle versions, date
 * patterns are passed to H2 in Java form with no translation.
 */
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

import org.h2.jdbc.JdbcClob;

public class DbUtilH2Impl extends GlobalDbUtil implements IDbUtil{
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
	
	/**
	 * The fractional part of days is dropped by the int cast, so 1.9 adds one day and -0.5 adds
	 * none.
	 */
	public String addDayStr(Date startDay,float days){
		float s=days;
		// A new formatter is created on each call, so calls share no formatter state.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if(startDay!=null){
			String d=sdf.format(startDay);
			// The start date is embedded as a literal and parsed back with the same pattern it was
			// formatted with.
			return " dateadd('day',"+(int)s+",PARSEDATETIME('"+d+"',  'yyyy-MM-dd HH:mm:ss'))";
		}else{
			return " dateadd('day',"+(int)s+",current_timestamp())";
		}
		
	}
	
	public  Date getSysDate(Connection conn) throws SQLException{
		PreparedStatement pstmt = null;
		try{
			pstmt = conn.prepareStatement("select current_timestamp()");
			ResultSet rs = pstmt.executeQuery();
			// Returns null when no row comes back or the timestamp is SQL NULL.
			if(!rs.next()){
				return null;
			}
			Timestamp timestamp = rs.getTimestamp(1);
			if(timestamp == null){
				return null;
			}
			Date d = new Date(timestamp.getTime());
			return d;
		}finally{
			close(pstmt);
		}
	}
	
	public  String nvlStr(String fieldName,String defaultValue){
		// defaultValue is inserted verbatim, so a string default must already carry its quotes,
		// for example "''".
		return " ifnull("+fieldName+","+defaultValue+") ";
	}
	
	public String readClob(ResultSet rs, String fieldname) throws Exception {
	    if (rs == null)
	    {
	      throw new NullPointerException("Result set is null");
	    }
	    if (Beans.strUtil.isEmpty(fieldname))
	    {
	      throw new NullPointerException("Field name must be specified");
	    }
	    // The cast needs H2's own Clob class, so a ResultSet from another driver fails with
	    // ClassCastException.
	    JdbcClob clob = (JdbcClob)rs.getClob(fieldname);
	    if (clob == null)
	    {
	      // SQL NULL yields an empty string, not null.
	      return "";
	    }
	    
	    StringBuilder bufResult = new StringBuilder();
	    Reader in = clob.getCharacterStream();
	    try
	    {
	      int chunkSize = 1024;
	      char[] chars = new char[chunkSize];
	      
	      
	      // Reads in 1024-char chunks until read reports end of stream (-1). The finally block
	      // closes the reader even if a read throws.
	      int readed = in.read(chars);
	      while (readed > 0)
	      {
	        bufResult.append(chars, 0, readed);
	        readed = in.read(chars);
	      }
	    }
	    finally
	    {
	      in.close();
	    }
	    return bufResult.toString();
	}
	public  String substr(String str, int n, int m) {
	    // str is quoted, so it is treated as a literal value, not a column name.
	    return " substr('"+str+"',"+n+","+m+") ";
	}
	public  String toDate(String dateStr, SimpleDateFormat format) {
	    // H2 reads the Java date pattern itself, quoted as a string.
	    return " PARSEDATETIME('"+dateStr+"',  '"+format.toPattern()+"') ";
	}
	public  String toDate(String dateStr, String format) {
	    return " PARSEDATETIME('"+dateStr+"',  '"+format+"') ";
	}
	
	public  int getCurVal(Connection conn, String seqName) throws SQLException{
		throw new SQLException("待实现！！！！！！！！！！！！");
	}
	
	public long getLongCurVal(Connection conn, String seqName) throws SQLException{
		throw new SQLException("待实现！！！！！！！！！！！！");
	}
	
	public long getLongNextVal(Connection conn, String seqName) throws SQLException{
		throw new SQLException("待实现！！！！！！！！！！！！");
	}
	public int getNextVal(Connection conn, String seqName) throws SQLException{
		throw new SQLException("待实现！！！！！！！！！！！！");
	}
	
	public  String sysdateStr() {
		return " CURRENT_TIMESTAMP() ";
	}
	public  String truncStr() {
		return "trunc";
	}

	public  String toChar(String fieldName, String format) {
		// The Java pattern is handed to FORMATDATETIME as-is.
		return " FORMATDATETIME("+fieldName+", '"+format+"') ";
	}
	
	public  String toChar(String fieldName, SimpleDateFormat format) {
		return " FORMATDATETIME("+fieldName+", '"+format.toPattern()+"') ";
	}
	
	public  String nextval(String seqName){
		return " "+seqName+".nextval ";
	}
	
	public  List getPrimaryKeyCol(Connection conn,String owner,String tableName) throws SQLException{
		PreparedStatement pstmt = null;
		List result = new ArrayList();
		try{
			// The table name is upper-cased to match how H2 stores unquoted identifiers. The owner
			// argument is not used.
			pstmt = conn.prepareStatement("SELECT column_name FROM INFORMATION_SCHEMA.INDEXES  where table_name =? and primary_key =true");
			pstmt.setString(1, tableName.toUpperCase());
			ResultSet rs = pstmt.executeQuery();
			while(rs.next()){
				result.add(rs.getString("column_name")); 
			}
			return result;
		}finally{
			close(pstmt);
		}
	}
	
	public  String concatField(List<String> fieldNames){
		// Example: ["a","b"] gives " a||b ". An empty list gives two spaces.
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
		throw new SQLException("待实现！！！！！！！！");
	}
	
	public  String dateFieldDiffInDay(String field1,String field2){
		return "待实现！！！！！！！！！！！！！";
	}
	
	public int getErrorCodePrimaryKeyViolate(){
		// Callers compare this against SQLException error codes to detect duplicate-key failures.
		return 23505;
	}
}
