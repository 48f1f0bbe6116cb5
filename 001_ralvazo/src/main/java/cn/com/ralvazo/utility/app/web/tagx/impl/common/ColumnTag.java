/*
 * Defines one table column inside a TableTag. When its body ends, the column takes the next column
 * number from the parent and adds a header entry with its sort state. It compiles its body text as
 * a FreeMarker template and renders it once per item of the parent's list. Each cell goes into the
 * parent's data map, keyed by row index and then by column number. getSortSql splits the sort
 * request into a field name and a direction.
 */
package cn.com.ralvazo.utility.app.web.tagx.impl.common;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.web.tagx.BodyTagx;
import cn.com.ralvazo.utility.app.web.tagx.vo.ColumnParam;

import freemarker.core.Environment;
import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.JspException;

/**
 *  <h3>table列标签</h3>
 */
public class ColumnTag extends BodyTagx{

    private static final long serialVersionUID = -9063330753342570788L;
	private String showTemplate;		//列表示模板
	private String tdExt;				//td扩展
	private String sortField;			//下级sortSql的依赖字段
	private String sortSqlName;			//下级sql参数名
	private String sortSqlOrder;		//参数排序

	/**
	 * The direct parent must be a TableTag or the cast fails. The column number is the parent's
	 * current count plus one, written back so the next column gets the following number.
	 */
	@SuppressWarnings( { "unchecked", "unchecked", "unchecked", "unchecked" })
	public int doEndTag() throws JspException {
		//向父标签传递参数
		TableTag tableTag = (TableTag)getParent();
		
		int num = tableTag.getColumnNum() + 1;		//列序号
		String orderBySqlParamName = tableTag.getOrderBySqlParamName();
		String defSortSql = tableTag.getDefSortSql();
		// Every column derives the same table-wide sort, from the request parameter the table
		// names or else the table's default.
		String[] sortSql = getSortSql(orderBySqlParamName, defSortSql, pageContext.getRequest());
		sortSqlName = sortSql[0];
		sortSqlOrder = sortSql[1];
		
		tableTag.setColumnNum(num);
		
		//数据作成
		ColumnParam param=new ColumnParam();
		param.setName(getName());
		// The header keeps the raw body text as the column's display template.
		param.setShowTemplate(getBodyContent().getString());
		param.setTdExt(tdExt);
		param.setSortField(getSortField());
		param.setSortSqlName(sortSqlName);
		param.setSortSqlOrder(sortSqlOrder);
		
		(tableTag.getHeader()).add(param);
		
		//循环list，用列模板生成每行的单元格内容
		try {
			String columnContent = getBodyContent().getString();

			// Compiled templates are cached in columnTemplate keyed by the body text, so identical
			// bodies are parsed once.
			if(!columnTemplate.containsKey(columnContent)){

				Configuration cfg = new Configuration();
				
				Template template = new Template("temp", columnContent, cfg);
				
				columnTemplate.put(columnContent, template);
			}
			
			Map<String,Map<String,String>> data = new LinkedHashMap<String,Map<String,String>>();
			
			data = tableTag.getData();
			
			for (int i =0 ;i<((List)tableTag.getList()).size();i++){
				
				Object bean = ((List)tableTag.getList()).get(i);
				StringWriter out = new StringWriter();
				
				Map<String, Object> root = new LinkedHashMap<String, Object>();
				root.put("bean", bean);
				//自定义方法
				if(tableTag.getPlugin()!=null){
					 // The table's plugin is exposed to the cell template as "Method" only when
					 // set.
					 root.put("Method",useStaticPackage(tableTag.getPlugin()));
				}
				
				
				Environment env = columnTemplate.get(columnContent).createProcessingEnvironment(root, out);
				env.setClassicCompatible(true);
				env.process();
				
				
				/**
				 * bean1 id ; name ;sex;age;
				 * bean1 4 ，5 ，6 ，7；
				 * we want put 
				 * 行    列    值
				 *  0     4    123
				 *  0     5    456
				 *  0     6    789
				 *  0     7    777
				 * in to Map<String,Map<String,String>> data
				 * 
				 */
				if(data.containsKey(String.valueOf(i))){//第 i 行已经存在
					
					// For example, column 2 over a three-item list adds key "2" to rows "0", "1"
					// and "2", creating each row map on first use.
					data.get(String.valueOf(i)).put(String.valueOf(num), out.toString());
					
				}else{//第 i 行不存在
					
					Map<String,String> temp = new LinkedHashMap<String,String>();
					temp.put(String.valueOf(num), out.toString());
					
					data.put(String.valueOf(i), temp);
				}
				
				
				
			}	
		} catch (Exception e) {
			// An error on any row stops the rows after it, but the header entry and column number
			// are already recorded.
			e.printStackTrace();
		} 
		
		
		return 1;
	}
	
	
	/**
	 * 获取SQL排序语句
	 * @param orderBySqlParamName
	 * @param defSortSql
	 * @param request
	 */
	private String[] getSortSql(String orderBySqlParamName,String defSortSql,ServletRequest request){
		// Falls back to defSortSql when the request lacks the parameter. For "name desc", the
		// first loop collects "name" and stops at the space (splitIndex 4), and the second keeps
		// the word characters after it, giving "desc". For "age", order is empty and becomes
		// "asc". An empty or null source leaves both slots null.
		String result=defSortSql;
		String[] temps = new String[2];
		if(request.getParameter(orderBySqlParamName)!=null){
			//获取request中参数
			 result =request.getParameter(orderBySqlParamName);
		}
		if(Beans.strUtil.isNotEmpty(result)){
			StringBuffer name = new StringBuffer();
			StringBuffer order = new StringBuffer();
			
			int splitIndex=result.length();
			
			for(int i=0;i<result.length();i++){
				String temp = String.valueOf(result.charAt(i));
				if(!isString(temp)){
					splitIndex=i;
					break;
				}
				name.append(temp);
			}
			
			temps[0]=name.toString();
			
			for(int i=splitIndex;i<result.length();i++){
				String temp = String.valueOf(result.charAt(i));
				if(isString(temp)){
					order.append(temp);
				}
			}
			if(Beans.strUtil.isEmpty(order.toString())){
				temps[1]= "asc";
			}else{
				// The direction is lower-cased, so "DESC" yields "desc".
				temps[1]=order.toString().toLowerCase();
			}
		}
		return temps;
	}
    
    
	/**
	 * 判断是否为字符
	 * @param str
	 * @return
	 */
	public Boolean isString(String str){
		  // True only if the whole string is letters, digits or underscores; an empty string gives
		  // false. The pattern is compiled on each call.
		  Boolean bl = false;
		  Pattern pt = Pattern.compile("^[0-9a-zA-Z_]+$");

		  Matcher mt = pt.matcher(str);

		if(mt.matches()==true){
		    bl = true;
		}
		return bl;
	}
	
	
	
	
	public String getShowTemplate() {
		return showTemplate;
	}
	public void setShowTemplate(String showTemplate) {
		this.showTemplate = showTemplate;
	}
	public String getTdExt() {
		return tdExt;
	}
	public void setTdExt(String tdExt) {
		this.tdExt = tdExt;
	}


	public String getSortField() {
		return sortField;
	}


	public void setSortField(String sortField) {
		this.sortField = sortField;
	}


	public String getSortSqlName() {
		return sortSqlName;
	}


	public void setSortSqlName(String sortSqlName) {
		this.sortSqlName = sortSqlName;
	}


	public String getSortSqlOrder() {
		return sortSqlOrder;
	}


	public void setSortSqlOrder(String sortSqlOrder) {
		this.sortSqlOrder = sortSqlOrder;
	}
}
