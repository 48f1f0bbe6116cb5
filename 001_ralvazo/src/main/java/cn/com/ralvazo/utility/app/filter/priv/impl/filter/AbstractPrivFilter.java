/*
 * Servlet filter that gates each request by the page definition registered for its servlet path.
 * After a subclass session hook, it runs the page's access check (session, token, signature,
 * session-or-token, or none) and, if the page requires it, an operation-level permission check
 * whose object values come from request parameters; only then does the request go down the chain.
 * Subclasses decide how users, logins, tokens and permissions are resolved. Unknown paths are
 * either rejected or inserted into the page table with the cache refreshed. Known failures are
 * forwarded to configured error pages, and the DAO statistics reset at the start are logged at the
 * end.
 */
package cn.com.ralvazo.utility.app.filter.priv.impl.filter;

import cn.com.ralvazo.utility.AppBeans;
import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.enums.EnumAccessCheckMode;
import cn.com.ralvazo.utility.app.filter.priv.IPkPrivDeal;
import cn.com.ralvazo.utility.app.filter.priv.config.ConfigPriv;
import cn.com.ralvazo.utility.app.filter.priv.consts.PrivPageDefineConst;
import cn.com.ralvazo.utility.app.filter.priv.impl.common.AccessException;
import cn.com.ralvazo.utility.app.filter.priv.impl.common.PrivException;
import cn.com.ralvazo.utility.app.filter.priv.impl.common.SessionValidateException;
import cn.com.ralvazo.utility.app.filter.priv.impl.dao.PrivPageDefineDao;
import cn.com.ralvazo.utility.app.filter.priv.impl.vo.search.JsonResult;
import cn.com.ralvazo.utility.vo.Result;
import cn.com.ralvazo.utility.app.filter.priv.impl.vo.table.TprivPageDefineVo;
import cn.com.ralvazo.utility.app.syslog.SysLogger;
import cn.com.ralvazo.utility.app.web.strutsx.config.ConfigStrutsX;
import cn.com.ralvazo.utility.db.DaoBeans;
import cn.com.ralvazo.utility.db.config.ConfigDaoConst;
import cn.com.ralvazo.utility.db.impl.dao.vo.DaoAccessStatVo;
import cn.com.ralvazo.utility.file.JsonUtilConfig;

import java.io.IOException;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

/**
 * Cms权限的Filter
 */
public abstract class AbstractPrivFilter implements Filter
{
	private static SysLogger logger = SysLogger.getLogger(AbstractPrivFilter.class);
	private static SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Shared by all filter instances; incremented once per request that gets past the session
	 * hook, and read and reset by getAccessCount.
	 */
	protected static long accessCount = 0l;
	/**
	 * Value from isLogin that loginValidate turns into the session-expired message; other
	 * non-empty values are matched to further codes or used as the message.
	 */
	public static String LOGIN_FAIL_NO_SESSION="login_fail_no_session";
	public static String LOGIN_FAIL_MORE_PLACE="login_fail_more_place";
	/**
	 * Pages whose description equals this, ignoring case, get a failed token written as a JSON
	 * object with Code and Result keys instead of the serialized Result.
	 */
	private static String SUB_HUB_API_ID = "subhubapi";
	/**
	 * 获取userId
	 * @param req 取userId的放方法因为各个项目放的session是不一样的，所以这里提供一个方法
	 * @return
	 * @throws Exception 
	 */
	public abstract int getUserId(HttpServletRequest req) throws Exception;
	
	/**
	 * 根据参数，检查是否有权限
	 * @param userId 
	 * @param objectNameValue 
	 * @param operName 
	 * @return 
	 * @throws Exception 
	 */
	public abstract boolean hasPriv(HttpServletRequest req,int userId,List<String> objectNameValue, String objName, String operName) throws Exception;
	
	/**
	 * 确认是否达到权限校验，如果达不到就抛异常AccessException
	 *   
	 * @param userId 
	 * @param objectNameValue 
	 * @param operName 
	 * @throws Exception 
	 */
	public abstract void confirmPriv(HttpServletRequest req,int userId,List<String> objectNameValue, String objName, String operName) throws Exception;
	
	/**
	 * 确认pk权限
	 * @param userId
	 * @param pageVo
	 * @throws Exception
	 */
	public abstract void confirmPkPriv(HttpServletRequest req,int userId,List<String> objectNameValue, TprivPageDefineVo pageVo) throws Exception;
	
