/*
 * Converts between database column types, Java class names and EnumFieldType values, and between
 * database defaults and VO default strings, for MySQL and Oracle. On the MySQL path,
 * getMysqlColumnDbType splits a raw type such as decimal(10,2) into base type, precision and
 * scale. getMysqlValueType then picks the Java class by looking the base type up in fixed sets
 * through isMatchType. On the Oracle path, getOracleColumnDbType strips the length suffix and
 * getOracleValueType chooses the class, using precision and scale for number. javaTypeToFieldType
 * and fieldTypeToJavaType map class names to EnumFieldType and back.
 */
package cn.com.ralvazo.utility.db.impl.dao.util;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.db.impl.dao.common.DaoException;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumFieldType;
import cn.com.ralvazo.utility.db.impl.dao.vo.ColumnTypeVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.ColumnVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.MysqlTableStructVo;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * 
 * 名    称：ClassTypeUtil
 * 功能描述："java类的数据类型"与"VO配置文件字段数据类型"之间匹配的小工具集合
 */
public class ClassTypeUtil {
	
	/**
	 * Fully qualified names are compared ignoring case, so java.lang.Long gives LONG; any other
	 * name, including the primitive int, falls back to STRING.
	 */
	public static EnumFieldType javaTypeToFieldType(String type){
		EnumFieldType result = EnumFieldType.STRING;
		if (type.equalsIgnoreCase(Integer.class.getName())){
			result = EnumFieldType.INT;
			
		}else if (type.equalsIgnoreCase(Long.class.getName())){
			result = EnumFieldType.LONG;
			
		}else if (type.equalsIgnoreCase(String.class.getName())){
			result = EnumFieldType.STRING;
			
		}else if (type.equalsIgnoreCase(Double.class.getName())){
			result = EnumFieldType.DOUBLE;
			
		}else if (type.equalsIgnoreCase(Date.class.getName())){
			result = EnumFieldType.DATE;

		}
		
		return result;
	}
	
	/**
	 * Inverse of javaTypeToFieldType for the five handled constants; a constant outside them
	 * throws IllegalArgumentException.
	 */
	public static String fieldTypeToJavaType(EnumFieldType type){
		
		String result = "";
		switch (type) {
		case STRING:
			result = String.class.getName();
			break;
		case INT:
			result = Integer.class.getName();
			break;

		case LONG:
			result = Long.class.getName();
			break;

		case DATE:
			result = Date.class.getName();
			break;

		case DOUBLE:
			result = Double.class.getName();
			break;

		default:
			throw new IllegalArgumentException("从字段类型转换成java类型时发生错误：" 
						+ "未知的字段类型" + type);
		}
		
		return result;
	}
	
	/**
	 *  获取指定字段数据所在的数据库类别
	 * @param tvo 数据库表的一行数据
	 * @return 数据库类别
	 */
	public static ColumnTypeVo getMysqlColumnDbType(MysqlTableStructVo tvo) throws Exception{
		ColumnTypeVo result = new ColumnTypeVo();
		
		String orgType = tvo.getType();
		result.setOrgDbTypeInfo(orgType);
		
		// Only the first ( and first ) count. varchar(255) gives varchar with precision 255,
		// decimal(10,2) gives decimal with precision 10 and scale 2, and int(11) unsigned gives
		// int with precision 11, since text after the bracket is dropped. The base type keeps the
		// input's case.
		int leftBraceIndex = orgType.indexOf("(");		
		int rightBraceIndex = orgType.indexOf(")");
		
		// datetime has no brackets, so the whole text is the type and precision -1 marks no
		// length.
		if ((leftBraceIndex == -1) || (rightBraceIndex == -1)){//如果类型结构不完整，则直接进行返回数据
			result.setDbType(orgType);
			result.setPrecision(-1);
		}else{
			// An enum bracket holds a value list, not a length, so enum('a','b') yields base type
			// enum and leaves precision and scale unset.
			if (!orgType.toLowerCase().startsWith("enum")){
				result.setDbType(orgType.substring(0, leftBraceIndex));
				
				String lenStr = orgType.substring(leftBraceIndex + 1, rightBraceIndex);				

				int dotIndex = lenStr.indexOf(",");
				try {
					if (dotIndex == -1){
						result.setPrecision(Beans.convertUtil.toInt(lenStr, true));
						
					}else{
						String lenLeft = lenStr.substring(0, dotIndex);		
						String lenRight = lenStr.substring(dotIndex + 1, lenStr.length());
						result.setPrecision(Beans.convertUtil.toInt(lenLeft, true));
						result.setScale(Beans.convertUtil.toInt(lenRight, true));
					}
				} catch (Throwable e) {
					System.out.println("无法处理的字段精度：" + orgType);
					throw new Exception(e);
				}	
			}else{
				orgType = orgType.substring(0, leftBraceIndex);
				result.setDbType(orgType);
			}
		}
		
		return result;
	}
	

