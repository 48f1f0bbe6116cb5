/*
 * Produces the pieces of a SQL comparison for one SelectConditionVo: operatorToCode gives the
 * operator text, valueToCode gives the right-hand side, usually a ? placeholder, and makeValue
 * gives the value to bind. For date columns the placeholder is wrapped in a MySQL, Oracle or H2
 * string-to-date function. makeValue turns a Date into the yyyy-MM-dd HH:mm:ss text those
 * functions parse, so the two formats must stay in step. in and notIn expand to one placeholder
 * per element, while isNull and isNotNull need no right-hand side.
 */
package cn.com.ralvazo.utility.db.impl.dao.util;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.db.impl.EnumConnectionType;
import cn.com.ralvazo.utility.db.impl.dao.common.DaoException;
import cn.com.ralvazo.utility.db.impl.dao.common.VoReflectCache;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumFieldType;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumSqlOperator;
import cn.com.ralvazo.utility.db.impl.dao.vo.ColumnReflectVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.SelectConditionVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.VoReflectVo;

import java.util.Collection;
import java.util.Date;

/**
 * 
 * 类名称：SqlOperatorUtil <br>
 * 类描述：操作符工具类 <br>
 */
public class SqlOperatorUtil {

	/**
	 * 将操作符码转化为sql字符串
	 * @param so 操作符类型
	 * @return
	 * @throws DaoException
	 */
	public static String operatorToCode(EnumSqlOperator so) throws DaoException {
		switch (so) {
			case eq:
				return "=";
			case neq:
				return "<>";
			case gt:
				return ">";
			case gteq:
				return ">=";
			case lt:
				return "<";
			case lteq:
				return "<=";
			case in:
				return "in";
			case notIn:
				return "not in";
			case isNull:
				return "is null";
			case isNotNull:
				return "is not null";
			case like:
				return "like";
			case notLike:
				return "not like";
			// A table join compares two columns, so it uses the same plain equals sign as eq.
			case tableJoin:
				return "=";
			default :
				// Reached only by enum constants that are not listed above.
				throw new DaoException("未找到匹配的操作类型 操作类型:{1}", so.toString());
		}
	}
	
	/**
	 * 生成in 或者 not in 语句
	 * @param scvo 查询参数
	 * @return
	 * @throws DaoException
	 */
	private static String makeInSql(SelectConditionVo scvo) throws DaoException {
		StringBuilder result = new StringBuilder();
		
		result.append("(");
		
		Object value = scvo.getValue();
		
		// An array or collection of three values yields "(?,?,?)", and an empty one yields "()".
		if (value instanceof Object[]) {
			Object[] data = (Object[])value;
			
			for (int i = 0; i < data.length; i++) {
				result.append("?");
				if (i + 1 < data.length) {
					result.append(",");
				}
			}
		} else if (value instanceof Collection) {
			Collection data = (Collection)value;
			
			for (int i = 0; i < data.size(); i++) {
				result.append("?");
				if (i + 1 < data.size()) {
					result.append(",");
				}
			}
		} else {
			// Any other value type, such as a single scalar, cannot be expanded into a placeholder
			// list and is rejected.
			throw new DaoException("生成in 或者 not in 操作时 无法生成sql语句 对象类型{1}", 
					value.getClass().getName());
		}
		
		result.append(")");
		
		return result.toString();
	}
	
