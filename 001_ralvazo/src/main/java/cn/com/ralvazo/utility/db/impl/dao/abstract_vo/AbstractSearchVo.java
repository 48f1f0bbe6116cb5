/*
 * Collects the parts of a search query for other code to read back through the getters: table and
 * column names, an ordered list of filter conditions, and ordering and paging settings. Conditions
 * join one list in call order. andTerms appends a single condition, orTerms and orAndTerms wrap
 * groups in brace markers, likeTerm splits a keyword string into LIKE conditions, and parserSql
 * appends conditions parsed from SQL WHERE text. setTableName, setFieldNames, setOrderby and
 * addOrderField pass their text to BaseAdapter.checkSqlInject before storing it. A positive page
 * number or page size, or any row bound, switches paging on, and autoTrim is read only at the
 * moment a value is added.
 */
package cn.com.ralvazo.utility.db.impl.dao.abstract_vo;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.db.config.ConfigDaoConst;
import cn.com.ralvazo.utility.db.impl.dao.adapter.BaseAdapter;
import cn.com.ralvazo.utility.db.impl.dao.common.DaoException;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumPagingMode;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumSortAscOrDesc;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumSqlLogicalOperators;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumSqlOperator;
import cn.com.ralvazo.utility.db.impl.dao.util.AbstractSearchVoUtil;
import cn.com.ralvazo.utility.db.impl.dao.vo.OrderByVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.SelectConditionVo;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;
import net.sf.jsqlparser.JSQLParserException;

public class AbstractSearchVo<T> implements Serializable, Cloneable {

	private static final long serialVersionUID = 7630838767220214871L;

	/**
	 * Holds ordinary conditions mixed with marker entries (leftBrace, rightBrace and bare or
	 * entries from orTerms and orAndTerms), so the order of this list is the grouping of the
	 * query.
	 */
	private List<SelectConditionVo> search = new ArrayList<SelectConditionVo>();
	private String tableName = "";
	private String fieldNames = "";
	/**
	 * Sentinels compared by the isIgnore overloads: a value equal to the matching sentinel makes
	 * isIgnore return true, e.g. with the default 0 an int 0 counts as ignored.
	 */
	private int intIgnoreValue = 0;
	private long longIgnoreValue = 0;
	private String stringIgnoreValue = "";
	
	/**
	 * 可选分页开关
	 */
	private int pageNo = 1;
	private int pageSize = ConfigDaoConst.DEF_SVO_QUERY_PAGE_SIZE;	
    
	/**
	 * 行号,从 1 开始
	 */
	private int rowStart = 1;
	
	/**
	 * 行号,从 1 开始
	 */
	private int rowEnd = ConfigDaoConst.DEF_SVO_QUERY_PAGE_SIZE; 
	
	
	/**
	 * 分页模式，默认为 pageNo模式 <br/>
	 * EnumPagingMode.pageNoPageSize
	 */
	private EnumPagingMode pagingMode = EnumPagingMode.pageNoPageSize;
	
	
	/**
	 * 是否启用分页
	 */
	private  boolean needPaging = ConfigDaoConst.DEF_SVO_QUERY_NEED_PAGING;
	
	/**
	 * 排序字段
	 */
	private String orderby = "";
	
	/**
	 * Structured ordering, kept apart from the orderby string; addOrderField appends here after
	 * checkSqlInject, while setOrderFields replaces the list as given, null included.
	 */
	private List<OrderByVo> orderFields = new  ArrayList<OrderByVo>();
	private boolean needCount = ConfigDaoConst.DEF_SVO_QUERY_NEED_COUNT;

	/**
	 * Read by andTerms, likeTerm and getKeywords at call time, so conditions added before turning
	 * it on stay untrimmed.
	 */
	private boolean autoTrim = false;
	
	/**
	* 添加一个 and 查询条件
	* @param fieldName 字段名
	* @param enumSqlOperator 操作符号（若是sql函数也放在这里）
	* @param value 查询value
	*/
	public void andTerms(String fieldName,
			EnumSqlOperator enumSqlOperator, Object value) {
		// Only String values are trimmed; null and other types are stored as given.
		Object temp = value;
		if (autoTrim && value != null) {
			if (value instanceof String) {
				String nv = (String) value;
				temp = nv.trim();
			}
		}
		search.add(new SelectConditionVo(fieldName, enumSqlOperator, temp));
	}

