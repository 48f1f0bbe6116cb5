/*
 * Turns a SQL WHERE fragment into a list of SelectConditionVo entries, each holding a column name,
 * an EnumSqlOperator and a value. parseSql quotes the $!name!$ placeholders so JSqlParser accepts
 * them, wraps the fragment in a dummy SELECT, and hands the parsed WHERE expression to parse.
 * parse walks the AND tree and calls addConstraint for each leaf comparison, which maps the
 * comparison kind to an operator and asks getValue for the right-hand value. getValue resolves
 * placeholders and ? parameters from the params map and returns literals as their Java values. All
 * results accumulate in the instance field search.
 */
package cn.com.ralvazo.utility.db.impl.dao.util;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.db.config.ConfigDaoConst;
import cn.com.ralvazo.utility.db.impl.dao.common.DaoException;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumSqlOperator;
import cn.com.ralvazo.utility.db.impl.dao.vo.SelectConditionVo;

import java.io.StringReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.DateValue;
import net.sf.jsqlparser.expression.DoubleValue;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.JdbcParameter;
import net.sf.jsqlparser.expression.LongValue;
import net.sf.jsqlparser.expression.NullValue;
import net.sf.jsqlparser.expression.StringValue;
import net.sf.jsqlparser.expression.TimeValue;
import net.sf.jsqlparser.expression.TimestampValue;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.relational.EqualsTo;
import net.sf.jsqlparser.expression.operators.relational.ExpressionList;
import net.sf.jsqlparser.expression.operators.relational.GreaterThan;
import net.sf.jsqlparser.expression.operators.relational.GreaterThanEquals;
import net.sf.jsqlparser.expression.operators.relational.InExpression;
import net.sf.jsqlparser.expression.operators.relational.IsNullExpression;
import net.sf.jsqlparser.expression.operators.relational.LikeExpression;
import net.sf.jsqlparser.expression.operators.relational.MinorThan;
import net.sf.jsqlparser.expression.operators.relational.MinorThanEquals;
import net.sf.jsqlparser.expression.operators.relational.NotEqualsTo;
import net.sf.jsqlparser.parser.CCJSqlParserManager;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;

public class AbstractSearchVoUtil {
	
	/**
	 * Filled by addConstraint and returned by parseSql; it is never cleared, so repeated parseSql
	 * calls on one instance append to the same list.
	 */
	private List<SelectConditionVo>  search = new ArrayList<SelectConditionVo>();
	
	public List<SelectConditionVo> parseSql(String where, Map<String, Object> params)
			throws SQLException, JSQLParserException, DaoException {
		
		// When isNotEmpty rejects the fragment, nothing is parsed and the list is returned as it
		// stands.
		if (Beans.strUtil.isNotEmpty(where)){
		
			// Each returned mark is spliced between $! and !$ in the regex below, so marks are
			// used as bare placeholder names.
			Object[] marks = Beans.strUtil.findMarks(where, "$!",
					"!$", ConfigDaoConst.SQL_CONFIG_MARK_LEN);
			// 把 $!xxx!$ 参数标记包成字符串常量，便于 SQL 解析
			for (Object param : marks) {
				where = where.replaceAll("\\$!" + param + "!\\$", "'\\$!" + param + "!\\$'");
			}
			
			// The table name only completes the statement; just the WHERE part of the parsed tree
			// is used. For example, state ='$!state!$' becomes select * from aa where state
			// ='$!state!$'.
			String sql = "select * from aa where " + where;
			CCJSqlParserManager parserManager = new CCJSqlParserManager(); 
			// The cast to Select and PlainSelect holds because the prefix is fixed; a fragment the
			// parser rejects raises JSQLParserException.
			Select select = (Select) parserManager.parse(new StringReader(sql));
			Expression where_e = ((PlainSelect)select.getSelectBody()).getWhere();//获取where条件
			parse(where_e, params, 0);
		}
		
		return search;
	}
	/**
	 * For a and b and c the parser nests the terms as (a and b) and c, so recursing left first
	 * adds a and b before c and the conditions keep source order.
	 */
	private void parse(Expression e, Map<String, Object> params
			, int paramIndex) throws SQLException, DaoException{
		if(e instanceof AndExpression){//如果where中含有and
			AndExpression and_e = (AndExpression)e;
			if(and_e.getLeftExpression() instanceof AndExpression){//如果左边子表达式有and
				parse(and_e.getLeftExpression(), params, paramIndex);
			}else{
				addConstraint(and_e.getLeftExpression(), params, 0);
			}
			
			if(and_e.getRightExpression() instanceof AndExpression){//如果右边子表达式有and
				parse(and_e.getRightExpression(), params, paramIndex);
			}else{
				addConstraint(and_e.getRightExpression(), params, 0);
			}
		}else{//如果没有and
			addConstraint(e, params, 0);
		}
	}
	