	/**
	 * 生成其他操作符sql字符串，如 ?、 to_date(?,'yyyy-mm-dd hh24:mi:ss')等
	 * @param connType 连接数据库类型
	 * @param c  vo 类的类型
	 * @param scvo  查询参数
	 * @return
	 */
	private static String makeCommonSql(EnumConnectionType connType, Class c, SelectConditionVo scvo) {
	    String result = "?";
	    Object value = scvo.getValue();
	    
	    // Field metadata for class c is looked up by the condition's field name; info is null when
	    // that field has no mapping.
	    VoReflectVo rvo = VoReflectCache.get(c);
	    ColumnReflectVo info = (ColumnReflectVo) rvo.getFieldInfo().get(scvo.getFieldName());
	    
		// A mapped DATE column, or an unmapped field whose value is a Date, gets a conversion
		// function around the placeholder. The patterns in all three branches describe the same
		// layout as the yyyy-MM-dd HH:mm:ss string that makeValue produces.
		if (connType == EnumConnectionType.mysql) {
			if (info != null) {
				if (info.getColumn().getDataType() == EnumFieldType.DATE) {
					result = "str_to_date(?,'%Y-%m-%d %H:%i:%s')";
				} else {
					result = "?";
				}
			} else if (value instanceof Date) {// 处理  没有在 映射对象中定义字段类型 造成查询无结果的问题
				result = "str_to_date(?,'%Y-%m-%d %H:%i:%s')";
			} else {
				result = "?";
			}
	    } else if(connType == EnumConnectionType.oracle) {
	    	if (info != null) {
				if (info.getColumn().getDataType() == EnumFieldType.DATE) {
					result = "to_date(?,'yyyy-mm-dd hh24:mi:ss')";
				} else {
					result = "?";
				}
			} else if (value instanceof Date) {// 处理  没有在 映射对象中定义字段类型 造成查询无结果的问题
				result = "to_date(?,'yyyy-mm-dd hh24:mi:ss')";
			} else {
				result = "?";
			}
	    } else if(connType == EnumConnectionType.h2) {
	    	//h2数据库
	    	
	    	if (info != null) {
				if (info.getColumn().getDataType() == EnumFieldType.DATE) {
					result = "PARSEDATETIME(?,'yyyy-MM-dd HH:mm:ss')";
				} else {
					result = "?";
				}
			} else if (value instanceof Date) {// 处理  没有在 映射对象中定义字段类型 造成查询无结果的问题
				result = "PARSEDATETIME(?,'yyyy-MM-dd HH:mm:ss')";
			} else {
				result = "?";
			}
	    	
	    }
		
		// Connection types other than MySQL, Oracle and H2 always keep the plain placeholder.
		return result;
	}

	/**
	 * 转化date 类型的值为 yyyy-MM-dd HH:mm:ss 格式的字符串，其他类型的值原样返回
	 * @param connType 连接数据库类型
	 * @param value
	 * @param scvo 查询条件
	 * @return
	 * @throws DaoException
	 */
	public static Object makeValue(EnumConnectionType connType, Object value, SelectConditionVo scvo) throws DaoException {
		Object result = value;
		
		// Only Date values are converted, to the text that the date-parsing placeholders expect;
		// everything else, null included, is returned unchanged.
		if (value instanceof Date) {
			result = Beans.dateUtil.dateToStr((Date)value, "yyyy-MM-dd HH:mm:ss");
		}
		
		return result;
	}
	
	
	/**
	 * 根据操作符类型将SelectConditionVo对象中的数据转为sql语句片段
	 * 
	 * @param connType 连接数据库类型
	 * @param scvo SelectConditionVo对象
	 * @return
	 * @throws DaoException
	 */
	public static String valueToCode(EnumConnectionType connType, Class c, SelectConditionVo scvo) throws DaoException {
		// The comparison and like operators all share makeCommonSql, so their values are bound as
		// parameters behind a placeholder.
		EnumSqlOperator so = scvo.getSqlOper();
		
		switch (so) {
			case eq:
				return makeCommonSql(connType, c, scvo);
			case neq:
				return makeCommonSql(connType, c, scvo);
			case gt:
				return makeCommonSql(connType, c, scvo);
			case gteq:
				return makeCommonSql(connType, c, scvo);
			case lt:
				return makeCommonSql(connType, c, scvo);
			case lteq:
				return makeCommonSql(connType, c, scvo);
			case in:
				return makeInSql(scvo);
			case notIn:
				return makeInSql(scvo);
			case isNull:
				// isNull and isNotNull carry their whole meaning in the operator text, so no value
				// or placeholder follows them.
				return "";
			case isNotNull:
				return "";
			case like:
				return makeCommonSql(connType, c, scvo);
			case notLike:
				return makeCommonSql(connType, c, scvo);
			case tableJoin:
				// For a join, the value is written into the SQL as text rather than bound, so it
				// becomes the other side of the equals sign directly.
				return Beans.convertUtil.toString(scvo.getValue(), null, true);
			default :
				throw new DaoException("未找到匹配的操作类型 操作类型:{1}", so.toString());
		}
	}
}
