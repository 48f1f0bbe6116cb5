/*
 * Renders a date picker from datetimepicker.ftl. Before rendering, doStartTag rewrites value,
 * minDate, maxDate and startDate as text in one pattern: format, or yyyy-MM-dd when format is
 * empty. It then binds the tag as "param", so the template reads the normalized strings.
 */
package cn.com.ralvazo.utility.app.web.tagx.impl.common;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.web.tagx.Tagx;

import freemarker.core.Environment;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 *  <h3>日期选择器标签</h3>
 */
public class DateTimePickerTag extends Tagx{

	private static final long serialVersionUID = 6406201586016481959L;
	private Object value;      //日期
	private String format;			//日期格式
	private Object minDate;   //最小日期
	private Object maxDate;   //最大日期
	private String onfocus;        
	private Object startDate;    // 对话框显示时加载的时间
	
	
	public Object getValue() {
		return value;
	}


	public void setValue(Object value) {
		this.value = value;
	}


	public String getFormat() {
		return format;
	}


	public void setFormat(String format) {
		this.format = format;
	}


	public Object getMinDate() {
		return minDate;
	}


	public void setMinDate(Object minDate) {
		this.minDate = minDate;
	}


	public Object getMaxDate() {
		return maxDate;
	}


	public void setMaxDate(Object maxDate) {
		this.maxDate = maxDate;
	}


	public String getOnfocus() {
		return onfocus;
	}


	public void setOnfocus(String onfocus) {
		this.onfocus = onfocus;
	}


	public Object getStartDate() {
		return startDate;
	}


	public void setStartDate(Object startDate) {
		this.startDate = startDate;
	}


	@SuppressWarnings("unchecked")
	public int doStartTag() throws JspException {
		JspWriter out = pageContext.getOut();
		StringWriter writer = new StringWriter();
		Map root = new HashMap();
		
		SimpleDateFormat df = null;
		// One formatter serves both for parsing the String inputs and for formatting the output.
		if(Beans.strUtil.isEmpty(format)){
			df = new SimpleDateFormat("yyyy-MM-dd");
		}else{
			df = new SimpleDateFormat(format);	
		}
		try {
			//日期格式化
			
			if(value instanceof String){
				// A non-empty String is parsed and reformatted, so any text the lenient parser
				// accepts comes back in the exact pattern; an empty String is left unchanged.
				if(Beans.strUtil.isNotEmpty((String) value)){
					setValue(df.format(df.parse((String)value)));
				}
			}else{
				// Any other non-null value is cast to Date, so only String or Date inputs work
				// here.
				if(value!=null){
					setValue(df.format((Date)value));
				}
			}
			
			if(minDate instanceof String){
				if(Beans.strUtil.isNotEmpty((String) minDate)){
					setMinDate(df.format(df.parse((String)minDate)));
				}
			}else{
				if(minDate!=null){
					setMinDate(df.format((Date)minDate));
				}
			}
			
			if(maxDate instanceof String){
				if(Beans.strUtil.isNotEmpty((String) maxDate)){
					setMaxDate(df.format(df.parse((String)maxDate)));
				}
			}else{
				if(maxDate!=null){
					setMaxDate(df.format((Date)maxDate));
				}
			}
			
			if(startDate instanceof String){
				if(Beans.strUtil.isNotEmpty((String) startDate)){
					setStartDate(df.format(df.parse((String)startDate)));
				}
			}else{
				if(startDate!=null){
					setStartDate(df.format((Date)startDate));
				}
			}
			
		} catch (ParseException e) {
			// One try covers all four fields: a parse failure leaves that field and the ones after
			// it unconverted, and rendering still proceeds.
			e.printStackTrace();
		}
		// The tag is bound only after conversion, so the template sees the formatted strings.
		root.put("param", this);
		try {
			Template template = super.getTemplate(pageContext.getRequest(), "datetimepicker.ftl");
			Environment env =  template.createProcessingEnvironment(root, writer);
			
			// Classic-compatible mode renders unset dates as empty text.
			env.setClassicCompatible(true);
			env.process();
			out.print(writer.toString());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (TemplateException e) {
			e.printStackTrace();
		}
		// Returns 1 even when the template failed and nothing was printed.
		return 1;
	}

}