	/**
	 * Handler instances keyed by fully qualified class name, filled lazily by getPkPrivByDealClass
	 * and reused on later lookups.
	 */
	private static Map<String,IPkPrivDeal> dealObject = new HashMap<String, IPkPrivDeal>();
	/**
	 * Returns the cached handler, or loads the class, creates it through its no-argument
	 * constructor and caches it; a class that is not an IPkPrivDeal fails with ClassCastException
	 * before anything is cached.
	 */
	public synchronized IPkPrivDeal getPkPrivByDealClass(String privDealClass) throws InstantiationException, IllegalAccessException, ClassNotFoundException
	{
		if(dealObject.containsKey(privDealClass))
		{
			IPkPrivDeal iPkPrivDeal = dealObject.get(privDealClass);
			return iPkPrivDeal;
		}
		Class<?> forName = Class.forName(privDealClass);
		IPkPrivDeal iPkPrivDeal = (IPkPrivDeal) forName.newInstance();
		dealObject.put(privDealClass, iPkPrivDeal);
		return iPkPrivDeal;
	}
	
	
	
	
	
	/**
	 * session校验
	 * @param req
	 * @throws Exception
	 */
	public abstract String isLogin(HttpServletRequest req) throws Exception;
	
	/**
	 * A result code of 0 accepts the token; any other code makes doFilter write the Result as JSON
	 * and stop.
	 */
	public abstract Result<String> isToken(HttpServletRequest req,TprivPageDefineVo pageVo) throws Exception;
	
	public abstract String getResultVo(int connectFlag) throws Exception;
	
	/***
	 * 增加请求数量
	 * @param request
	 * @throws Exception
	 */
	public abstract void addCmsRequest(HttpServletRequest request) throws Exception;
	
	/**
	 * 进行session校验类型处理
	 * @param req
	 * @param res
	 * @param servletPath
	 * @return
	 * @throws Exception
	 */
	public abstract String doHttpSession(HttpServletRequest req, HttpServletResponse res, String servletPath) throws Exception;
	
	/**
	 * 获取相应的参数
	 * @param request
	 * @param objectName
	 * @return
	 */
	protected String getParam(HttpServletRequest request,String objectName)
	{
		// Tries each name from objectName, split by ConfigPriv.objectNameSplite and trimmed, and
		// returns the first non-null request parameter; for "a, b" it tries a, then b. A null
		// objectName gives the empty string.
		String result="";
		if(objectName!=null)
		{
			String[] objNames = objectName.split(ConfigPriv.objectNameSplite);
			for (String s : objNames) 
			{
				String temp = s.trim();
				result = request.getParameter(temp);
				if(result!=null)
					return result;
			}
			// Here result holds the last lookup, which is null, or the empty string if the split
			// produced no names.
			return result;
		}
		return result;
	}
	
