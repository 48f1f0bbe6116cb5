/*
 * Renders one checkbox by processing checkbox.ftl with the tag bound as "param", so the template
 * reads value, fieldKey and fieldValue through the getters. The rendered result is then printed to
 * the page.
 */
package cn.com.ralvazo.utility.app.web.tagx.impl.common;

import cn.com.ralvazo.utility.app.web.tagx.Tagx;

import freemarker.core.Environment;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 *  <h3>复选标签</h3>
 */
public class CheckboxTag extends Tagx {

	private static final long serialVersionUID = -405552334678660930L;
	
	/**
	 * Primitive, so an omitted attribute renders as false.
	 */
	private boolean value;
	private String fieldKey;
	private String fieldValue;

	public boolean getValue() {
		return value;
	}


	public void setValue(boolean value) {
		this.value = value;
	}


	public String getFieldValue() {
		return fieldValue;
	}


	public void setFieldValue(String fieldValue) {
		this.fieldValue = fieldValue;
	}


	@SuppressWarnings("unchecked")
	public int doStartTag() throws JspException {
		JspWriter out = pageContext.getOut();
		StringWriter writer = new StringWriter();
		Map root = new HashMap();
		root.put("param", this);

		try {
			// The template is fetched again on every call, using the current request and the file
			// name.
			Template template = super.getTemplate(pageContext.getRequest(), "checkbox.ftl");
			Environment env =  template.createProcessingEnvironment(root, writer);
			// Missing values render as empty text rather than failing.
			env.setClassicCompatible(true);
			env.process();
			out.print(writer.toString());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (TemplateException e) {
			e.printStackTrace();
		}
		// 1 is Tag.EVAL_BODY_INCLUDE; it is returned even when rendering failed and nothing was
		// printed.
		return 1;
	}


	public String getFieldKey() {
		return fieldKey;
	}


	public void setFieldKey(String fieldKey) {
		this.fieldKey = fieldKey;
	}

}