	/**
	 * 将数据库的默认值转化为java默认值
	 * @param ftype 字段类型
	 * @param s 数据库原始值
	 * @return VO类对象中的默认值
	 * @throws Exception
	 */
	public static String getMysqlDefValue(EnumFieldType ftype, String s) throws Exception{
		if (null == s){
			return ColumnVo.DEF_VALUE_NULL;
		}
		
		// Strings are wrapped in single quotes, so abc becomes 'abc'; CURRENT_TIMESTAMP on a DATE
		// column maps to the current-date marker; every other value passes through unchanged.
		if (ftype.equals(EnumFieldType.STRING)){
			return "'" + s + "'";
		}else if("CURRENT_TIMESTAMP".equalsIgnoreCase(s) && ftype.equals(EnumFieldType.DATE) ){
			return ColumnVo.DEF_VALUE_CUR_DATE;
		}else{
			return s;
		}
	}
	
	/**
	 * 将数据库配置文件中的字段值转换成数据库SQL中的值
	 * @param ftype vo字段类型
	 * @param value vo配置文件中的默认值
	 * @return 生成sql数据库的表结构中默认值
	 * @throws Exception 
	 */
	public static String getVoDefValueToMysql(EnumFieldType ftype, String value) throws Exception{
		// The null marker, in any case, becomes SQL NULL, and the current-date marker on a DATE
		// field becomes CURRENT_TIMESTAMP; all other values, STRING ones included, are returned as
		// given.
		if (ColumnVo.DEF_VALUE_NULL.equalsIgnoreCase(value)){
			return "NULL" ;
		}
		
		String result = value;
		switch (ftype) {
		case STRING:
			result = value;
			break;
		case DATE:
			if (ColumnVo.DEF_VALUE_CUR_DATE.equalsIgnoreCase(value)){
				result = "CURRENT_TIMESTAMP";
				
			}else{
				result = value;
			}
			break;

		default:
			break;
		}

		return result;
	}
	
	
	/**
	 * 将数据库的字段类型转换成java的类型。
	 * @param tvo
	 * @return VO的字段类型
	 * @throws Exception 不支持的数据类型
	 */
	public static ColumnTypeVo getMysqlValueType(MysqlTableStructVo tvo) throws Exception{
		// The sets are rebuilt on every call and share no entries, so at most one branch matches.
		// bigint(20) gives java.lang.Long, while a base type in no set, such as tinyint, throws
		// DaoException with the field name and raw type.
		Set<String> intTypeList = new HashSet<String>();
		intTypeList.add("int");
		intTypeList.add("integer");
		
		Set<String> longTypeList = new HashSet<String>();
		longTypeList.add("bigint");
		
		Set<String> dateTypeList = new HashSet<String>();
		dateTypeList.add("timestamp");
		dateTypeList.add("datetime");
		
		Set<String> stringTypeList = new HashSet<String>();
		stringTypeList.add("text");
		stringTypeList.add("enum");
		stringTypeList.add("mediumtext");
		stringTypeList.add("longtext");
		stringTypeList.add("varchar");
		stringTypeList.add("clob");
		
		Set<String> doubleTypeList = new HashSet<String>();
		doubleTypeList.add("decimal");
		doubleTypeList.add("double");
		doubleTypeList.add("float");
		
		
		ColumnTypeVo dbPartColumnType = getMysqlColumnDbType(tvo);
		if (isMatchType(intTypeList, dbPartColumnType)){//整型
			dbPartColumnType.setClassFullName(Integer.class.getName());
			
		}else if (isMatchType(longTypeList, dbPartColumnType)){//长整型
			dbPartColumnType.setClassFullName(Long.class.getName());
			
		}else if (isMatchType(stringTypeList, dbPartColumnType)){//字符串
			dbPartColumnType.setClassFullName(String.class.getName());
						
		}else if (isMatchType(dateTypeList, dbPartColumnType)){//日期
			dbPartColumnType.setClassFullName(Date.class.getName());
				
		}else if (isMatchType(doubleTypeList, dbPartColumnType)){//double
			dbPartColumnType.setClassFullName(Double.class.getName());				
			
		}else{
			throw new DaoException("不支持的数据类型字段名{1} 数据类型{2}", tvo.getField(), tvo.getType());
		}

		return dbPartColumnType;
	}
	
