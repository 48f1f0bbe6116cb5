/*
 * Lowercase names of the main Oracle column types, kept as final String constants.
 */
package cn.com.ralvazo.utility.db.impl.dao.common;

/**
 * <pre>
 *      Oracle 的主要字段类型
 * </pre>
 */

public class OracleFieldType {

	public final static String DATE = "date";

	public final static String TIMESTAMP = "timestamp";

	public final static String VARCHAR2 = "varchar2";

	public final static String CHAR = "char";

	public final static String CLOB = "clob";

	public final static String LONG = "long";

	public final static String NUMBER = "number";

}
