/*
 * Renders a time-picker field through the timepicker.ftl FreeMarker template. doStartTag prints
 * its attributes to standard output and normalises value and startTime through an HH:mm parser. It
 * clamps the hour range and step sizes to fixed bounds, then passes the tag as "param" so the
 * template reads the cleaned values. initHour and initMinute have no setters and are filled only
 * from a parsable value.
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
 * 
 * TimePicker Tag 时间选择器
 * 
 */
public class TimePickerTag extends Tagx {

	private static final long serialVersionUID = -888750542998311493L;

	private String value;

	private int minHour = 0;

	private int maxHour = 23;

	private int stepHour = 1;

	private int stepMinute = 1;

	/**
	 * Kept as a string; any value other than 'false', in any case and including null, becomes
	 * 'true'.
	 */
	private String disableKeyboard = "true";

	private String startTime;
	
	/**
	 * Set together with initMinute only when value is non-empty and parses; on a new instance both
	 * otherwise stay null.
	 */
	private String initHour;
	
	private String initMinute;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getMinHour() {
		return minHour;
	}

	public void setMinHour(int minHour) {
		this.minHour = minHour;
	}

	public int getMaxHour() {
		return maxHour;
	}

	public void setMaxHour(int maxHour) {
		this.maxHour = maxHour;
	}

	public int getStepHour() {
		return stepHour;
	}

	public void setStepHour(int stepHour) {
		this.stepHour = stepHour;
	}

	public int getStepMinute() {
		return stepMinute;
	}

	public void setStepMinute(int stepMinute) {
		this.stepMinute = stepMinute;
	}

	public String getDisableKeyboard() {
		return disableKeyboard;
	}

	public void setDisableKeyboard(String disableKeyboard) {
		this.disableKeyboard = disableKeyboard;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getInitHour() {
		return initHour;
	}

	public String getInitMinute() {
		return initMinute;
	}

	public int doStartTag() throws JspException {
		
		System.out.println("value：" + value);
		System.out.println("minHour：" + minHour);
		System.out.println("maxHour：" + maxHour);
		System.out.println("stepHour：" + stepHour);
		System.out.println("stepMinute：" + stepMinute);
		System.out.println("disableKeyboard：" + disableKeyboard);
		System.out.println("startTime：" + startTime);
		
		JspWriter jspOut = pageContext.getOut();
		StringWriter writer = new StringWriter();
		Map<String, Object> root = new HashMap<String, Object>();
		
		// One HH:mm formatter serves both value and startTime, and all checks share one try block:
		// if value fails to parse, the hour, step and keyboard checks below are skipped and the
		// raw attributes reach the template.
		SimpleDateFormat df = new SimpleDateFormat("HH:mm");
		try {
			if (Beans.strUtil.isNotEmpty(value)) {
				Date d = df.parse(value);
				// Round-trips the text so it comes back zero-padded, e.g. '9:05' becomes '09:05'.
				setValue(df.format(d));
				initHour = Beans.dateUtil.dateToStr(d, "HH");
				initMinute = Beans.dateUtil.dateToStr(d, "mm");
			}
			if (minHour < 0 || minHour > 23) {
				setMinHour(0);
			}
			if (maxHour < 0 || maxHour > 23) {
				setMaxHour(23);
			}
			// An inverted range resets both ends, e.g. minHour 20 with maxHour 8 becomes 0 to 23.
			if (minHour > maxHour) {
				setMinHour(0);
				setMaxHour(23);
			}
			// Steps outside 1 to 12 hours or 1 to 30 minutes fall back to 1.
			if (stepHour < 1 || stepHour > 12) {
				setStepHour(1);
			}
			if (stepMinute < 1 || stepMinute > 30) {
				setStepMinute(1);
			}
			if (!"false".equalsIgnoreCase(disableKeyboard)) {
				setDisableKeyboard("true");
			} else {
				setDisableKeyboard("false");
			}
			if (Beans.strUtil.isNotEmpty(startTime)) {
				Date d = df.parse(startTime);
				// Passes the parsed start time to dateToStr with the pattern ["HH","mm"]; an
				// unparsable startTime is left as given.
				setStartTime(Beans.dateUtil.dateToStr(d, "[\"HH\",\"mm\"]"));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		root.put("param", this);
		try {
			Template template = getTemplate(pageContext.getRequest(),
					"timepicker.ftl");
			Environment env = template.createProcessingEnvironment(root, writer);
			env.setClassicCompatible(true);
			env.process();
			jspOut.print(writer.toString());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (TemplateException e) {
			e.printStackTrace();
		}
		return EVAL_BODY_INCLUDE;
	}

}