	/**
	 * Each call adds exactly one entry to search. The left side of every comparison is cast to
	 * Column, so a function or literal on the left throws ClassCastException.
	 */
	private void addConstraint(Expression exp, Map<String, Object> params
			, int paramIndex) throws SQLException, DaoException{
		SelectConditionVo cvo = new SelectConditionVo();
		if(exp instanceof MinorThan){//小于
			MinorThan eTemp = (MinorThan)exp;
			cvo.setFieldName(((Column)eTemp.getLeftExpression()).getColumnName());
			cvo.setSqlOper(EnumSqlOperator.lt);
			cvo.setValue(getValue(cvo.getFieldName(), eTemp.getRightExpression(), params));
		}else if(exp instanceof MinorThanEquals){//小于等于
			MinorThanEquals eTemp = (MinorThanEquals)exp;
			cvo.setFieldName(((Column)eTemp.getLeftExpression()).getColumnName());
			cvo.setSqlOper(EnumSqlOperator.lteq);
			cvo.setValue(getValue(cvo.getFieldName(), eTemp.getRightExpression(), params));
		}else if(exp instanceof GreaterThan){//大于
			GreaterThan eTemp = (GreaterThan)exp;
			cvo.setFieldName(((Column)eTemp.getLeftExpression()).getColumnName());
			cvo.setSqlOper(EnumSqlOperator.gt);
			cvo.setValue(getValue(cvo.getFieldName(), eTemp.getRightExpression(), params));
		}else if(exp instanceof GreaterThanEquals){//大于等于
			GreaterThanEquals eTemp = (GreaterThanEquals)exp;
			cvo.setFieldName(((Column)eTemp.getLeftExpression()).getColumnName());
			cvo.setSqlOper(EnumSqlOperator.gteq);
			cvo.setValue(getValue(cvo.getFieldName(), eTemp.getRightExpression(), params));
		}else if(exp instanceof InExpression){//in
			InExpression eTemp = (InExpression)exp;
			cvo.setFieldName(((Column)eTemp.getLeftExpression()).getColumnName());
			if(eTemp.isNot()){
				cvo.setSqlOper(EnumSqlOperator.notIn);	
			}else{
				cvo.setSqlOper(EnumSqlOperator.in);
			}
			// The IN list is cast to ExpressionList, so the value becomes a List with one
			// converted item per element.
			cvo.setValue(getValue(cvo.getFieldName(), (ExpressionList)eTemp.getRightItemsList(), params));
		}else if(exp instanceof IsNullExpression){//is null	
			// IS NULL carries no right-hand value; only the operator and column are set.
			IsNullExpression eTemp = (IsNullExpression)exp;
			if(eTemp.isNot()){
				cvo.setSqlOper(EnumSqlOperator.isNotNull);
			}else{
				cvo.setSqlOper(EnumSqlOperator.isNull);
			}
			cvo.setFieldName(((Column)eTemp.getLeftExpression()).getColumnName());
		}else if(exp instanceof EqualsTo){//equal
			EqualsTo eTemp = (EqualsTo)exp;
			cvo.setSqlOper(EnumSqlOperator.eq);
			cvo.setFieldName(((Column)eTemp.getLeftExpression()).getColumnName());
			cvo.setValue(getValue(cvo.getFieldName(), eTemp.getRightExpression(), params));
		}else if(exp instanceof NotEqualsTo){//not equal
			NotEqualsTo eTemp = (NotEqualsTo)exp;
			cvo.setSqlOper(EnumSqlOperator.neq);
			cvo.setFieldName(((Column)eTemp.getLeftExpression()).getColumnName());
			cvo.setValue(getValue(cvo.getFieldName(), eTemp.getRightExpression(), params));
		}else if(exp instanceof LikeExpression){//like
			LikeExpression eTemp = (LikeExpression)exp;
			cvo.setFieldName(((Column)eTemp.getLeftExpression()).getColumnName());
			cvo.setSqlOper(EnumSqlOperator.like);
			cvo.setValue(getValue(cvo.getFieldName(), eTemp.getRightExpression(), params));
		}
		search.add(cvo);
	}
	
