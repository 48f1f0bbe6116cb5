/*
 * Builds the client-side validation script in layers, with each method wrapping the one below it.
 * validateRules emits the rules array, settings adds a settings object that names that array,
 * initValidator wraps both in a document-ready block that creates EV on the form, and entire adds
 * a submit handler inside that block. Messages go through the config's converter, or through
 * ValidateMsgConverter when none is set.
 */
package cn.com.ralvazo.utility.app.web.validator.impl;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.web.validator.IMsgConverter;
import cn.com.ralvazo.utility.app.web.validator.JsValidatorAdapter;
import cn.com.ralvazo.utility.app.web.validator.impl.enums.EnumCheckOp;
import cn.com.ralvazo.utility.app.web.validator.impl.vo.JsValidateConfigVo;
import cn.com.ralvazo.utility.app.web.validator.impl.vo.table.EuValidatorVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsValidatorImpl implements JsValidatorAdapter {
	/**
	 * Demo that prints the full script for two sample rules on form #form1.
	 */
	public static void main(String[] args) {
		List<EuValidatorVo> rules=new ArrayList<EuValidatorVo>();
		EuValidatorVo euVo=new EuValidatorVo();
		euVo.setVid(1);
		euVo.setJquerySelector("#name");
		euVo.setDealValue("value");
		euVo.setValidatorOp("matchRegx");
		euVo.setParam1("regName1");
		euVo.setParam2("20");
		euVo.setTips("长度范围6~20");
		euVo.setError("用户名长度不在6~20之间");
		rules.add(euVo);
		
		EuValidatorVo euVo2=new EuValidatorVo();
		euVo2.setVid(2);
		euVo2.setJquerySelector("#repwd");
		euVo2.setDealValue("value");
		euVo2.setValidatorOp("eq");
		euVo2.setParam1("#pwd");		
		euVo2.setTips("{\"cn\":\"与密码一致\",\"en\",\"Equal to password}");
		euVo2.setError("{\"cn\":\"与密码不一致\",\"en\":\"Not equal to password\"}");
		rules.add(euVo2);
		
		JsValidateConfigVo config=new JsValidateConfigVo();
		config.setFormSelector("#form1");
		
		Map<String,String> regxMap=new HashMap<String,String>();
		regxMap.put("regName1", "/^-?\\d+(\\.\\d+)?$/");
		
		JsValidatorImpl obj=new JsValidatorImpl();
		System.out.println(obj.entire(rules, config));
	}

	@Override
	public String validateRules(List<EuValidatorVo> rules,JsValidateConfigVo config) {
		// Each rule appends one object literal that ends in a comma, and the trailing comma is
		// trimmed after the loop. rules must not be null, since it is iterated directly.
		StringBuffer rulesBuffer=new StringBuffer("var validateRules=[");
		
		String tips;
		String errs;
		
		for(EuValidatorVo validatorVo:rules){

			// Rules with no selector produce no entry at all, so they never reach the page.
			if(Beans.strUtil.isEmpty(validatorVo.getJquerySelector())){
				continue;
			}
			
			String validatorOp=validatorVo.getValidatorOp();
			
			rulesBuffer.append("\n\t{rid:").append(validatorVo.getVid()).append(",");
			rulesBuffer.append("selector:\"").append(validatorVo.getJquerySelector()).append("\",");
			rulesBuffer.append("validateType:\"").append(validatorVo.getValidatorOp()).append("\",");
			rulesBuffer.append("valueType:\"").append(validatorVo.getDealValue()).append("\",");
			
			// A regex rule writes the script form of its regx record unquoted, as a literal, so
			// that record must already be attached (ValidatorCenterImpl.init does this). Every
			// other operation gets a quoted string.
			if(EnumCheckOp.MATCHREGX.toString().equalsIgnoreCase(validatorOp)){
				
				rulesBuffer.append("param1:").append(validatorVo.getRegx().getJsRegx()).append(",");
			}else{
				rulesBuffer.append("param1:\"").append(getFinalParam1Value(validatorVo)).append("\",");
			}
			
			rulesBuffer.append("param2:\"").append(getFinalParam2Value(validatorVo)).append("\",");
			
			IMsgConverter converter=config.getMsgConverter();
			if(converter==null){
				converter=new ValidateMsgConverter();
			}
			
			// Converted messages are appended without added quotes, because the converter returns
			// either a quoted string or an unchanged {...} object.
			tips=validatorVo.getTips();
			tips=converter.convert(tips);
			rulesBuffer.append("tipMsg:").append(tips).append(",");
			
			errs=validatorVo.getError();
			errs=converter.convert(errs);
			rulesBuffer.append("errMsg:").append(errs).append("},");
			
		}
		String validateRules=rulesBuffer.toString();
		// With no rules emitted, the buffer ends in "[" and becomes "var validateRules=[];".
		// Otherwise the last comma is cut and "\n];" closes the array.
		if(validateRules.endsWith(",")){
			validateRules=validateRules.substring(0,validateRules.length()-1)+"\n];";
		}else{
			validateRules=validateRules+"];";
		}
		
		return validateRules;
	}

	@Override
	public String settings(List<EuValidatorVo> rules,JsValidateConfigVo config) {
		String validateRules=validateRules(rules, config);
		StringBuffer settingBuffer=new StringBuffer();
		settingBuffer.append("var settings = {");
		settingBuffer.append("\n\tlang:\"cn\",");
		
		settingBuffer.append("\n\tshowMsg:");
		if(config.isShowMsg()){
			settingBuffer.append("true,");
		}else{
			settingBuffer.append("false,");
		}
		
		settingBuffer.append("\n\tkeyupValidate:");
		if(config.isKeyupValidate()){
			settingBuffer.append("true,");
		}else{
			settingBuffer.append("false,");
		}
		
		settingBuffer.append("\n\tallowAlert:");
		if(config.isAllowAlert()){
			settingBuffer.append("true,");
		}else{
			settingBuffer.append("false,");
		}
		
		// rules refers to the array variable by name, so that array must appear ahead of this
		// object, which the concatenation below ensures.
		settingBuffer.append("\n\trules:validateRules");
		settingBuffer.append("\n};");
		
		String settings=validateRules+"\n"+settingBuffer.toString();
		return settings;
	}

	@Override
	public String initValidator(List<EuValidatorVo> rules,JsValidateConfigVo config) {
		String declare="var EV;";

		String settings=settings(rules, config);  
		
		// EV is declared outside the ready block so the submit handler added by entire reaches the
		// same instance.
		String init="EV = $(\""+config.getFormSelector()+"\").EValidate(\"init\",settings);";
		
		String validateJs=declare+"\n$(document).ready(function(){\n"+settings+"\n"+init+"\n});";
		
		return validateJs;
	}

	@Override
	public String entire(List<EuValidatorVo> rules,JsValidateConfigVo config) {
		String init=initValidator(rules, config);
		String bindSubmit="$(\""+config.getFormSelector()+"\").submit(function(e){\n\treturn EV.EValidate(\"validate\",e.target);\n});";
		// initValidator's text ends in "\n});". Dropping the last three characters keeps the
		// newline, the handler is inserted, and "\n});" closes the ready block again. For example,
		// "...settings);\n});" becomes "...settings);\n" + handler + "\n});".
		String validateJs=init.substring(0,init.length()-3)+bindSubmit+"\n});";
		
		return validateJs;
	}
	
	/**
	 * Empty is judged by Beans.strUtil.isEmpty, and in that case param1Def stands in. param2 below
	 * follows the same rule.
	 */
	private String getFinalParam1Value(EuValidatorVo validatorVo){
		
		if(Beans.strUtil.isEmpty(validatorVo.getParam1())){
			return validatorVo.getParam1Def();
		}else{
			return validatorVo.getParam1();
		}
	}
	
	private String getFinalParam2Value(EuValidatorVo validatorVo){
		
		if(Beans.strUtil.isEmpty(validatorVo.getParam2())){
			return validatorVo.getParam2Def();
		}else{
			return validatorVo.getParam2();
		}
	}
	
}
