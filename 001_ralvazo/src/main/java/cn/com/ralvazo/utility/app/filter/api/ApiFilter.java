/*
 * Servlet filter that looks up a rule by servlet path for each request, then either passes the
 * request down the chain or writes a JSON failure and stops. A few paths listed in init bypass
 * every check when the apiversion parameter is absent or below 2. Otherwise filterCheck loads or
 * creates a session, checks login, expiry in cache mode, access rate and a checksum over chosen
 * parameters, then renews the session's seed and stores it back. accessFailResponse builds each
 * failure body with a fresh seed and session id; callBackCheck runs the same checks on
 * caller-supplied parameters.
 */
package cn.com.ralvazo.utility.app.filter.api;

import cn.com.ralvazo.utility.AppBeans;
import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.code_review.annotations.Author;
import cn.com.ralvazo.utility.app.filter.api.consts.ApiFilterResultConst;
import cn.com.ralvazo.utility.app.filter.api.consts.RalvazoSessionConst;
import cn.com.ralvazo.utility.app.filter.api.enums.EnumSeedMode;
import cn.com.ralvazo.utility.app.filter.api.enums.EnumSessionMode;
import cn.com.ralvazo.utility.app.filter.api.vo.table.TApiPageDefine;
import cn.com.ralvazo.utility.app.filter.api.vo.util.RalvazoSession;
import cn.com.ralvazo.utility.app.filter.config.ConfigApiFilter;
import cn.com.ralvazo.utility.app.syslog.SysLogger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.commons.fileupload.servlet.ServletFileUpload;

@Author(author = "sample author")
public class ApiFilter implements Filter {

