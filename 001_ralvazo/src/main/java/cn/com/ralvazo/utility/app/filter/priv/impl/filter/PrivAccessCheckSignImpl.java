/*
 * Checks a request's checksum against the parameter names a page definition lists in checkFields.
 * On the first check for a page name, maintainsCheckFieldsMap splits checkFields into names and
 * caches them in a static map. Each entry point then looks up the cached names, copies them into a
 * list, and passes the list, the seed and the parameter values to the checksum service from
 * AppBeans. The two entry points differ only in where the values come from: the live servlet
 * request, or a map the caller has already built.
 */
package cn.com.ralvazo.utility.app.filter.priv.impl.filter;

import cn.com.ralvazo.utility.AppBeans;
import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.filter.priv.IPrivAccessCheckSign;
import cn.com.ralvazo.utility.app.filter.priv.config.ConfigPriv;
import cn.com.ralvazo.utility.app.filter.priv.impl.vo.table.TprivPageDefineVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class PrivAccessCheckSignImpl implements IPrivAccessCheckSign {
	/**
	 * Filled on first use of each page name and never refreshed, so a later change to checkFields
	 * is not seen until restart. The map is a synchronized wrapper around a HashMap.
	 */
	private static Map<String,String[]> checkFieldsMap = Collections.synchronizedMap(new HashMap<String,String[]>());
	
	public boolean getAccessCheckSignKey(HttpServletRequest request,String seed,TprivPageDefineVo privPageDefineVo  ) throws Exception{
		//先维护一下checkFields的数据
		maintainsCheckFieldsMap(privPageDefineVo);
		String pageName = privPageDefineVo.getPageName();

		// getParameter gives only the first value of a parameter that repeats, so any later values
		// are not checked.
		Map map = new HashMap();
		Enumeration em = request.getParameterNames(); 
	    while(em.hasMoreElements()){ 
	    	String paramName = (String)em.nextElement(); 
	      	map.put(paramName, request.getParameter(paramName));
	    }
        // This is never null here: the call above stored an array for this page name, which is
        // empty when checkFields is blank.
        String[] keys = checkFieldsMap.get(pageName);
        List<String> fieldsList = new ArrayList<String>();
        for(String key:keys){
        	fieldsList.add(key);
        }
		return AppBeans.checkSumCenter().validateCheckSum(fieldsList, seed, map);		
	}
	
	/**
	 * Works the same as the request variant, but the caller supplies the parameter map, so nothing
	 * is read from the servlet request.
	 */
	public boolean getAccessCheckSignKey(Map<String,String> params,String seed,TprivPageDefineVo privPageDefineVo  ) throws Exception{
		//先维护一下checkFields的数据
		maintainsCheckFieldsMap(privPageDefineVo);
		String pageName = privPageDefineVo.getPageName();
		
        String[] keys = checkFieldsMap.get(pageName);
        List<String> fieldsList = new ArrayList<String>();
        for(String key:keys){
        	fieldsList.add(key);
        }
        

		return AppBeans.checkSumCenter().validateCheckSum(fieldsList, seed, params);
	}	

	
	private void maintainsCheckFieldsMap(TprivPageDefineVo privPageDefineVo) {
		String pageName  = privPageDefineVo.getPageName();
		// A page with blank checkFields is still cached as an empty array, so it is not parsed
		// again on later checks.
		if (!checkFieldsMap.containsKey(pageName)){
			if (Beans.strUtil.isNotEmpty(privPageDefineVo.getCheckFields())){
				// The split runs after trim, which strips whitespace only from the ends of the
				// whole string, so spaces around a separator stay in the names; String.split also
				// reads checkFieldsSep as a regular expression.
				String[] paramNames = privPageDefineVo.getCheckFields().trim().split(ConfigPriv.checkFieldsSep);
				checkFieldsMap.put(pageName,paramNames);
			}else{
				checkFieldsMap.put(pageName,new String[0]);
			}
		}
	}

}
