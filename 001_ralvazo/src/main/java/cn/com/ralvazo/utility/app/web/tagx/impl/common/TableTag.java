/*
 * Renders a table through the table.ftl FreeMarker template. doStartTag stores the current request
 * in TagxRequestThreadLocal before the body runs. doEndTag sets baseUrl to the context path,
 * exposes a plugin's static methods as "Method" when plugin is set, and hands the tag itself to
 * the template as "param". The header columns, data rows and column count are mutable state that
 * the template reads, and they are reset after a successful render.
 */
package cn.com.ralvazo.utility.app.web.tagx.impl.common;

import cn.com.ralvazo.utility.app.web.tagx.BodyTagx;
import cn.com.ralvazo.utility.app.web.tagx.tools.TagxRequestThreadLocal;
import cn.com.ralvazo.utility.app.web.tagx.vo.ColumnParam;

import freemarker.core.Environment;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public class TableTag extends BodyTagx {
	private static final long serialVersionUID = -3862216795582648367L;
	private Object list;
	/**
	 * Column definitions in list order; replaced by a new empty list after each successful render.
	 */
	private List<ColumnParam> header = new ArrayList<ColumnParam>();
	/**
	 * A LinkedHashMap keeps rows in insertion order, so the template sees them in the order they
	 * were added; each row is itself a map of strings.
	 */
	private Map<String,Map<String,String>> data = new LinkedHashMap<String, Map<String,String>>();
	private int columnNum = 0;
	private String plugin;
	private String sortUrl;
	private String orderBySqlParamName;
	private String defSortSql;
	private String baseUrl;

	public int doStartTag() throws JspException {
		// 将当前请求保存到线程变量中
		HttpServletRequest request = (HttpServletRequest) pageContext
				.getRequest();
		// Stored before super.doStartTag, so code running on this thread while the body is
		// evaluated can reach the request.
		TagxRequestThreadLocal.setRequestThreadLocal(request);

		return super.doStartTag();
	}
	
	@Override
	public int doEndTag() throws JspException {
		JspWriter jspOut = pageContext.getOut();
		StringWriter out = new StringWriter();
		
		// Recomputed on every render from the request's context path, so a value set earlier is
		// overwritten.
		setBaseUrl(((HttpServletRequest) pageContext
				.getRequest()).getContextPath());
		
		Map<String, Object> root = new HashMap<String, Object>();
		root.put("param", this);
		
		// 将插件类的静态方法提供给模板使用
		if (plugin!=null) {
			// A failure to load the plugin is only printed; the template still renders, just
			// without "Method".
			try {
				root.put("Method", useStaticPackage(plugin));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		try {
			Template template = getTemplate(pageContext.getRequest(),"table.ftl");
			Environment env = template.createProcessingEnvironment(root, out);
            env.setClassicCompatible(true);
            env.process();            
            jspOut.print(out.toString());	
            // 输出后清空本次页面保存的数据
            header = new ArrayList<ColumnParam>();
            columnNum = 0;
            data = new LinkedHashMap<String, Map<String,String>>();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (TemplateException e) {
			e.printStackTrace();
		}
		return EVAL_BODY_INCLUDE;
	}

	public Object getList() {
		return list;
	}

	public void setList(Object list) {
		this.list = list;
	}

	public List<ColumnParam> getHeader() {
		return header;
	}

	public void setHeader(List<ColumnParam> header) {
		this.header = header;
	}

	public Map<String, Map<String, String>> getData() {
		return data;
	}

	public void setData(Map<String, Map<String, String>> data) {
		this.data = data;
	}

	public int getColumnNum() {
		return columnNum;
	}

	public void setColumnNum(int columnNum) {
		this.columnNum = columnNum;
	}

	public String getPlugin() {
		return plugin;
	}

	public void setPlugin(String plugin) {
		this.plugin = plugin;
	}

	public String getSortUrl() {
		return sortUrl;
	}

	public void setSortUrl(String sortUrl) {
		this.sortUrl = sortUrl;
	}

	public String getOrderBySqlParamName() {
		return orderBySqlParamName;
	}

	public void setOrderBySqlParamName(String orderBySqlParamName) {
		this.orderBySqlParamName = orderBySqlParamName;
	}

	public String getDefSortSql() {
		return defSortSql;
	}

	public void setDefSortSql(String defSortSql) {
		this.defSortSql = defSortSql;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

}
