/*
 * Loads page access definitions and page rules from the database into in-memory caches, and finds
 * the definition that governs a servlet path. init and initRule first read the XML config from the
 * resource file and set the progname on it. That progname is passed to each DAO, so one of them
 * must run before any lookup. refreshCache splits definitions into an exact-match map and an
 * ordered list for the start_with, contains and end_with patterns. getPageDefine tries the map
 * first, then scans the list. The config and the two signing hooks set from outside are kept here
 * for callers, and saveConfig writes the config back out as XML.
 */
package cn.com.ralvazo.utility.app.filter.priv;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.enums.EnumMatchPattern;
import cn.com.ralvazo.utility.app.filter.priv.config.ConfigPriv;
import cn.com.ralvazo.utility.app.filter.priv.impl.dao.PrivPageDefineDao;
import cn.com.ralvazo.utility.app.filter.priv.impl.dao.PrivPageRuleDao;
import cn.com.ralvazo.utility.app.filter.priv.impl.vo.config.PageFilterConfigVo;
import cn.com.ralvazo.utility.app.filter.priv.impl.vo.search.PrivPageDefineSvo;
import cn.com.ralvazo.utility.app.filter.priv.impl.vo.search.PrivPageRuleSvo;
import cn.com.ralvazo.utility.app.filter.priv.impl.vo.table.TprivPageDefineVo;
import cn.com.ralvazo.utility.app.filter.priv.impl.vo.table.TprivPageRuleVo;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 权限检查的核心中心
 * 
 *
 */
public class PrivCheckCenter {
	//权限过滤器的配置
	private PageFilterConfigVo config = new PageFilterConfigVo();
	
	/**
	 * Exact-match definitions keyed by page name. Rows arrive in descending list_order and put
	 * overwrites, so when a name is repeated the row with the smallest list_order wins.
	 */
	private Map<String, TprivPageDefineVo> equalsPageDefine = new HashMap<String, TprivPageDefineVo>();
	/**
	 * Pattern definitions kept in query order (descending list_order), which is the order
	 * getPageDefine tries them in, so the first match found wins.
	 */
	private List<TprivPageDefineVo> startContainsPageDefine = new ArrayList<TprivPageDefineVo>();
	private IGetAccessCheckSignKey getAccessCheckSignKey = null;
	private IPrivAccessCheckSign privAccessCheckSign = null;

	/**
	 * Rules keyed by rule id, filled only by refreshRuleCache.
	 */
	private Map<Integer, TprivPageRuleVo> pageRules = new HashMap<>();
	
	/**
	 * Replaces any config given through setConfig with the file's contents, then loads only the
	 * definitions; initRule loads only the rules, so both calls are needed to fill both caches.
	 */
	public void init(String progname) throws Exception{
		String filename = Beans.fileUtil.getResourceFileName(ConfigPriv.privConfigFilename);
		config = (PageFilterConfigVo)Beans.xmlUtil.xmlToObject(new File(filename), "/root");
		config.setProgname(progname);
		
		refreshCache();
	}

	public void initRule(String progname) throws Exception{
		String filename = Beans.fileUtil.getResourceFileName(ConfigPriv.privConfigFilename);
		config = (PageFilterConfigVo)Beans.xmlUtil.xmlToObject(new File(filename), "/root");
		config.setProgname(progname);

		refreshRuleCache();
	}

	
	
	/**
	 * 根据servletPath返回匹配的权限定义信息
	 * @param servletPath
	 * @return
	 */
	public TprivPageDefineVo getPageDefine(String servletPath){
		TprivPageDefineVo defineVo = null;
		
		// Example: for "/api/user/list" with no exact entry, a start_with "/api/" at list_order 20
		// is scanned before a contains "user" at list_order 10, so "/api/" is returned; a path
		// matching nothing returns null.
		defineVo = equalsPageDefine.get(servletPath);
		//如果精确匹配不到，直接进行前后包含匹配
		{
			boolean beFound = false;
			if(defineVo == null){
				for(TprivPageDefineVo eachVo : startContainsPageDefine){
					// valueOf throws IllegalArgumentException if a stored pattern string is not an
					// enum constant name.
					if(EnumMatchPattern.valueOf(eachVo.getMatchPattern()) == EnumMatchPattern.start_with){
						if(servletPath.startsWith(eachVo.getPageName())){
							beFound = true;
							defineVo = eachVo;
							break;
						}
					}else if(EnumMatchPattern.valueOf(eachVo.getMatchPattern()) == EnumMatchPattern.contains){
						if(servletPath.contains(eachVo.getPageName())){
							beFound = true;
							defineVo = eachVo;
							break;
						}
					}else if(EnumMatchPattern.valueOf(eachVo.getMatchPattern()) == EnumMatchPattern.end_with){
						if(servletPath.endsWith(eachVo.getPageName())){
							beFound = true;
							defineVo = eachVo;
							break;
						}
					}
				}
				if(beFound){
					return defineVo;
				}else{
					return null;
				}
			}
			return defineVo;
		}
	}

