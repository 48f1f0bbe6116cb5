package cn.com.ralvazo.utility.app.web.validator;

import cn.com.ralvazo.utility.app.web.validator.impl.vo.JsValidateConfigVo;
import cn.com.ralvazo.utility.app.web.validator.impl.vo.table.EuValidatorVo;

import java.util.List;

/***
 * jquery.validator 生成器接口
 */
public interface JsValidatorAdapter {
	/**
	 * 初始化Validator方法
	 * ex: $.validator.addMethod("checkEnname",function(value, element) {
			return this.optional(element) || /^(([A-Za-z]-)|(_)|(\d)|([u4e00-\u9fa5]))+$/.test(value);
		},"请输入栏目英文名称");
	 * @param validatorVos
	 * @param configVo
	 * @return
	 */
	String initValidator(List<EuValidatorVo> validatorVos, JsValidateConfigVo configVo);
	

	/**
	 * 配置方法
	 * 	$("#"+formName).validate({
		   rules: {4
			   content_catid_open:{
				  required: true,
				  number_leaf_ctl: true,
				  number_specid_ctl:true        
			  }
		  },
		  messages: {
		      content_settings_column:{        
		      	  required:"请选择所在栏目"
		      }
		  },
		  errorPlacement:function(error,element){
		  	$("#content_catid").html("");
			var errorHtml = "<br/><label class=\"cls_error\" id=\"cmd\" style=\" display: inline-block; float: left;\">"+error.html()+"</label>";
			$("#content_catid").html(errorHtml);
			this.updateErrorList(error, element);
		  },
		  debug: true
	   });
	 * @param validatorVos
	 * @param configVo
	 * @return
	 */
	String settings(List<EuValidatorVo> validatorVos, JsValidateConfigVo configVo);
	
	/**
	 * 校验规则方法
	 * ex: content_settings_column:{        
	      	                         required:"请选择所在栏目",       
	                             }
	 * @param validatorVos
	 * @param configVo
	 * @return
	 */
	String validateRules(List<EuValidatorVo> validatorVos, JsValidateConfigVo configVo);
	
	/**
	 * 聚合,直接生成可用js
	 * @param validatorVos
	 * @param configVo
	 * @return
	 */
	String entire(List<EuValidatorVo> validatorVos, JsValidateConfigVo configVo);
}
