/*
 * Builds, as GBK-encoded bytes, a JavaScript library that shows a captcha image with a refresh
 * button and reloads it from the VcodeServlet by JSONP. It offers two client variants: a jQuery
 * one (getJqueryVcode, imgClick, freshImg) that uses $.ajax, and a plain DOM one (getJsVcode,
 * freshJsImg, addScriptTag, changeImg) that adds a script tag. Both read the ename and item name
 * values from the page inputs whose ids they are given. The servlet root from the run
 * configuration is built into the script's request URLs.
 */
package cn.com.ralvazo.utility.app.vcode.impl.service;

import cn.com.ralvazo.utility.app.vcode.IVcodeJsProducer;
import cn.com.ralvazo.utility.app.vcode.impl.vo.common.VcodeRunInfo;

import org.apache.log4j.Logger;

public class VcodeJsProducer implements IVcodeJsProducer {

	private Logger logger = Logger.getLogger(VcodeJsProducer.class);

	@Override
	public byte[] makeVCodeJs(VcodeRunInfo runInfo, String ename) throws Exception {
		
		// 显示打码图片的js
		String servletRoot = "";
		// Any failure reading the configured servlet root is logged and rethrown with a message,
		// so no script is built without a servlet address.
		try {
			servletRoot = runInfo.getVcodeConfig().getFileUrlConfig().getServletRoot();
		} catch (Exception e) {
			logger.error("获取servletRoot失败");
			e.printStackTrace();
			throw new Exception("获取servletRoot失败", e);
		}
		StringBuilder sbText = new StringBuilder();

		sbText
				.append("function getJqueryVcode(inputDiv,imgDiv,tipDiv,btnDiv,scriptDiv,ename,item_name){");
		sbText
				.append("\t$(\"#\"+imgDiv).html('<img height=\"30px\" src=\" \">');");
		sbText
				.append("\t$(\"#\"+btnDiv).html('<input type=\"button\" value=\"\\u83b7\\u53d6\\u9a8c\\u8bc1\\u7801\"/>');");
		sbText
				.append("\tfreshImg(imgDiv,tipDiv,ename,item_name);");
		sbText
				.append("\t$(\"#\"+imgDiv).children().bind(\"click\",{imgDiv:imgDiv,tipDiv:tipDiv,ename:ename,item_name:item_name},imgClick);");
		sbText
				.append("\t$(\"#\"+btnDiv).children().bind(\"click\",{imgDiv:imgDiv,tipDiv:tipDiv,ename:ename,item_name:item_name},imgClick);");
		sbText.append("}");
		
		sbText
				.append("function imgClick(e){");
		sbText
				.append("\tvar imgDiv=e.data.imgDiv;");
		sbText
				.append("\tvar tipDiv=e.data.tipDiv;");
		sbText
				.append("\tvar ename=e.data.ename;");
		sbText
				.append("\tvar item_name=e.data.item_name;");
		sbText
				.append("\tfreshImg(imgDiv,tipDiv,ename,item_name);");
		sbText.append("}");
		
		sbText
				.append("function freshImg(imgDiv,tipDiv,ename,item_name){");
		sbText
				.append("\t$.ajax({");
		sbText
				.append("\t\tasync : false,");
		sbText
				.append("\t\turl : \""+ servletRoot +"VcodeServlet\",");
		sbText
				.append("\t\ttype : \"GET\",");
		sbText
				.append("\t\tdataType : 'jsonp',");
		sbText
				.append("\t\tjsonp : 'jsoncallback',");
		sbText
				.append("\t\tdata : {");
		sbText
				.append("\t\t\tename : $(\"#\" + ename).val(),");
		sbText
				.append("\t\t\titem_name : $(\"#\" + item_name).val(),");
		sbText
				.append("\t\t\timgDiv:imgDiv,");
		sbText
				.append("\t\t\ttipDiv:tipDiv");
		sbText
				.append("\t\t},");
		sbText
				.append("\t\tsuccess : function(jsonObj) {");
		// The response is an array; the first element's url becomes the image src, and its tips,
		// when not null, are shown in parentheses.
		sbText
				.append("\t\t\t$(\"#\"+imgDiv).children().eq(0).attr('src',jsonObj[0].url);");
		sbText
				.append("\t\t\tif(jsonObj[0].tips!=null){");
		sbText
				.append("\t\t\t\t$(\"#\"+tipDiv).html('('+jsonObj[0].tips+')');");
		sbText
				.append("\t\t\t}");
		sbText
				.append("\t\t}");
		sbText
				.append("\t}); ");
		sbText.append("}");
		
		
		
		
		
		
		sbText
				.append("function addScriptTag(div, src) {");
		sbText
				.append("\tvar script = document.createElement('script');");
		sbText
				.append("\tscript.setAttribute(\"type\", \"text/javascript\");");
		sbText
				.append("\tscript.src = src;");
		// All existing children of the holder div are removed first, so only the newest request
		// script stays in the page.
		sbText
				.append("\twhile (document.getElementById(div).firstChild)");
		sbText
				.append("\t\tdocument.getElementById(div).removeChild(");
		sbText
				.append("\t\t\t\tdocument.getElementById(div).firstChild);");
		sbText
				.append("\tdocument.getElementById(div).appendChild(script);");
		sbText
				.append("}");

		sbText
				.append("function getJsVcode(inputDiv,imgDiv,tipDiv,btnDiv,scriptDiv,ename,item_name){");
		// The ids are quoted into inline onclick handlers, so clicking the image or button
		// refreshes with the same arguments.
		sbText
				.append("\tdocument.getElementById(imgDiv).innerHTML='<img height=\"30px\" src=\" \" onclick=\"freshJsImg(\\''+imgDiv+'\\',\\''+tipDiv+'\\',\\''+scriptDiv+'\\',\\''+ename+'\\',\\''+item_name+'\\')\">';");
		sbText
				.append("\tdocument.getElementById(btnDiv).innerHTML='<input type=\"button\" value=\"\\u83b7\\u53d6\\u9a8c\\u8bc1\\u7801\" onclick=\"freshJsImg(\\''+imgDiv+'\\',\\''+tipDiv+'\\',\\''+scriptDiv+'\\',\\''+ename+'\\',\\''+item_name+'\\')\"/>';");
		sbText
				.append("\tfreshJsImg(imgDiv,tipDiv,scriptDiv,ename,item_name);");
		sbText.append("}");

		sbText
				.append("function freshJsImg(imgDiv,tipDiv,scriptDiv,ename,item_name){");
		sbText
				.append("\tvar a=document.getElementById(ename).value;");
		sbText
				.append("\tvar b=document.getElementById(item_name).value;");
		// The request uses jsoncallback=changeImg, so the servlet's response script is expected to
		// call changeImg.
		sbText
				.append("\taddScriptTag(scriptDiv, \""+ servletRoot +"VcodeServlet?ename=\"+a+\"&item_name=\"+b+\"&imgDiv=\"+imgDiv+\"&tipDiv=\"+tipDiv+\"&jsoncallback=changeImg\");");
		sbText.append("}");

		sbText
				.append("function changeImg(jsonObj,imgDiv,tipDiv){");
		// Here imgDiv and tipDiv are used as element nodes, not as the id strings the other
		// functions take.
		sbText
				.append("\timgDiv.childNodes.item(0).src=jsonObj[0].url;");
		sbText
				.append("\tif(jsonObj[0].tips!=null){");
		sbText
				.append("\t\ttipDiv.innerHTML='('+jsonObj[0].tips+')';");
		sbText.append("\t}");

		sbText.append("}");

		// GBK encoding may throw, which the declared Exception covers.
		return sbText.toString().getBytes("GBK");
	}
}
