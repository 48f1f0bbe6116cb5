/*
 * Renders a breadcrumb through a FreeMarker template. doStartTag chooses BreadCrumbList.ftl or
 * BreadCrumbMap.ftl by the runtime type of list. It processes the template with the tag itself
 * bound as "param", so the template reads list, listKey and listValue through the getters, then
 * prints the output to the page.
 */
package cn.com.ralvazo.utility.app.web.tagx.impl.common;

import cn.com.ralvazo.utility.app.web.tagx.Tagx;
import cn.com.ralvazo.utility.app.web.tagx.vo.TagParam;

import freemarker.core.Environment;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public class BreadCrumbTag extends Tagx {

	private static final long serialVersionUID = -6561342697955985950L;
	
	private Object list;				//列表数据源
	private String listKey;				//选项值
	private String listValue;			//选项Label

	@SuppressWarnings("unchecked")
	public int doStartTag() throws JspException {
		JspWriter out = pageContext.getOut();
		StringWriter writer = new StringWriter();
		Map root = new HashMap();
		root.put("param", this);

		try {
			Template template=null;
			  
			// A String source is replaced by TagParam beans from convertStringToList, with key and
			// label fixed to their id and name properties, so from here on it renders like a List.
			if(list instanceof String){
				//保存，可能用于html传递										
				List<TagParam> beans = convertStringToList(list);
				setList(beans);
				setListKey("id");											
				setListValue("name");	
				
				template = super.getTemplate(pageContext.getRequest(), "BreadCrumbList.ftl");
				
			}else if(list instanceof List){//list
				template = super.getTemplate(pageContext.getRequest(), "BreadCrumbList.ftl");
				
			}else if(list instanceof Map){//Map
				template = super.getTemplate(pageContext.getRequest(), "BreadCrumbMap.ftl");
				
			}else{
				// Null or any other type returns 0 (Tag.SKIP_BODY) and prints nothing.
				return 0;
			}
			
			Environment env =  template.createProcessingEnvironment(root, writer);
			
			// Classic-compatible mode lets missing values render as empty text instead of failing.
			env.setClassicCompatible(true);
			env.process();
			out.print(writer.toString());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (TemplateException e) {
			e.printStackTrace();
		}
		// Returns 1 (Tag.EVAL_BODY_INCLUDE) even after a caught IOException or TemplateException,
		// in which case nothing was printed.
		return 1;
	}

	public Object getList() {
		return list;
	}
	public void setList(Object list) {
		this.list = list;
	}
	public String getListKey() {
		return listKey;
	}
	public void setListKey(String listKey) {
		this.listKey = listKey;
	}
	public String getListValue() {
		return listValue;
	}
	public void setListValue(String listValue) {
		this.listValue = listValue;
	}

}