	public TprivPageRuleVo getPageRule(int ruleId) {
		// Returns null for an id that was never loaded.
		if (pageRules.containsKey(ruleId)) {
			return pageRules.get(ruleId);
		}

		return null;
	}

	//刷新缓存
	public void refreshCache() throws SQLException{
		// Both caches are emptied first so that rows deleted from the table do not survive the
		// reload; a row whose pattern is none of the four listed is not cached at all.
		equalsPageDefine.clear();
		startContainsPageDefine.clear();
		//加载所有包含的资源，并进行缓存
		{
			PrivPageDefineSvo svo = new PrivPageDefineSvo();
			//第一个缓存的是排序序号大的
			svo.setOrderby("list_order desc");
			//不要进行分页查询
			svo.setNeedPaging(false);
			
			List<TprivPageDefineVo> allDefine = new PrivPageDefineDao(config.getProgname()).queryBySvo(svo);
			for(TprivPageDefineVo ppdVo : allDefine){
				if(EnumMatchPattern.valueOf(ppdVo.getMatchPattern()) == EnumMatchPattern.equals){
					equalsPageDefine.put(ppdVo.getPageName(), ppdVo);
				}else if(EnumMatchPattern.valueOf(ppdVo.getMatchPattern()) == EnumMatchPattern.start_with
						|| EnumMatchPattern.valueOf(ppdVo.getMatchPattern()) == EnumMatchPattern.contains
						|| EnumMatchPattern.valueOf(ppdVo.getMatchPattern()) == EnumMatchPattern.end_with){
					startContainsPageDefine.add(ppdVo);
				}
			}
		}
	}

	public void refreshRuleCache() throws SQLException {
		pageRules.clear();

		//加载所有规则列表
		{
			// Rules are loaded in whatever order the DAO returns them, and a repeated rule id
			// keeps the last row.
			PrivPageRuleSvo svo = new PrivPageRuleSvo();
			//不要进行分页查询
			svo.setNeedPaging(false);

			List<TprivPageRuleVo> allRules = new PrivPageRuleDao(config.getProgname()).queryBySvo(svo);
			for(TprivPageRuleVo tprivPageRuleVo : allRules){
				pageRules.put(tprivPageRuleVo.getRuleId(), tprivPageRuleVo);
			}
		}
	}
	
	public void saveConfig(String filename) throws Exception{
		byte[] data = Beans.xmlUtil.objectToXmlByte("root", config, ConfigPriv.xmlConfig);
		String lfilename = Beans.fileUtil.getResourceFileName(filename);
		// Prints the resolved path to standard output before writing.
		System.out.println(lfilename);
		Beans.fileUtil.writeFile(lfilename, data, false);
	}
	
	public void saveConfig() throws Exception{
		// Writes to the same default file that init and initRule read from.
		saveConfig(ConfigPriv.privConfigFilename);
	}

	public PageFilterConfigVo getConfig() {
		return config;
	}
	public void setConfig(PageFilterConfigVo config) {
		this.config = config;
	}

	public IGetAccessCheckSignKey getGetAccessCheckSignKey() {
		return getAccessCheckSignKey;
	}

	public void setGetAccessCheckSingKey(
			IGetAccessCheckSignKey getAccessCheckSignKey) {
		this.getAccessCheckSignKey = getAccessCheckSignKey;
	}

	public static void main( String[] args ){
		try{
			// Builds a config with only the two error pages set and saves it to the default file.
			PrivCheckCenter center = new PrivCheckCenter();
			PageFilterConfigVo configVo = new PageFilterConfigVo();
			configVo.setPrivErrorPage("/error/priv_error.jsp");
			configVo.setAccessErrorPage("/error/priv_error.jsp");
			center.setConfig(configVo);
			center.saveConfig();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public IPrivAccessCheckSign getPrivAccessCheckSign() {
		return privAccessCheckSign;
	}

	public void setPrivAccessCheckSign(IPrivAccessCheckSign privAccessCheckSign) {
		this.privAccessCheckSign = privAccessCheckSign;
	}
	
	
}
