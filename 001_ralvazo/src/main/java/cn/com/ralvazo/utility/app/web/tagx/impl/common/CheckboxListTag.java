/*
 * Renders a checkbox group in doEndTag, after the body has been evaluated. The body text is kept
 * as innerContent, and a String value becomes a list of strings. list picks checkboxList.ftl or
 * checkboxListMap.ftl by its runtime type. The template gets the tag as "param", and its output
 * goes to the page.
 */
package cn.com.ralvazo.utility.app.web.tagx.impl.common;

import cn.com.ralvazo.utility.app.web.tagx.BodyTagx;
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

public class CheckboxListTag extends BodyTagx {
	
	private static final long serialVersionUID = 1854568857579235517L;
	private Object value;
	private Object list;
	private String listKey;
	private String listValue;
	private String innerContent;
	
	

	public Object getValue() {
		return value;
	}


	public void setValue(Object value) {
		this.value = value;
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


	@SuppressWarnings("unchecked")
	public int doEndTag() throws JspException {
		JspWriter out = pageContext.getOut();
		StringWriter writer = new StringWriter();
		// An empty or absent body leaves innerContent unchanged.
		if(getBodyContent()!=null){
			//1、取得内容生成模板
			setInnerContent(getBodyContent().getString());
		}
		Map root = new HashMap();
		root.put("param", this);
		
		try {
			Template template=null;
			
			//获取value值
			if(value instanceof String){
				//保存，可能用于html传递										
				List<String> beans = convertStringToStringList(value);
				// After this, a String value reaches the template as the list from
				// convertStringToStringList.
				setValue(beans);
			}					
			  
			// A String list becomes TagParam beans, read through their id and name properties.
			if(list instanceof String){//保存，可能用于html传递										
				List<TagParam> beans = convertStringToList(list);
				setList(beans);
				setListKey("id");											
				setListValue("name");	
				
				template = super.getTemplate(pageContext.getRequest(), "checkboxList.ftl");
				
			}else if(list instanceof List){//list
				template = super.getTemplate(pageContext.getRequest(), "checkboxList.ftl");
				
			}else if(list instanceof Map){//Map
				template = super.getTemplate(pageContext.getRequest(), "checkboxListMap.ftl");
				
			}else{
				// A null or unsupported list returns 0 without output, though value has already
				// been converted above.
				return 0;
			}
			
			Environment env =  template.createProcessingEnvironment(root, writer);
			
			env.setClassicCompatible(true);
			env.process();
			// Output is printed only after processing completes; on an IOException or
			// TemplateException nothing is printed and 1 is still returned.
			out.print(writer.toString());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (TemplateException e) {
			e.printStackTrace();
		}
		return 1;
	}


	public String getInnerContent() {
		return innerContent;
	}


	public void setInnerContent(String innerContent) {
		this.innerContent = innerContent;
	}

}