	/**
	 * Ends a failed login check. Requests that carry the JSON parameter get a body written and the
	 * writer closed; all others get a SessionValidateException, whose message doFilter shows on
	 * the session error page.
	 */
	protected void loginValidate(HttpServletRequest req,HttpServletResponse res,String resultUrl) throws IOException, Exception
	{
		// 1、判断返回的是否是Json
		if(req.getParameter(ConfigPriv.defaultJsonParam) != null)
		{
			String paramValue = req.getParameter(ConfigPriv.defaultJsonParam);
			// The parameter value picks the format: matching defaultJsonReturnStr, ignoring case,
			// writes the plain noLogin text, and any other value writes a JsonResult with
			// filterMsg noLogin.
			if(paramValue.equalsIgnoreCase(ConfigPriv.defaultJsonReturnStr))
			{
				res.getWriter().write(ConfigPriv.noLogin);
			}
			else
			{
				res.setHeader("Content-Type", "application/Json");
				JsonResult result = new JsonResult();
				result.setFilterMsg("noLogin");
				res.getWriter().write(Beans.jsonUtil.objectToJson(result,new JsonUtilConfig()));
			}
			res.getWriter().flush();
			res.getWriter().close();
			return;
		}
		
		// Known codes map to fixed messages; an unrecognized value becomes the exception message
		// itself.
		if(LOGIN_FAIL_NO_SESSION.equals(resultUrl))
		{
			throw new SessionValidateException("您的未操作时间过长登录已经失效，10秒钟后将会为您自动跳转到登录页面...");
		}
		else if("user_freeze".equals(resultUrl))
		{
			throw new SessionValidateException("您已经被冻结，10秒钟后将会为您自动跳转到登录页面...");
		}
		else if("user_del".equals(resultUrl))
		{
			throw new SessionValidateException("您的用户不存在，10秒钟后将会为您自动跳转到登录页面...");
		}
		else
		{
			throw new SessionValidateException(resultUrl);
		}
	}
	
	
	public void doFilter(ServletRequest request, ServletResponse response,FilterChain chain) throws IOException, ServletException 
	{
		//统计功能
		DaoBeans.accessStat().set(new DaoAccessStatVo());
		
		
		HttpServletRequest req = (HttpServletRequest)request;
		HttpServletResponse res = (HttpServletResponse)response;
		String servletPath = req.getServletPath();
		String url = req.getRequestURL().toString();
		// Stays 0 unless a check calls getUserId, so the statistics log shows 0 for pages with
		// neither check.
		int userId = 0;
		try 
		{
			// The subclass may answer the request itself; "redirect" means it did, so the filter
			// stops without counting or checking.
			String resultRedirect = doHttpSession(req, res, servletPath);
			if("redirect".equals(resultRedirect))
			{
				return;
			}
			
			accessCount++;
			// 取页面定义
			TprivPageDefineVo pageVo = AppBeans.getPrivCheckCenter().getPageDefine(servletPath);
			if(pageVo!=null)
			{
				if(pageVo.getCheckAccess()==1)  //1.访问校验
			    {
					// valueOf throws IllegalArgumentException for a mode name outside the enum;
					// that reaches the generic catch and becomes a ServletException instead of an
					// error page.
					switch (EnumAccessCheckMode.valueOf(pageVo.getAccessCheckMode())) 
					{
						case session:	// session检查
							String resultUrl = isLogin(req);
							// A non-empty return is a failure code or message; empty means the
							// user is logged in.
							if(Beans.strUtil.isNotEmpty(resultUrl))
							{
								loginValidate(req, res, resultUrl);
								return;
							}
							break;
						// eedit_token falls through and shares the token check.
						case eedit_token:
						case token:
							Result<String> token = isToken(req, pageVo);
							// Any non-zero code rejects the request: CORS headers and UTF-8 are
							// set so cross-origin callers can read the JSON body, the writer is
							// closed and the chain is skipped.
							if(token.getCode()!=0)
							{
								((HttpServletResponse)response).setHeader("Content-Type", "application/json");
								((HttpServletResponse)response).setHeader("Access-Control-Allow-Origin", "*");
								((HttpServletResponse)response).setHeader("Access-Control-Allow-Methods", "get,put,post");
								((HttpServletResponse)response).setHeader("Access-Control-Max-Age", "60");
								((HttpServletResponse)response).setHeader("Access-Control-Allow-Headers",
										"X-Requested-With");
								((HttpServletResponse)response).setCharacterEncoding("UTF-8");
								String description = pageVo.getDescription();
								if(Beans.strUtil.isNotEmpty(description) && description.toLowerCase().equals(SUB_HUB_API_ID))
								{
									JSONObject jo = new JSONObject();
									jo.put("Code", token.getCode());
									jo.put("Result", token.getResult());
									response.getWriter().write(jo.toString());
								}
								else
								{
									// Other pages get the whole Result serialized by the project
									// JSON utility.
									String json = Beans.jsonUtil.objectToJson(token,new JsonUtilConfig());
									response.getWriter().write(json);
								}
								response.getWriter().flush();
								response.getWriter().close();
								logger.error("页面{"+servletPath+"}"+token.getResult());
								return ;
							}
							break;
						case sign:
							
							// The key is resolved for this request and page, then the verifier
							// checks the request against it; false becomes an AccessException and
							// the access error page.
							String key = AppBeans.getPrivCheckCenter().getGetAccessCheckSignKey().getAccessCheckSignKey(req, pageVo);
							boolean result = AppBeans.getPrivCheckCenter().getPrivAccessCheckSign().getAccessCheckSignKey(req,key,pageVo);
							if(!result)  //如果签名验证不成功
							{
								logger.error("页面{"+servletPath+"}签名验证不通过。");
								throw new AccessException("页面[{1}]签名验证不通过。",servletPath);
							}
							break;
						case session_token:
							
							// Only the presence of the API token parameter picks the check:
							// without it the request is treated as a session login, with it the
							// token path runs.
							if(req.getParameter(PrivPageDefineConst.API_TOKEN) == null)
							{
								String loginResult = isLogin(req);
								if(Beans.strUtil.isNotEmpty(loginResult))
								{
									loginValidate(req, res, loginResult);
									return;
								}
							}
							else
							{
								// api接口
								Result<String> token2 = isToken(req, pageVo);
								if(token2.getCode()!=0)
								{
									((HttpServletResponse)response).setHeader("Content-Type", "application/json");
									((HttpServletResponse)response).setHeader("Access-Control-Allow-Origin", "*");
									((HttpServletResponse)response).setHeader("Access-Control-Allow-Methods", "get,put,post");
									((HttpServletResponse)response).setHeader("Access-Control-Max-Age", "60");
									((HttpServletResponse)response).setHeader("Access-Control-Allow-Headers",
											"X-Requested-With");
									((HttpServletResponse)response).setCharacterEncoding("UTF-8");
									String json = Beans.jsonUtil.objectToJson(token2,new JsonUtilConfig());
									response.getWriter().write(json);
									response.getWriter().flush();
									response.getWriter().close();
									logger.error("页面{"+servletPath+"}"+token2.getResult());
									return ;
								}
							}
							break;
						// No check is made here; userId is still resolved below.
						case custom:
							
							break;
						// Reached for enum modes that have no case above.
						default:
							logger.error("页面{"+servletPath+"}需要进行访问验证，但是没有对应到合适的access_check_mode。");
							throw new AccessException("页面[{1}]需要进行访问验证，但是没有对应到合适的access_check_mode",servletPath);
					}
					//1.获得userId
					userId = getUserId(req);
					
				}
				if(pageVo.getCheckPriv()==1)    //2.校验权限
				{
					// Resolved again here because the permission check can be enabled while the
					// access check is off.
					userId = getUserId(req);
					List<String> params = new ArrayList<String>();
					// Always three slots in order: a missing parameter gives null and a page with
					// no such object name gives an empty string, so positions stay aligned.
					params.add(getParam(req,pageVo.getObjectName1()));
					params.add(getParam(req,pageVo.getObjectName2()));
					params.add(getParam(req,pageVo.getObjectName3()));
					confirmPriv(req, userId, params,pageVo.getObjName(),pageVo.getOperName());
					// The per-record check runs only when enabled globally and after confirmPriv
					// returns, since confirmPriv signals failure by throwing.
					if(ConfigPriv.checkPkPriv)
						confirmPkPriv(req, userId, params,pageVo);
				}
			}
			else
			{
				if(!AppBeans.getPrivCheckCenter().getConfig().isVisitUnKnowPathOnAccess()) // 如果遇到没有在page_define表定义的页面是否需要抛出异常
				{
					logger.error("页面{"+servletPath+"}没有注册访问控制信息。");
					throw new AccessException("没有找到[{1}]，请检查此url是否正确",servletPath);
				}
				else
				{
					if(AppBeans.getPrivCheckCenter().getConfig().isAutoInsertServletPathOnAccess())  // 是否需要自动往数据库中插入页面
					{
						// The new page gets the default operation and object names, the current
						// time and, below, a fresh id from the sn_page_id sequence.
						TprivPageDefineVo vo = new TprivPageDefineVo();
						vo.setPageName(servletPath);  // servletname
						vo.setOperName(ConfigPriv.defaultInsertOperName);//operName
						vo.setObjName(ConfigPriv.defaultInsertObjName);//objName
						vo.setModDate(new Date()); // modDate
						Connection conn = null;
						try
						{
							// The connection is borrowed only to read the next sequence value and
							// is returned in finally before the insert, which goes through a new
							// DAO.
							conn = new PrivPageDefineDao(AppBeans.getPrivCheckCenter().getConfig().getProgname()).getConnection();
							vo.setPageId(Beans.getDBUtil(conn).getNextVal(conn, "sn_page_id")); // 取sn_page_id
						}
						catch(Exception e)
						{
							// Any failure getting the id becomes a PrivException, so the request
							// goes to the privilege error page instead of continuing.
							throw new PrivException("页面[{1}]在注册时获取不到一下个序列。",servletPath);
						}
						finally
						{
							new PrivPageDefineDao(AppBeans.getPrivCheckCenter().getConfig().getProgname()).freeConnection(conn);
						}
						
						
						new PrivPageDefineDao(AppBeans.getPrivCheckCenter().getConfig().getProgname()).insert(vo); // 插入表
						
						// Refreshes the cached page definitions so that later lookups of this path
						// include the new row.
						AppBeans.getPrivCheckCenter().refreshCache(); // 刷新缓存
					}
				}
			}
			//添加cms请求数量

			addCmsRequest(req);
			// Reached only when every enabled check passed or the path was unknown but allowed.
			chain.doFilter(request, response);
		} 
		catch (Exception e) 
		{
			// Each known exception type is stored as a request attribute and forwarded to its own
			// configured error page. Anything else, including exceptions thrown further down the
			// chain, is wrapped in a ServletException.
			if(e instanceof PrivException)
			{
				request.setAttribute(ConfigStrutsX.REQUEST_ATT_NAME_EXCEPTION, e);
				((HttpServletRequest)request).getSession().getServletContext().getRequestDispatcher(AppBeans.getPrivCheckCenter().getConfig().getPrivErrorPage()).forward(request, response);
				return;
			}
			else if(e instanceof AccessException)
			{
				logger.error("["+Beans.dateUtil.dateToStr(new Date(),"yyyy-MM-dd HH:mm:ss")+"]:access失败:"+servletPath+"---异常信息:"+e.getMessage());
				request.setAttribute(ConfigStrutsX.REQUEST_ATT_NAME_EXCEPTION, e);
				((HttpServletRequest)request).getSession().getServletContext().getRequestDispatcher(AppBeans.getPrivCheckCenter().getConfig().getAccessErrorPage()).forward(request, response);
				return;
			}
			else if(e instanceof SessionValidateException)
			{
				logger.error("["+Beans.dateUtil.dateToStr(new Date(),"yyyy-MM-dd HH:mm:ss")+"]:session失败:"+servletPath+"---异常信息:"+e.getMessage());
				request.setAttribute(ConfigStrutsX.REQUEST_ATT_NAME_EXCEPTION, e);
				((HttpServletRequest)request).getSession().getServletContext().getRequestDispatcher(AppBeans.getPrivCheckCenter().getConfig().getSessionErrorPage()).forward(request, response);
				return;
			}
			else
			{
				throw new ServletException(e);
			}
		}
		finally
		{
			// Runs on every path, early returns included, so each request's DAO counts and times
			// are logged whenever DAO_ACCESS_STAT is on.
			if(ConfigDaoConst.DAO_ACCESS_STAT)
			{
				logger.info("-----------------------------------------------------dao统计开始------------------------------------------\r\n");
				logger.info("[dao_statistic]\tuser_id:["+userId+"]\turl:["+url+"]\r\n");
				logger.info("[dao_statistic]\tuser_id:["+userId+"]\t访问总次数:["+DaoBeans.accessStat().get().getSqlNum()+"]\t访问总耗时:["+DaoBeans.accessStat().get().getSqlTime()+"]毫秒\r\n");
				// Per-SQL counts are paired with their times by looking up the same key in the
				// time map.
				for (Map.Entry<String,Integer> entry : DaoBeans.accessStat().get().getSqlNums().entrySet())
				{
					logger.info("[dao_statistic]\tuser_id:["+userId+"]\t访问sql:["+entry.getKey()+"]\t访问次数["+entry.getValue()+"]\t访问耗时["+DaoBeans.accessStat().get().getSqlTimes().get(entry.getKey())+"]毫秒\r\n");
				}
				logger.info("[dao_statistic]\tuser_id:["+userId+"]\t取得连接总次数:["+DaoBeans.accessStat().get().getConnNum()+"]\t取得连接总耗时:["+DaoBeans.accessStat().get().getConnTime()+"]毫秒\r\n");
				logger.info("[dao_statistic]\tuser_id:["+userId+"]\t创建连接总次数:["+DaoBeans.accessStat().get().getConnCreateNum()+"]\r\n");
				logger.info("-----------------------------------------------------dao统计结束------------------------------------------\r\n");
			}
		}
	}

	

	public void destroy() 
	{
		
	}

	/**
	 * 获取访问次数并清零
	 * @return 访问次数
	 */
	public static long getAccessCount()
	{
		// Read, then reset: after 5 counted requests a call returns 5, and the next call with no
		// traffic returns 0.
		long result = accessCount;
		accessCount = 0l;
		return result;
	}
	
}