	private static SysLogger logger = SysLogger.getLogger(ApiFilter.class);
	/**
	 * Static, so shared by all filter instances; each init call appends the five paths again, and
	 * the resulting duplicates do not change what isIgnoreURI returns.
	 */
	private static List<String> iforeIgnoreURI = Collections.synchronizedList(new ArrayList<String>());

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		iforeIgnoreURI.add("/api/findUser");
		iforeIgnoreURI.add("/api/saveUserInfo");
		iforeIgnoreURI.add("/api/saveUserInfoForRalvazo");
		iforeIgnoreURI.add("/api/createUser");
		iforeIgnoreURI.add("/api/updateUserWithUidAndUname");
	}

	@Override
	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) req;
		HttpServletResponse response = (HttpServletResponse) res;
		String servletPath = request.getServletPath();
		
		//默认不忽略过滤
		boolean ignore = false;
		// Only listed paths can skip checks, and only for old clients: apiversion missing or 1
		// skips, 2 or more runs the full checks; a non-numeric value makes Integer.valueOf throw
		// NumberFormatException out of doFilter.
		if (isIgnoreURI(servletPath)) {
			String apiversion = request.getParameter("apiversion");
			if (Beans.strUtil.isEmpty(apiversion) || Integer.valueOf(apiversion) < 2) {
				ignore = true;
			}
		}
		
		if (ignore) {
			// Skipped requests reach the chain with no session attributes set and no seed renewal.
			chain.doFilter(req, res);
		} else {
			String message = null;
			int code = ApiFilterResultConst.RESULT_CODE_FAIL;
			//是否已经初始化
			if (!Beans.ralvazoSessionUtil.isHasInitialled()) {
				// Nothing is checked until the session utility reports it is initialised; every
				// request is refused with the not-initialised code, and no session is passed so
				// the body carries an empty seed and id.
				message = "没有初始化接口校验规则：Beans.ralvazoSessionUtil的init方法未被调用";
				code = ApiFilterResultConst.RESULT_CODE_FAIL_NOT_INITED;
				try {
					logger.error("ApiFilter接口校验规则未初始化！！！");
					accessFailResponse(response, null, code, message, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Returning without chain.doFilter ends the request with the failure body already
				// written.
				return;
			} else {
				//是否找到对应的规则定义
				TApiPageDefine pageDefine = Beans.ralvazoSessionUtil.getPageDefine(servletPath);
				if (pageDefine == null) {
					// Only easy mode tolerates a missing rule: pageDefine stays null, the checks
					// below are skipped and the request goes straight to the chain.
					switch (Beans.ralvazoSessionUtil.getCheckMode()) {
					case easy: //在easy方式下，pageDefine可以为null
						break;
					default:
						code = ApiFilterResultConst.RESULT_CODE_FAIL_PAGE_DEFINE_NOT_FOUND;
						message = "ApiFilter没有找到请求[" + servletPath + "]对应的校验规则";
						try {
							accessFailResponse(response, null, code, message, true);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return;
					}
				}
				
				//接下里要对用户的请求数据进行校验，符合规范的才能进行处理，不符合规范的，直接返回错误
				//如果pageDefine为null，那表示不需要校验，直接放过
				//有文件上传的请求，直接放过
				if (pageDefine != null && !ServletFileUpload.isMultipartContent(request)) {
					// The full parameter map is checked, so a checksum rule sees every submitted
					// field, including the checksum parameter itself.
					@SuppressWarnings("unchecked") Map<String, String[]> params = request.getParameterMap();
					try {
						// A false result means filterCheck has already written its own failure
						// response, so only a return is needed here.
						if (!filterCheck(request, response, params, pageDefine)) {
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
						logger.error("ApiFilter发生异常：\n" + Beans.convertUtil.exceptionToString(e));
						// Any exception from the checks is reported with the generic fail code
						// instead of propagating to the container.
						code = ApiFilterResultConst.RESULT_CODE_FAIL;
						message = "ApiFilter校验请求[" + servletPath + "]时发生异常";
						try {
							accessFailResponse(response, null, code, message, true);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						return;
					}
				}
			}
			
			// Reached when the rule passed, when easy mode found no rule, or for multipart
			// uploads, which are never checked.
			chain.doFilter(req, res);
		}
	}

	/**
	 * 供外部业务调用的校验入口，不走filter的doFilter流程；
	 * 检查的参数由调用方传入，不必从request来获取参数。
	 * @param request
	 * @param response
	 * @param servletPath
	 * @param requestParams
	 * @return
	 * @throws Exception
	 */
	public static boolean callBackCheck(HttpServletRequest request, HttpServletResponse response, String servletPath, 
			Map<String, String[]> requestParams) throws Exception {
		// Unlike doFilter, this path neither checks initialisation nor the easy mode nor multipart
		// content; a missing rule simply passes with no session side effects.
		TApiPageDefine pageDefine = Beans.ralvazoSessionUtil.getPageDefine(servletPath);
		if (pageDefine == null) {
			return true;
		}
		return filterCheck(request, response, requestParams, pageDefine);
	}
	
	/**
	 * 校验检查
	 * @param request
	 * @param response
	 * @param params
	 * @param pageDefine
	 * @return
	 * @throws Exception
	 */
	private static boolean filterCheck(HttpServletRequest request, HttpServletResponse response, 
			Map<String, String[]> params, TApiPageDefine pageDefine) throws Exception {
		// Returns false only after writing a failure response; on true it has set the session
		// attributes, refreshed the access time, renewed the seed and stored the session.
		String ralvazoSessionId = null;
		int code = ApiFilterResultConst.RESULT_CODE_FAIL;
		String message = null;
		//获取enorthSessionId参数对应的值
		String[] paramValueArray = params.get(RalvazoSessionConst.RALVAZO_SESSION_ID_PARAM_NAME);
		// Only the first value of a repeated session id parameter is used.
		if (paramValueArray != null && paramValueArray.length > 0) {
			ralvazoSessionId = paramValueArray[0];
		}
		// A null or unknown id yields null here, and a new session is created; orgSession stays
		// null so the login check below can tell a new session from an existing one.
		RalvazoSession orgSession = Beans.ralvazoSessionUtil.getRalvazoSession(ralvazoSessionId);
		RalvazoSession ralvazoSession = orgSession;
		if (orgSession == null) {
			ralvazoSession = Beans.ralvazoSessionUtil.createRalvazoSession();
		}
		// Re-read because a newly created session carries its own id, which both request
		// attributes and the rate check must use.
		ralvazoSessionId = ralvazoSession.getRalvazoSessionId();
		//将enorthSession和enorthSessionId设置到request的attribute中
		request.setAttribute(RalvazoSessionConst.REQUEST_RALVAZO_SESSION_KEY, ralvazoSession);
		// Set before any check, so even a refused request carries the session and id as request
		// attributes.
		request.setAttribute(RalvazoSessionConst.RALVAZO_SESSION_ID_KEY, ralvazoSessionId);
		
		//判断是否需要对接口访问进行检查
		if (pageDefine.getCheckAccess() == 1) {
			//校验当前页面是否需要检查登录
			if (pageDefine.getCheckLogin() == 1) {
				// A brand-new session is reported as timed out rather than not logged in.
				if (orgSession == null) {
					code = ApiFilterResultConst.RESULT_CODE_FAIL_SESSION_TIME_OUT;
					message = "当前用户未登录或者登录已过期！";
					accessFailResponse(response, ralvazoSession, code, message, true);
					return false;
				}
				//如果session不为空，但是没有进行登录的话，也不能放过去
				else if (orgSession != null && !ralvazoSession.isLogin()) {
					// An existing session that has not logged in gets the distinct not-logged-in
					// code.
					code = ApiFilterResultConst.RESULT_CODE_FAIL_NOT_LOGIN;
					message = "当前用户未登录！";
					accessFailResponse(response, ralvazoSession, code, message, true);
					return false;
				} else {
					//只有在使用基于内存缓存的方式时，会需要检查登录是否过期
					if (Beans.ralvazoSessionUtil.getSessionMode() == EnumSessionMode.cache) {
						//检查最近调用接口时间与当前时间的差值是否大于设定的最大阀值
						long lastAccessTime = ralvazoSession.getLastAccessTime();
						// Strictly greater: with a timeout of T, an access exactly T after the
						// previous one still passes, T plus 1 fails.
						long curAccessTime = System.currentTimeMillis();
						if (curAccessTime - lastAccessTime > ConfigApiFilter.RALVAZO_SESSION_TIMEOUT_DURATION) {
							// refreshAccess is false on the next line, so the last access time is
							// kept, but accessFailResponse still stores the now logged-out
							// session.
							ralvazoSession.setLogin(false);
							code = ApiFilterResultConst.RESULT_CODE_FAIL_SESSION_TIME_OUT;
							message = "登录过期！";
							accessFailResponse(response, ralvazoSession, code, message, false);
							return false;
						}
					}
				}
			}
			
			//当前页面需要检查访问频率
			long timeStep = pageDefine.getTimeStep();
			// A time step of 0 or less turns the rate check off for this rule.
			if (timeStep > 0) {
				// checkAccessCount is treated as returning true when the limit for this session
				// and page is exceeded.
				boolean accessTooMuch = Beans.ralvazoSessionUtil.checkAccessCount(ralvazoSessionId, timeStep, pageDefine.getPageName(), pageDefine.getAccessFrequency());
				if (accessTooMuch) {
					code = ApiFilterResultConst.RESULT_CODE_FAIL_ACCESS_TOO_MUCH;
					message = "访问频率过高！";
					accessFailResponse(response, ralvazoSession, code, message, true);
					return false;
				} 
			}

			//校验当前页面是否需要校验req参数
			if (pageDefine.getCheckParam() == 1 && !sharedCheckSum(response, params, ralvazoSession, pageDefine)) {
				return false;
			}
		}
		
		// Runs whenever the checks pass, including rules whose checkAccess is not 1, so every
		// passing call renews the seed.
		ralvazoSession.setLastAccessTime(System.currentTimeMillis());
		//开启一个新的种子
		ralvazoSession.createNextSeed();
		Beans.ralvazoSessionUtil.putRalvazoSession(ralvazoSession);
		return true;
	}
	
	/**
	 * Builds the list of parameter names that feed the checksum, then accepts the request when the
	 * sent checksum matches any allowed seed.
	 */
	private static boolean sharedCheckSum(HttpServletResponse response, Map<String, String[]> params, 
			RalvazoSession ralvazoSession, TApiPageDefine pageDefine) throws Exception {
		//参与校验sum的参数名列表
		List<String> checkParamNames = new ArrayList<String>();
		//当前页面定义了需要检查哪些req参数
		if (Beans.strUtil.isNotEmpty(pageDefine.getCheckFields()) && false == "null".equals(pageDefine.getCheckFields())) {
			// The wildcard takes every submitted parameter name except the checksum itself; the
			// literal text null in the rule counts as no list at all.
			if (RalvazoSessionConst.RALVAZO_CHECK_FIELDS_WILDCARD_CHECK_ALL.equals(pageDefine.getCheckFields())) {
				checkParamNames.addAll(params.keySet());
				//将check_sum也去掉
				checkParamNames.remove(RalvazoSessionConst.RALVAZO_CHECK_SUM_PARAM_NAME);
			} else {
				// String.split treats the separator as a regular expression.
				checkParamNames.addAll(Arrays.asList(pageDefine.getCheckFields().split(RalvazoSessionConst.RALVAZO_MULTI_PARAMS_SEPARATOR)));
			}
		}
		
		//不参与check_sum计算的参数
		List<String> uncheckParamNames = new ArrayList<String>();
		if (Beans.strUtil.isNotEmpty(pageDefine.getUncheckFields())) {
			// Names listed as unchecked are removed even when they came from the wildcard.
			uncheckParamNames.addAll(Arrays.asList(pageDefine.getUncheckFields().split(RalvazoSessionConst.RALVAZO_MULTI_PARAMS_SEPARATOR)));
		}
		
		for (String uncheckParamName: uncheckParamNames) {
			// List.remove(Object) drops only the first occurrence, so a name listed twice in the
			// check fields keeps one copy.
			checkParamNames.remove(uncheckParamName);
		}
		//是否要按字母顺序排列hash
		if (Beans.strUtil.isNotEmpty(pageDefine.getFieldsOrder())) {
			// Any non-empty fieldsOrder sorts names alphabetically; otherwise the configured
			// order, or the parameter map's key order for the wildcard, is used.
			Collections.sort(checkParamNames);
		}
		
		//校验req中的check_sum参数是否匹配
		if (RalvazoSession.getSeedMode() == EnumSeedMode.time) { //采用时间轴作为种子生成方式，那么会出现多个check_sum，所以只要当前的前后都匹配成功就算对
			// Tries the current, previous and next time seeds, then the configured default seed;
			// the first match passes, so a client whose clock is one step off is still accepted.
			boolean checkSumOK = false;
			checkSumOK = checkSumOK(params, checkParamNames, RalvazoSession.getCurrentTimeSeed());
			if (!checkSumOK) {
				checkSumOK = checkSumOK(params, checkParamNames, RalvazoSession.getPreTimeSeed());
				if (!checkSumOK) {
					checkSumOK = checkSumOK(params, checkParamNames, RalvazoSession.getNextTimeSeed());
					if (!checkSumOK) {
						checkSumOK = checkSumOK(params, checkParamNames, ConfigApiFilter.DEF_SEED);
						if (!checkSumOK) {
							accessFailResponse(response, ralvazoSession, ApiFilterResultConst.RESULT_CODE_CHECK_SUM_MISMATCH, "check_sum验证失败！", true);
							return false;
						}
					} 
				} 
			} 
		} else { //固定种子方式，那么check_sum只可能是一个值，不可能出现不同值的校验通过
			// Fixed mode checks only the session's own seed, which filterCheck and
			// accessFailResponse renew after each call.
			if (!checkSumOK(params, checkParamNames, ralvazoSession.getSeed())) {
				accessFailResponse(response, ralvazoSession, ApiFilterResultConst.RESULT_CODE_CHECK_SUM_MISMATCH, "check_sum验证失败！", true);
				return false;
			}
		} 
		
		return true;
	}
	
	private static boolean checkSumOK(Map<String, String[]> strParams, List<String> checkParamNames, 
			String seed) throws UnsupportedEncodingException {
		// Flattens the multi-valued map: each value is appended with the separator, then the tail
		// is cut; an empty value array gives an empty string that is stored unchanged.
		Map<String, String> params = new HashMap<String, String>();
		for (String key : strParams.keySet()) {
			String[] list = strParams.get(key);

			StringBuilder builder = new StringBuilder();
			for (String s : list) {
				builder.append(s).append(RalvazoSessionConst.RALVAZO_MULTI_PARAMS_SEPARATOR);
			}
			String value = builder.toString();
			if (Beans.strUtil.isNotEmpty(value)) {
				value = Beans.strUtil.cutTail(value, 1);
			}
			params.put(key, value);
		}
		
		// The checksum is computed over the named parameters only, using the flattened values.
		String calcCheckSum = AppBeans.checkSumCenter().getCheckSum(checkParamNames, seed, params);
		String paramCheckSum = params.get(RalvazoSessionConst.RALVAZO_CHECK_SUM_PARAM_NAME);

		// A missing checksum parameter leaves paramCheckSum null, so equals returns false and the
		// check fails.
		return calcCheckSum.equals(paramCheckSum);
	}
	
	@Override
	public void destroy() {
	}

	/**
	 * Writes a JSON body holding the code, the message and a nested result with a fresh seed and
	 * the session id, then closes the writer; with a null session both are empty strings and
	 * nothing is stored.
	 */
	private static void accessFailResponse(HttpServletResponse response, RalvazoSession ralvazoSession, int code, String message, boolean refreshAccess) throws Exception {
		// refreshAccess false keeps the old access time, which the timeout branch uses so the
		// expired time is not reset.
		if (refreshAccess && ralvazoSession != null) {
			ralvazoSession.setLastAccessTime(System.currentTimeMillis());
		}

		response.setHeader("Content-Type","application/json");
		// The same permissive cross-origin headers go on every failure body.
		response.setHeader("Access-Control-Allow-Origin", "*");
		response.setHeader("Access-Control-Allow-Methods", "get,put,post");
        response.setHeader("Access-Control-Max-Age", "60");
        response.setHeader("Access-Control-Allow-Headers", "X-Requested-With");
		response.setCharacterEncoding("UTF-8");
		
		JSONObject jo = new JSONObject();
		jo.put(ApiFilterResultConst.RESULT_KEY_ENROTH_CODE, code);
		jo.put(ApiFilterResultConst.RESULT_KEY_RALVAZO_MESSAGE, message);
		JSONObject resultJo =  new JSONObject();
		
		String seed = "";
		String ralvazoSessionId = "";
		if (ralvazoSession != null) {
			//开启一个新的种子
			ralvazoSession.createNextSeed();
			
			seed = ralvazoSession.getSeed();
			ralvazoSessionId = ralvazoSession.getRalvazoSessionId();
			// Stores the updated session so the new seed and the access time take effect on the
			// next lookup.
			Beans.ralvazoSessionUtil.putRalvazoSession(ralvazoSession);
		}
		resultJo.put(ApiFilterResultConst.RESULT_KEY_RALVAZO_SEED, seed);
		resultJo.put(ApiFilterResultConst.RESULT_KEY_RALVAZO_SESSION_ID, ralvazoSessionId);
		jo.put(ApiFilterResultConst.RESULT_KEY_RALVAZO_RESULT, resultJo);

        response.getWriter().print(jo.toString());
		response.getWriter().flush();
		// Closing the writer leaves nothing more for this request; the chain is never called after
		// a failure.
		response.getWriter().close();
	}
	
	private boolean isIgnoreURI(String uri) {
		// For the listed path /api/findUser, a request for /api/findUser.do, /api/findUser!list or
		// /api/findUser/1 matches, while /api/findUserList does not.
		for (String ignore : iforeIgnoreURI) {
			// The ignored path itself, or followed by a StrutsX URL suffix (.ext, !method, /params).
			if (uri.startsWith(ignore) && (uri.length() == ignore.length() || ".!/".indexOf(uri.charAt(ignore.length())) != -1)) {
				return true;
			}
		}
		return false;
	}
}