	/**
	 * A ? parameter is looked up by column name, not by position. Every supported branch returns,
	 * so only an unsupported kind reaches the print and the DaoException, whose {1} is filled with
	 * the field name.
	 */
	private Object getValue(String fieldname, Object obj, Map<String, Object> data) throws DaoException{		

		if(obj instanceof JdbcParameter){
			return data.get(fieldname);
		}else if(obj instanceof DateValue){
			DateValue o = (DateValue)obj;
			return o.getValue();
		}else if(obj instanceof DoubleValue){
			DoubleValue o = (DoubleValue)obj;
			return o.getValue();
		}else if(obj instanceof LongValue){
			LongValue o = (LongValue)obj;
			return o.getValue();
		}else if(obj instanceof NullValue){
			NullValue o = (NullValue)obj;
			// A literal NULL yields the NullValue object itself rather than Java null.
			return o;
		}else if(obj instanceof StringValue){
			StringValue o = (StringValue)obj;
			String paramName = o.getValue();
			// Quoted placeholders from parseSql arrive here as strings: '$!state!$' loses both
			// markers, giving state, and in main params.get("state") returns 1. Strings without $!
			// come back as literal text.
			if (paramName.contains("$!")){
				paramName = paramName.replaceAll("\\$!", "")
						.replaceAll("!\\$", "");
				return data.get(paramName);
			}else{
				return o.getValue();
			}			
		}else if(obj instanceof TimestampValue){
			TimestampValue o = (TimestampValue)obj;
			return o.getValue();
		}else if(obj instanceof TimeValue){
			TimeValue o = (TimeValue)obj;
			return o.getValue();
		}else if(obj instanceof ExpressionList){
			ExpressionList o = (ExpressionList)obj;
			List<Object> result = new ArrayList<Object>();
			for (Object temp : o.getExpressions()) {
				result.add(getValue("", temp, null));
			}
			return result;
		}else{
			System.out.println(obj.getClass());
		}

		throw new DaoException("sql中的{1}变量值不支持该类型。", fieldname);
	}

	/**
	 * The sample yields eq on state, lt on channel_id and gt on channel_id, each value taken from
	 * params, so it prints 3.
	 */
	public static void main(String args[]){
		String where = "state =$!state!$ and channel_id <$!end_channel_id!$ and channel_id >$!start_channel_id!$";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("state",  1);
		params.put("end_channel_id",  18000000000000000L);
		params.put("start_channel_id",  17000000000000000L);
		
		try {
			List<SelectConditionVo> parseSql = new AbstractSearchVoUtil().parseSql(where, params);
			System.out.println(parseSql.size());
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (JSQLParserException e) {
			e.printStackTrace();
		} catch (DaoException e) {
			e.printStackTrace();
		}
	}
}