	/**
	 * 将数据库的默认值转化为java默认值
	 * @param ftype 字段类型
	 * @param s 数据库原始值
	 * @return java的默认值字符串
	 * @throws Exception
	 */
	public static String getOracleDefValue(EnumFieldType ftype, String s) throws Exception{
		if (null == s){
			return ColumnVo.DEF_VALUE_NULL;
		}
		
		// The default is trimmed for the comparison and on return, so ' SYSDATE ' on a DATE column
		// becomes the current-date marker and ' 0 ' becomes 0.
		if("sysdate".equalsIgnoreCase(s.trim()) && ftype.equals(EnumFieldType.DATE)){
			return ColumnVo.DEF_VALUE_CUR_DATE;
		}else{
			return s.trim();
		}
	}
	
	/**
	 *  获取指定字段数据所在的数据库类别
	 * @return 数据库类别
	 */
	public static String getOracleColumnDbType(String columnType){
		// The type is lowercased, then cut at the first ( when both brackets exist: VARCHAR2(50)
		// gives varchar2, and TIMESTAMP(6) WITH TIME ZONE gives timestamp.
		String orgType = columnType.toLowerCase();
		
		int leftBraceIndex = orgType.indexOf("(");		
		int rightBraceIndex = orgType.indexOf(")");
		
		if ((leftBraceIndex != -1) && (rightBraceIndex != -1)){//去掉括号中的长度信息
			orgType = orgType.substring(0, leftBraceIndex);
		}
		
		return orgType;
	}
	
	/**
	 * 将数据库的字段类型转换成java的类型。
	 * @param columnName 列名
	 * @param dataType 数据库类型
	 * @param dataPrecision 数据库精度
	 * @param dataScale 数据库小数点后位数
	 * @return java的实体类字段类型
	 * @throws DaoException 
	 * @throws ClassNotFoundException 
	 */
	public static ColumnTypeVo getOracleValueType(String columnName, String dataType
			, int dataPrecision, int dataScale) throws ClassNotFoundException, DaoException{

		Set<String> dateTypeList = new HashSet<String>();		
		dateTypeList.add("date");
		dateTypeList.add("timestamp");
		
		Set<String> stringTypeList = new HashSet<String>();
		stringTypeList.add("varchar2");
		stringTypeList.add("char");
		stringTypeList.add("clob");
		
		Set<String> longTypeList = new HashSet<String>();		
		longTypeList.add("long");
		
		ColumnTypeVo result = new ColumnTypeVo();
		// dataType is replaced by its lowercased base form before any check, so the lowercase sets
		// match and the DaoException reports the stripped name.
		dataType = getOracleColumnDbType(dataType);
		
		// A nonzero scale gives Double. With scale 0, a precision up to 9 digits always fits an
		// int and gives Integer, otherwise Long: NUMBER(9) gives Integer, NUMBER(10) Long,
		// NUMBER(12,2) Double.
		if (dataType.equalsIgnoreCase("number")){
			if (dataScale != 0){
				result.setClassFullName(Double.class.getName());
			}else if (dataPrecision <= 9){
				result.setClassFullName(Integer.class.getName());
			}else{
				result.setClassFullName(Long.class.getName());
			}
			
		}else if (longTypeList.contains(dataType)){//长整型
			result.setClassFullName(Long.class.getName());
			
		}else if (dateTypeList.contains(dataType)){//时间
			result.setClassFullName(Date.class.getName());
		
		}else if (stringTypeList.contains(dataType)){//字符串
			result.setClassFullName(String.class.getName());

		}else{
			throw new DaoException("不支持的数据类型字段名{1} 数据类型{2}", columnName, dataType);
		}
		
		return result;
	}
	
	/**
	 * Exact, case-sensitive lookup of the base type from getMysqlColumnDbType in the given set.
	 */
	public static boolean isMatchType(Set<String> list, ColumnTypeVo dbPartColumnType){
		return  list.contains(dbPartColumnType.getDbType());
	}

}
