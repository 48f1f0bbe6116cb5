/*
 * Renders a radio button group after its body has been evaluated. doEndTag keeps the body text as
 * innerContent, picks a FreeMarker template from the runtime type of list, and passes the tag as
 * "param" so the template can read value, list, listKey and listValue. A String list is first
 * converted to TagParam beans keyed by id and name. A null or unsupported list produces no output.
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

public class RadioTag extends BodyTagx {
	private static final long serialVersionUID = 7840511363261530095L;

	private String value;
	/**
	 * Accepted as a String, a List or a Map; the runtime type decides the template.
	 */
	private Object list;
	private String listKey;
	private String listValue;
	private String innerContent;
	
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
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
	
	@Override
	public int doEndTag() throws JspException {
		JspWriter jspOut = pageContext.getOut();
		StringWriter out = new StringWriter();
		// Without body content, innerContent is left unchanged.
		if(getBodyContent()!=null){
			setInnerContent(getBodyContent().getString());
		}
		
		Map<String, Object> root = new HashMap<String, Object>();
		root.put("param", this);
		try {
			Template template =null;
			
			// String is tested first; the converted beans replace the attribute, and the key and
			// label properties are forced to id and name, overriding any listKey or listValue
			// given.
			if (list instanceof String){
				List<TagParam> beans = convertStringToList(list);
				setList(beans);
				setListKey("id");
				setListValue("name");
				template = getTemplate(pageContext.getRequest(),"radioList.ftl");				
			}else if (list instanceof List){
				template = getTemplate(pageContext.getRequest(),"radioList.ftl");
			}else if (list instanceof Map){
				template = getTemplate(pageContext.getRequest(),"radioMap.ftl");
			}else {
				return SKIP_BODY;
			}
			
			Environment env = template.createProcessingEnvironment(root, out);
            env.setClassicCompatible(true);
            env.process();
            jspOut.print(out.toString());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (TemplateException e) {
			e.printStackTrace();
		}
		return EVAL_BODY_INCLUDE;
	}
	
	public String getInnerContent() {
		return innerContent;
	}
	public void setInnerContent(String innerContent) {
		this.innerContent = innerContent;
	}
	
}