	private String assertSqlInject(String sql) {
		// If the text contains a quote, a semicolon or "--" anywhere, the whole string matches and
		// becomes a single space; otherwise it is returned unchanged, e.g. "name desc" stays and
		// "name;x" becomes " ".
		return sql.replaceAll("(?s).*([';]+|(--)+).*", " ");

	}
	

	
	/**
	 * 删除搜索条件，采用字段进行删除，
	 * 注意：【一般不建议用】，
	 * 若需要删除，请先锲合代码进行删除，也就是们设置的时候，先记录索引,
	 * 然后最后search.remove(i),注意下标越界异常 
	 * @param fieldId
	 */
	public void removeSearchCondition(String fieldId){
		
		// Matches are gathered first and removed in a second loop, because removing inside the
		// for-each over search would throw ConcurrentModificationException; names compare ignoring
		// case and every match goes.
		List<SelectConditionVo> needDel = new ArrayList<SelectConditionVo>();		
		for (SelectConditionVo vo : search) {		
			if (vo.getFieldName().equalsIgnoreCase(fieldId)) {
				needDel.add(vo);
			}
		}			
		for (SelectConditionVo vo : needDel) {		
			search.remove(vo);					
		}		
	}
	
	
	
	
	/**
	 * 切分关键字 
	 * @param value 关键字内容
	 * @param spliter 分隔符
	 * @return 关键字列表
	 */
	private List<String> getKeywords(String value, String spliter) {
		List<String> result = new ArrayList<String>();
		String nv = value;
		if (autoTrim) {
			nv = nv.trim();
		}
		// String.split treats spliter as a regular expression, so metacharacters such as "|" are
		// not taken literally here, unlike the indexOf checks in likeTerm.
		String[] kwsArr = nv.split(spliter);
		for (String s : kwsArr) {
			String temp = s;
			if (autoTrim) {
				temp = temp.trim();
			}
			if(Beans.strUtil.isNotEmpty(temp)){
				// Each kept piece is wrapped for a contains match, e.g. "ab" becomes "%ab%";
				// pieces that Beans.strUtil.isNotEmpty rejects are skipped.
				temp = "%" + temp + "%";
				result.add(temp);
			}
		}
		return result;
	}
	
	/**
	 * 设置like查询条件,仅限或与与同时使用一种，与/或支持多个关键字
	 * @param fieldName
	 *            字段名
	 * @param value
	 *            查询值
	 * @param or
	 *            或关键字
	 * @param and
	 *            与关键字
	 * @throws DaoException
	 *             当同时设置或与与时抛出异常
	 */
	public void likeTerm(String fieldName, String value, String or,
			String and) throws DaoException {
		// -1 means the separator was not given or does not occur in the value; the separator
		// checks are plain indexOf searches.
		int orIndex = -1;
		int andIndex = -1;
		String nv = value;
		if (autoTrim) {
			nv = nv.trim();
		}
		if (or != null && !or.equals("")) {
			orIndex = nv.indexOf(or);
		}

		if (and != null && !and.equals("")) {
			andIndex = nv.indexOf(and);
		}

		// Finding both separators aborts before any condition is added.
		if (orIndex >= 0 && andIndex >= 0) {
			throw new DaoException(
					"只同时支持一种逻辑条件的搜索，被搜索字段:{1} 搜索内容:{2}",
					fieldName, value);
		}

		// Each keyword becomes its own AND-joined LIKE, e.g. "a&b" with and "&" adds like "%a%"
		// and like "%b%".
		if (andIndex >= 0) {//与
			List<String> kws = new ArrayList<String>();
			kws = getKeywords(nv, and);
			for (String s : kws) {
				this.andTerms(fieldName, EnumSqlOperator.like, s);
			}

		} else if (orIndex >= 0) {//或
			List<String> kws = new ArrayList<String>();
			kws = getKeywords(nv, or);
			// With only one usable keyword the whole trimmed value is used, separator included,
			// e.g. "abc," with or "," gives the single keyword "%abc%" and so adds like "%abc,%".
			if(kws.size() > 1){
				SelectConditionVo[] scs = new SelectConditionVo[kws.size()]; 
				for (int i=0;i<kws.size();i++) {
					scs[i] = new SelectConditionVo(fieldName,EnumSqlOperator.like, kws.get(i));
				}
				this.orTerms(scs);
			}else{
				this.andTerms(fieldName, EnumSqlOperator.like, "%" + nv + "%");
			}
		} else {
			// With no separator found, the whole value is one contains match.
			this.andTerms(fieldName, EnumSqlOperator.like, "%" + nv + "%");
		}

	}


