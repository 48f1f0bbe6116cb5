/*
 * Writes a fresh random token into the page: each doStartTag draws a new number, stores it as
 * value, and renders token.ftl with the tag as "param".
 */
package cn.com.ralvazo.utility.app.web.tagx.impl.common;

import cn.com.ralvazo.utility.app.web.tagx.Tagx;

import freemarker.core.Environment;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.io.StringWriter;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * 创建token标签
 * 
 */
public class TokenTag extends Tagx {
	private static final long serialVersionUID = 5198854457428860784L;
	/**
	 * One generator shared by every instance of the tag.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();
	// token值
	private String value;

	public int doStartTag() throws JspException {

		JspWriter jspOut = pageContext.getOut();
		StringWriter out = new StringWriter();
		
		// Masking with Long.MAX_VALUE clears the sign bit, so the token is a non-negative decimal
		// string from 0 to 9223372036854775807; a new one replaces the old on every render.
		setValue(String.valueOf(RANDOM.nextLong() & Long.MAX_VALUE));
		
		// 设置FreeMarker
		Map<String, Object> root = new HashMap<String, Object>();
		root.put("param", this);

		try {
			Template template = getTemplate(pageContext.getRequest(),"token.ftl");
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

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
