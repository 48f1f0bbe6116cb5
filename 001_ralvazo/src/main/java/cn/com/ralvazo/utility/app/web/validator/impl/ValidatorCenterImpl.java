/*
 * Loads validation rule groups from the database and serves them by group name, both for
 * server-side checks and for generating page scripts. init fills the static rulesMap and resolves
 * each regex rule's pattern record so that script generation can print it. validateMap,
 * validateBean and getValidateJs only read from rulesMap, so init must run first, or they receive
 * null rules for every name.
 */
package cn.com.ralvazo.utility.app.web.validator.impl;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.web.validator.AbstractJavaValidator;
import cn.com.ralvazo.utility.app.web.validator.IJsCodeGenerator;
import cn.com.ralvazo.utility.app.web.validator.IValidatorCenter;
import cn.com.ralvazo.utility.app.web.validator.exception.ValidateFailedException;
import cn.com.ralvazo.utility.app.web.validator.impl.dao.EuValidatorDao;
import cn.com.ralvazo.utility.app.web.validator.impl.dao.EuValidatorGroupDao;
import cn.com.ralvazo.utility.app.web.validator.impl.dao.EuValidatorRegxDao;
import cn.com.ralvazo.utility.app.web.validator.impl.db.ValidateDb;
import cn.com.ralvazo.utility.app.web.validator.impl.enums.EnumCheckOp;
import cn.com.ralvazo.utility.app.web.validator.impl.enums.EnumJsValidateOutputInfo;
import cn.com.ralvazo.utility.app.web.validator.impl.vo.JsValidateConfigVo;
import cn.com.ralvazo.utility.app.web.validator.impl.vo.data.ValidateResultVo;
import cn.com.ralvazo.utility.app.web.validator.impl.vo.table.EuValidatorGroupVo;
import cn.com.ralvazo.utility.app.web.validator.impl.vo.table.EuValidatorRegxVo;
import cn.com.ralvazo.utility.app.web.validator.impl.vo.table.EuValidatorVo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ValidatorCenterImpl implements IValidatorCenter {
    public ValidatorCenterImpl() {
    }
    
    /**
     * These DAOs are created in init and stay null until it runs.
     */
    private EuValidatorDao euValidatorDao;
    private EuValidatorGroupDao euValidatorGroupDao;
    private EuValidatorRegxDao euValidatorRegxDao;
    
    /**
     * Shared by every instance and keyed by group ename. Each init merges new groups in without
     * clearing earlier entries, and a repeated ename replaces the old list.
     */
    public static Map<String, List<EuValidatorVo>> rulesMap=new HashMap<String, List<EuValidatorVo>>();

	/**
	 * Loads the active groups and their rules into rulesMap. Any exception is rethrown unchecked,
	 * and rulesMap is changed only once every group has loaded, so a failed load adds nothing.
	 */
	@Override
	public void init(String progName){
		
		try {
			
			ValidateDb.init(progName);

			// 规则组到规则映射
			euValidatorDao = new EuValidatorDao(progName);
			euValidatorGroupDao = new EuValidatorGroupDao(progName);
		    euValidatorRegxDao = new EuValidatorRegxDao(progName);
		    
			String sql = "select * from eu_validator_group where state=0";
			// Only groups with state 0 are loaded. Rules inside them are likewise filtered on
			// state 0 and ordered by vid, which sets the order of the emitted script array.
			List<EuValidatorGroupVo> groups = euValidatorGroupDao.queryBySql(sql,new ArrayList());
			Map<String, List<EuValidatorVo>> loaded = new HashMap<String, List<EuValidatorVo>>();

			for (EuValidatorGroupVo groupVo : groups) {
				String sql2 = "select * from eu_validator where group_id=? and state=0 order by vid";
				List<Object> params2 = new ArrayList<Object>();
				params2.add(groupVo.getGroupId());
				List<EuValidatorVo> validatorVos = euValidatorDao.queryBySql(sql2, params2);
				
				//载入验证提取正则表达式
				for(EuValidatorVo euValidatorVo:validatorVos){
					// Regex key resolution mirrors the script generator: param1 first, then
					// param1Def when param1 is empty. With neither set, the whole load fails.
					if(euValidatorVo.getValidatorOp().equalsIgnoreCase(EnumCheckOp.MATCHREGX.toString())){
						String regxEname=euValidatorVo.getParam1();
						if(Beans.strUtil.isEmpty(regxEname)){
							regxEname=euValidatorVo.getParam1Def();
						}
						
						if(Beans.strUtil.isEmpty(regxEname)){
							throw new ValidateFailedException("必须指定正则验证的表达式(param1或param1_def字段引用eu_validator_regx表主键).");
						}
						
						// The found record is attached to the rule so that JsValidatorImpl can
						// read its script form later.
						EuValidatorRegxVo regxVo=euValidatorRegxDao.findByKey(regxEname);
						
						euValidatorVo.setRegx(regxVo);
					}					
				}

				String ename = groupVo.getEname();
				// If two groups share the same ename, only the later group's rules remain.
				loaded.put(ename, validatorVos);
			}
			rulesMap.putAll(loaded);

		} catch (Exception e) {
			throw new RuntimeException(e);
		}	
	}

	@Override
	public ValidateResultVo validateMap(AbstractJavaValidator validator,
			String ename, Map<String, Object> validateMap)
			throws ValidateFailedException, SQLException {
		// An ename that was never loaded gives null here, and that null is passed as-is to the
		// validator.
		List<EuValidatorVo> rules = rulesMap.get(ename);
		return validator.validateMap(validateMap, rules);
	}

	@Override
	public ValidateResultVo validateBean(AbstractJavaValidator validator,
			String ename, Object bean)
			throws ValidateFailedException, SQLException {
		// The bean is flattened the same way Validator does it, then checked like a map.
		Map<String,Object> validateMap=Beans.reflectUtil.obj2Map(bean);
		return validateMap(validator,ename, validateMap);
	}

	@Override
	public String getValidateJs(IJsCodeGenerator jsCodeGenerator,
			String ename, JsValidateConfigVo config)
			throws ValidateFailedException, SQLException {
		List<EuValidatorVo> rules = rulesMap.get(ename);
		return jsCodeGenerator.generate(rules, config);
	}
	
	/**
	 * Demo that loads a program's rules, then prints the full script for group "testgroup" on form
	 * #form1.
	 */
	public static void main(String[] args) throws Exception {
		String progName="cms6";

		IValidatorCenter center=new ValidatorCenterImpl();
    	center.init(progName);

    	JsValidateConfigVo config=new JsValidateConfigVo();
    	config.setFormSelector("#form1");
    	config.setOutputInfo(EnumJsValidateOutputInfo.ENTIRE);
    	String js=center.getValidateJs(new JsCodeGenerator(), "testgroup", config);
    	System.out.println(js);
	}

}