	/**
	 * Uses the same fields as equals; rowStart, rowEnd, pagingMode, orderFields and autoTrim are
	 * left out of both, so two objects differing only in those are equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((fieldNames == null) ? 0 : fieldNames.hashCode());
		result = prime * result + intIgnoreValue;
		result = prime * result
				+ (int) (longIgnoreValue ^ (longIgnoreValue >>> 32));
		result = prime * result + (needCount ? 1231 : 1237);
		result = prime * result + (needPaging ? 1231 : 1237);
		result = prime * result + ((orderby == null) ? 0 : orderby.hashCode());
		result = prime * result + pageNo;
		result = prime * result + pageSize;
		result = prime * result + ((search == null) ? 0 : search.hashCode());
		result = prime * result
				+ ((stringIgnoreValue == null) ? 0 : stringIgnoreValue.hashCode());
		result = prime * result
				+ ((tableName == null) ? 0 : tableName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		// Exact class comparison means a subclass instance never equals a base or sibling instance
		// with the same fields.
		if (getClass() != obj.getClass()) {
			return false;
		}
		@SuppressWarnings("rawtypes")
		AbstractSearchVo other = (AbstractSearchVo) obj;
		if (fieldNames == null) {
			if (other.fieldNames != null) {
				return false;
			}
		} else if (!fieldNames.equals(other.fieldNames)) {
			return false;
		}
		if (intIgnoreValue != other.intIgnoreValue) {
			return false;
		}
		if (longIgnoreValue != other.longIgnoreValue) {
			return false;
		}
		if (needCount != other.needCount) {
			return false;
		}
		if (needPaging != other.needPaging) {
			return false;
		}
		if (orderby == null) {
			if (other.orderby != null) {
				return false;
			}
		} else if (!orderby.equals(other.orderby)) {
			return false;
		}
		if (pageNo != other.pageNo) {
			return false;
		}
		if (pageSize != other.pageSize) {
			return false;
		}
		if (search == null) {
			if (other.search != null) {
				return false;
			}
		} else if (!search.equals(other.search)) {
			return false;
		}
		if (stringIgnoreValue == null) {
			if (other.stringIgnoreValue != null) {
				return false;
			}
		} else if (!stringIgnoreValue.equals(other.stringIgnoreValue)) {
			return false;
		}
		if (tableName == null) {
			if (other.tableName != null) {
				return false;
			}
		} else if (!tableName.equals(other.tableName)) {
			return false;
		}
		return true;
	}

	/**
	 * 用来设置或关系，各条件之间以 or 连接，整体用括号包围
	 * 
	 * @param condition
	 *            参与 or 的条件
	 */
	public void orTerms(SelectConditionVo... condition) {
		// The passed condition objects are changed in place to carry the or operator; an empty
		// call still adds a bare pair of braces.
		SelectConditionVo lb = new SelectConditionVo();
		SelectConditionVo rb = new SelectConditionVo();

		lb.setLogicalOp(EnumSqlLogicalOperators.leftBrace);
		rb.setLogicalOp(EnumSqlLogicalOperators.rightBrace);

		search.add(lb);
		for (SelectConditionVo scvo : condition) {
			scvo.setLogicalOp(EnumSqlLogicalOperators.or);
			search.add(scvo);
		}
		search.add(rb);
	}

