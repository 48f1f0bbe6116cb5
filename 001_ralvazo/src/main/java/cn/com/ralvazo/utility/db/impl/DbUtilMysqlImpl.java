/*
 * Implements the same database-utility contract for MySQL. Java date patterns go through
 * DateUtil.toMysqlPattern before they reach str_to_date or date_format. Sequences are read by
 * calling database functions named curval and nextval with the sequence name as a bound parameter.
 * The int variants narrow the long variants. getNotExistRecords finds the single primary-key
 * column with getPrimaryKeyCol, loads the key values that match a WHERE clause, and filters the
 * caller's list in memory.
 */
package cn.com.ralvazo.utility.db.impl;

import cn.com.ralvazo.utility.app.globalparam.GlobalDbUtil;
import cn.com.ralvazo.utility.db.IDbUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Description: DB Util for MySQL database
 */
public class DbUtilMysqlImpl extends GlobalDbUtil implements IDbUtil{
	public String addDayStr(Date startDay,float days){
		// Days become seconds before truncation, so fractions keep their precision: 1.5 days gives
		// INTERVAL 129600 SECOND.
		float s=days*24*60*60;
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if(startDay!=null){
			String d=sdf.format(startDay);
			return "date_add('"+d+"',INTERVAL "+(int)s+" SECOND)";
		}else{
			return "date_add(now(),INTERVAL "+(int)s+" SECOND)";
		}
		
	}
	public  Date getSysDate(Connection conn) throws SQLException{
		PreparedStatement pstmt = null;
		try{
			// The alias "sysdate" is the label getTimestamp reads below.
			pstmt = conn.prepareStatement("select now() sysdate");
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
	public  String nvlStr(String fieldName,String defaultValue){
		return " ifnull("+fieldName+","+defaultValue+") ";
	}
	public String readClob(ResultSet rs, String fieldName) throws SQLException {
		// The text column is read directly with getString, which gives null for SQL NULL, whereas
		// the H2 version gives "".
		return rs.getString(fieldName);
	}
	
	public  String substr(String str, int n, int m) {
	    return " substr('"+str+"',"+n+","+m+") ";
	}
	public  String toDate(String dateStr, SimpleDateFormat format) {
	    // dateStr is not quoted, so the caller passes a column or an already-quoted literal.
	    // "yyyy-MM-dd" becomes '%Y-%m-%d'.
	    return " str_to_date("+dateStr+",'"+DateUtil.toMysqlPattern(format.toPattern())+"') ";
	}
	public  String toDate(String dateStr, String format) {
	    return " str_to_date("+dateStr+",'"+DateUtil.toMysqlPattern(format)+"') ";
	}
	public  int getCurVal(Connection conn, String seqName) throws SQLException{
		// The narrowing cast keeps only the low 32 bits when the value exceeds the int range.
		return (int) getLongCurVal(conn, seqName);
	}
	public long getLongCurVal(Connection conn, String seqName) throws SQLException{
		String sql = "select curval(?) cur_val";
		PreparedStatement pstmt = null;
		try{
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, seqName);
			ResultSet rs = pstmt.executeQuery();
			if(rs.next()){
				return rs.getLong("cur_val");
			}
			// No row from curval is reported as a missing sequence.
			throw new SQLException("Sequence " + seqName + " not found.");
		}finally{
			close(pstmt);
		}
	}
	
	public long getLongNextVal(Connection conn, String seqName) throws SQLException{
		
		PreparedStatement pstmt = null;
		try{
			// Backticks quote nextval so MySQL treats it as a function identifier.
			pstmt = conn.prepareStatement("select `nextval`(?) as val");
			pstmt.setString(1, seqName);
			ResultSet reset = pstmt.executeQuery();
			reset.next();
			long newVal = reset.getLong("val");
			// -1: sequence missing, -2: concurrent update
			if(newVal==-1){
				throw new SQLException(seqName+".nextval return invalid value:"+newVal+",Please confirm this sequence exist!");
			}else if(newVal==-2){
				throw new SQLException(seqName+" concurrent error!");
			}
			return newVal;
		}finally{
			close(pstmt);
		}
	}

	public int getNextVal(Connection conn, String seqName) throws SQLException{
		return (int) getLongNextVal(conn, seqName);
	}
	public  String sysdateStr() {
		return " now() ";
	}
	public  String truncStr() {
		// Returns the MySQL function name, where the Oracle and H2 versions return "trunc".
		return "truncate";
	}
	public  String toChar(String fieldName, String format) {
		String s      = DateUtil.toMysqlPattern(format);
		return " date_format("+fieldName+",'"+s+"') ";
	}
	public  String toChar(String fieldName, SimpleDateFormat format) {
		String s      = DateUtil.toMysqlPattern(format.toPattern());
		return " date_format("+fieldName+",'"+s+"') ";
	}
	public  String nextval(String seqName){
		return " `nextval`('"+seqName+"') ";
	}
	public  List getPrimaryKeyCol(Connection conn,String owner,String tableName) throws SQLException{
		Statement stmt = null;
		List result = new ArrayList();
		try{
			stmt = conn.createStatement();
			
			// Each DESCRIBE row is one column. Rows whose Key is "PRI" belong to the primary key
			// and come in table column order. The owner argument is not used.
			ResultSet rs = stmt.executeQuery("describe "+tableName);
			while(rs.next()){
				if(rs.getString("key").equals("PRI")){
					result.add(rs.getString("field"));
				}
			}
			return result;
		}finally{
			close(stmt);
		}
	}
	public  String concatField(List<String> fieldNames){
		// Example: ["a","b"] gives " concat(a,b) ".
		String s = "";
		for(int i=0;i<fieldNames.size();i++){
			s += fieldNames.get(i);
			if(i < (fieldNames.size()-1)){
				s += ",";
			}
		}
		return " concat("+s+") ";
	}
	
	public  List<Object> getNotExistRecords(Connection conn,List<Object> l,String tableName,String where) throws SQLException{
		// The owner is read from connection metadata to fit the shared signature, but the MySQL
		// getPrimaryKeyCol ignores it.
		String owner = conn.getMetaData().getUserName();
		List<String> keyCols = getPrimaryKeyCol(conn, owner, tableName);
		// A table with no key throws NullPointerException. A composite key throws
		// UnsupportedOperationException.
		if(keyCols.size()==0){
			throw new NullPointerException("Unsupport 0 primary keys table");
		}else if(keyCols.size()>1){
			throw new UnsupportedOperationException("Unsupport "+keyCols.size()+" primary keys table");
		}
		String pkFieldName = keyCols.get(0);
		// where is appended verbatim and must be a complete SQL condition.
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
		// Matching uses equals, so items in l must have the same Java type the driver returns for
		// the key. An Integer never equals a Long. Example: l=[1,2,3] with only 2 in the table
		// gives [1,3].
		List<Object> result = new ArrayList<Object>();
		for (Object obj : l) {
			if(!data.contains(obj)){
				result.add(obj);
			}
		}
		return result;
	}

	@Override
	public String dateFieldDiffInDay(String field1, String field2) {
		// Gives field1 minus field2 in fractional days. A 36-hour gap yields 1.5.
		return "timestampdiff(SECOND,"+field2+","+field1+")/60/60/24";
	}

	@Override
	public int getErrorCodePrimaryKeyViolate() {
		// Returned so callers can compare it with SQLException.getErrorCode when detecting
		// duplicate keys.
		return 1062;
	}

}