	/**
	 * Same as the varargs overload, for callers that already hold a list.
	 */
	public void orTerms(List<SelectConditionVo> condition) {
		SelectConditionVo lb = new SelectConditionVo();
		SelectConditionVo rb = new SelectConditionVo();

		lb.setLogicalOp(EnumSqlLogicalOperators.leftBrace);
		rb.setLogicalOp(EnumSqlLogicalOperators.rightBrace);

		search.add(lb);
		for (SelectConditionVo scvo : condition) {
			scvo.setLogicalOp(EnumSqlLogicalOperators.or);
			search.add(scvo);
		}
		search.add(rb);
	}

	/**
	 * 处理 (a and b) or (c and d) 这类条件组：组内条件以 and 连接，组与组之间以 or 连接
	 * 
	 * @param conditions
	 */
	public void orAndTerms(List<List<SelectConditionVo>> conditions) {
		// The same lb and rb instances are added for the outer pair and for every group, so the
		// list holds each more than once. For [[a,b],[c]] the list grows by: (, (, a, b, ), or, (,
		// c, ), ).
		SelectConditionVo lb = new SelectConditionVo();
		SelectConditionVo rb = new SelectConditionVo();

		lb.setLogicalOp(EnumSqlLogicalOperators.leftBrace);
		rb.setLogicalOp(EnumSqlLogicalOperators.rightBrace);

		search.add(lb);

		Iterator<List<SelectConditionVo>> iterator = conditions.iterator();
		while (iterator.hasNext()) {
			List<SelectConditionVo> condition = iterator.next();
			search.add(lb);
			for (SelectConditionVo scvo : condition) {
				scvo.setLogicalOp(EnumSqlLogicalOperators.and);
				search.add(scvo);
			}
			search.add(rb);
			
			// An or marker goes only between groups, never after the last.
			if (iterator.hasNext()) {
				SelectConditionVo _or = new SelectConditionVo();
				_or.setLogicalOp(EnumSqlLogicalOperators.or);
				_or.setOnlyLogical(true);
				search.add(_or);

			}
		}

		
		search.add(rb);
	}

	@Override
	@SuppressWarnings("unchecked")
	public T clone() throws CloneNotSupportedException {
		// The copy gets its own search and orderFields lists; the condition objects themselves
		// are shared.
		AbstractSearchVo<T> copy = (AbstractSearchVo<T>) super.clone();
		// orderFields can be null after setOrderFields(null), hence the check. The result is cast
		// to T without a runtime check, so callers rely on T naming the concrete class.
		copy.search = new ArrayList<SelectConditionVo>(search);
		if (orderFields != null) {
			copy.orderFields = new ArrayList<OrderByVo>(orderFields);
		}
		return (T) copy;
	}

	public String getFieldNames() {
		return fieldNames;
	}

	public int getIntIgnoreValue() {
		return intIgnoreValue;
	}

	public long getLongIgnoreValue() {
		return longIgnoreValue;
	}

	public String getOrderby() {
		return orderby;
	}

	public int getPageNo() {
		return pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public List<SelectConditionVo> getSearch() {
		return search;
	}

	public String getStringIgnoreValue() {
		return stringIgnoreValue;
	}

	public String getTableName() {
		return tableName;
	}

	public boolean isNeedCount() {
		return needCount;
	}

	public void setFieldNames(String fieldNames) {
		BaseAdapter.checkSqlInject(fieldNames);//检测
		this.fieldNames = fieldNames;
	}

	public void setIntIgnoreValue(int intIgnoreValue) {
		this.intIgnoreValue = intIgnoreValue;
	}

	public void setLongIgnoreValue(long longIgnoreValue) {
		this.longIgnoreValue = longIgnoreValue;
	}

	public void setNeedCount(boolean needCount) {
		this.needCount = needCount;
	}

	public void setOrderby(String orderby) {
		BaseAdapter.checkSqlInject(orderby);//检测
		// After the check, any text with a quote, semicolon or "--" is stored as a single space by
		// assertSqlInject.
		this.orderby = assertSqlInject(orderby);
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
		
		//当page>0
		if(pageNo>0){
			this.setNeedPaging(true);
		}
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
		
		//当pageSize>0
		if(pageSize>0){
			this.setNeedPaging(true);
		}
	}

	public void setStringIgnoreValue(String stringIgnoreValue) {
		this.stringIgnoreValue = stringIgnoreValue;
	}

	public void setTableName(String tableName) {
		BaseAdapter.checkSqlInject(tableName);//检测
		this.tableName = tableName;
	}

	public boolean isNeedPaging() {
		return needPaging;
	}

	public void setNeedPaging(boolean needPaging) {
		this.needPaging = needPaging;
	}
	
	

	public List<OrderByVo> getOrderFields() {
		return orderFields;
	}

	public void setOrderFields(List<OrderByVo> orderFields) {
		this.orderFields = orderFields;
	}

	public void addOrderField(String field,EnumSortAscOrDesc orderDirect){
		BaseAdapter.checkSqlInject(field);//检测
		this.orderFields.add(new OrderByVo(field, orderDirect));
	}

	protected boolean isIgnore(int value){
		return value == intIgnoreValue; 
		
	}
	
	protected boolean isIgnore(long value){
		return value == longIgnoreValue;
	}
	
	protected boolean isIgnore(String value){
		// value must be non-null, or this throws NullPointerException.
		return value.equals(stringIgnoreValue);		
	}

	/**
	 * @return the autoTrim
	 */
	public boolean isAutoTrim() {
		return autoTrim;
	}

	/**
	 * @param autoTrim the autoTrim to set
	 */
	public void setAutoTrim(boolean autoTrim) {
		this.autoTrim = autoTrim;
	}

	public EnumPagingMode getPagingMode() {
		return pagingMode;
	}

	public void setPagingMode(EnumPagingMode pagingMode) {
		this.pagingMode = pagingMode;
	}

	public int getRowStart() {
		return rowStart;
	}

	/**
	 * 设置起始行
	 * @param rowStart
	 * @throws DaoException 当 < 0  
	 */
	public void setRowStart(int rowStart) throws DaoException {
		// Zero is accepted; a negative value throws before any field or the paging flag changes.
		if(rowStart < 0){
			throw new DaoException("传入的 rowStart 必须大于等于0 当前值{1}", String.valueOf(rowStart));
		}
		this.setNeedPaging(true);
		this.rowStart = rowStart;
	}

	public int getRowEnd() {
		return rowEnd;
	}

	public void setRowEnd(int rowEnd) {
		// No range check here, and rowEnd is not compared with rowStart.
		this.setNeedPaging(true);
		this.rowEnd = rowEnd;
	}
	
	/**
	 * 将原生的sql的where转换成AbstractSearchVo
	 */
	public void parserSql(String where,Map<String,Object> params) throws SQLException {
		if(Beans.strUtil.isNotEmpty(where)){
			try {
				// Parsing finishes before addAll, so a failure leaves search untouched; parsed
				// conditions are appended after any already present.
				List<SelectConditionVo> result = new AbstractSearchVoUtil().parseSql(where, params);
				this.search.addAll(result);
			} catch (SQLException e) {
				// Each of the three failures is printed and rethrown as SQLException with the
				// original as cause, so callers handle only SQLException.
				e.printStackTrace();
				throw new SQLException(e);
			} catch (JSQLParserException e) {
				e.printStackTrace();
				throw new SQLException(e);
			} catch (DaoException e) {
				e.printStackTrace();
				throw new SQLException(e);
			}
		}

	}
	/**
	 * 将原生的sql的where转换成AbstractSearchVo
	 */
	public void parserSql(String where,String jsonParams) throws SQLException{
		if(Beans.strUtil.isNotEmpty(where)){
			Map<String, Object> params = new HashMap<String, Object>();
			// With empty jsonParams an empty map is passed on; otherwise each top-level key of the
			// JSON object is copied across with its value.
			if(Beans.strUtil.isNotEmpty(jsonParams)){
				JSONObject jsonMap = JSONObject.fromObject(jsonParams);
				Iterator<String> iter =  jsonMap.keys();
				while(iter.hasNext()){
					String key = iter.next();
					params.put(key, jsonMap.get(key));
				}
			}
			this.parserSql(where, params);
		}
			
	}
}
