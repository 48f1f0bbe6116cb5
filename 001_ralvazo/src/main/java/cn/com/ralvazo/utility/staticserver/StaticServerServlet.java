/*
 * Servlet entry point that runs each request through a fixed pipeline: method check, URL analysis,
 * extension check, virtual host check, security checks, file loading, optional include expansion
 * and response output. Configuration and the pluggable handler come from a shared manager
 * singleton fetched in init. The service object does the built-in steps, and the handler can
 * replace the URL object, answer the IP checks or defer them, and supply login, permission and
 * file data. Every rejecting step logs, then sends an error status or a redirect and returns at
 * once, so later steps can rely on what earlier ones established.
 */
package cn.com.ralvazo.utility.staticserver;

import cn.com.ralvazo.utility.staticserver.domain.config.StaticServerIpVo;
import cn.com.ralvazo.utility.staticserver.domain.other.StaticServerFileVo;
import cn.com.ralvazo.utility.staticserver.domain.other.StaticServerURLVo;
import cn.com.ralvazo.utility.staticserver.domain.user.UserInfoVo;
import cn.com.ralvazo.utility.staticserver.domain.user.UserPermissionVo;
import cn.com.ralvazo.utility.staticserver.exception.StaticServerException;
import cn.com.ralvazo.utility.staticserver.http.AbstractStaticServerRequest;
import cn.com.ralvazo.utility.staticserver.http.AbstractStaticServerResponse;
import cn.com.ralvazo.utility.staticserver.http.HttpServletStaticServerRequest;
import cn.com.ralvazo.utility.staticserver.http.HttpServletStaticServerResponse;
import cn.com.ralvazo.utility.staticserver.spi.handler.IStaticServerHandler;
import cn.com.ralvazo.utility.staticserver.spi.logger.StaticServerLogger;
import cn.com.ralvazo.utility.staticserver.support.StaticServerUtil;
import cn.com.ralvazo.utility.staticserver.support.enums.SecurityLevelEnum;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 静态服务Servlet
 *
 */
public class StaticServerServlet extends HttpServlet {
	private static final long serialVersionUID = 5544352858269361453L;

	
	/** 日志 */
	private static StaticServerLogger logger = null;
	/** 静态服务管理 */
	private StaticServerManager staticServerManager = null;
	/** 静态服务逻辑 */
	private StaticServerService staticServerService = null;

	
	
	/**
	 * 静态服务Servlet初始化：初始化StaticServerManager和StaticServerService
	 * @param config Servlet配置
	 * @throws ServletException Servlet异常类
	 */
	@Override
	public void init(ServletConfig config) throws ServletException {
		long startServiceTime = System.currentTimeMillis();
		
		super.init(config);
		try {
			// getInstance returns the shared manager, so every servlet instance reads the same
			// parameters and handler; a StaticServerException here makes init fail.
			this.staticServerManager = StaticServerManager.getInstance();
			this.staticServerService = new StaticServerService();
			
			// The logger is assigned only after the manager is obtained; if getInstance throws,
			// initialisation fails with a ServletException.
			logger = StaticServerLogger.getLogger(StaticServerServlet.class);
		} catch (StaticServerException e) {
			e.printStackTrace();
			throw new ServletException(e);
		}
		long endServiceTime = System.currentTimeMillis();
		// Reached only when initialisation above succeeded; failures are rethrown as a
		// ServletException.
		logger.info("StaticServerServlet初始化成功！" + "耗时：" + (endServiceTime - startServiceTime));
	}

	
	
	/**
	 * 静态服务Servlet请求响应：主要处理流程
	 * @param req 请求
	 * @param resp 响应
	 * @throws ServletException Servlet异常类
	 * @throws IOException IO异常类
	 */
	@Override
	protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		long startServiceTime = System.currentTimeMillis();

		try {
			// 请求类和响应类适配，以实现系统无关。
			AbstractStaticServerRequest request = new HttpServletStaticServerRequest(req);
			AbstractStaticServerResponse response = new HttpServletStaticServerResponse(resp);
			
			// SPI
			// 获取SPI扩展方法接口
			IStaticServerHandler handler = this.staticServerManager.getStaticServerHandler();
			// 获取系统参数
			StaticServerParam param = this.staticServerManager.getParam();

			
			
			/* 1、检测是否支持该请求方法 */
			if (!this.staticServerService.checkSupportMethod(param, request, response)) {
				// A method outside the configured list is answered with 405 and nothing else runs.
				String loggerMessage = "不支持的方法，" + request.getRequestURL();
				logger.error(loggerMessage);
				response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, loggerMessage);
				return;
			}

			
			
			/* 2、分析URL，保存URL访问数据，虚拟主机判断等 */
			StaticServerURLVo staticServerURLVo = staticServerService.analysisURL(param, request, response);
			// The handler receives the built-in URL object and may return it changed, a new one,
			// or null; null rejects the request with 403, and every later per-host lookup reads
			// the virtual host name from the object returned here.
			staticServerURLVo = handler.analysisURL(param, request, response, staticServerURLVo);// SPI
			if (null == staticServerURLVo) {
				String loggerMessage = "URL错误，" + request.getRequestURL();
				logger.error(loggerMessage);
				response.sendError(HttpServletResponse.SC_FORBIDDEN, loggerMessage);
				return;
			}

			
			
			/* 3、检测文件扩展名是否为系统支持类型 */
			if (!StaticServerUtil.isBlank(staticServerURLVo.getFileExtension())) {
				// File names with no extension skip this check entirely, so extension lists never
				// block them.
				boolean supportExtensionExist = staticServerService.checkSupportExtension(param, request, response, staticServerURLVo);
				if (!supportExtensionExist) {
					String loggerMessage = "不支持的文件类型，" + request.getRequestURL();
					logger.error(loggerMessage);
					response.sendError(HttpServletResponse.SC_FORBIDDEN, loggerMessage);
					return;
				}
			}

			
			
			/* 4、若启用虚拟主机，若虚拟主机为空，则报404错误 */
			if (param.getVirtualHostEnable()) {
				// With virtual hosts enabled, a URL the handler did not map to a host name gets
				// 404 before any security lookup.
				if (StaticServerUtil.isBlank(staticServerURLVo.getVirtualHostName())) {
					String loggerMessage = "虚拟主机不存在，" + request.getRequestURL();
					logger.error(loggerMessage);
					response.sendError(HttpServletResponse.SC_NOT_FOUND, loggerMessage);
					return;
				}
			}

			
			
			/* 5、获取安全级别，
			 * 安全级别不低于标准级别时，进行IP黑名单、IP允许列表验证，
			 * 若Client IP不在允许IP列表中，则进行登录验证，
			 * 若安全级别不低于频道级别，则检测用户是否拥有该虚拟主机权限，若没有则报401错误
			 * 若安全级别为文件级别，则检测用户是否拥有该文件权限，若没有则报401错误 */
			
			// 获取安全级别
			SecurityLevelEnum securityLevel = param.getSecurityLevel(staticServerURLVo.getVirtualHostName());
			logger.debug("URL：" + staticServerURLVo.getRequestURL() + "，频道ID：" + staticServerURLVo.getVirtualHostName() + "，安全级别：" + securityLevel);
			// 系统用户信息、用户权限信息

			
			
			UserInfoVo userInfoVo = null;
			// Boxed Booleans let the handler answer null, meaning it defers to the configured IP
			// list for that host.
			Boolean denyIpExist = null;
			Boolean allowIpExist = null;
			
			// Levels are compared by numeric value, so any level whose value is at least
			// STANDARD's runs the IP and login checks; below that the request goes straight to
			// file loading.
			if (SecurityLevelEnum.STANDARD.getValue() <= securityLevel.getValue()) {
				
				/* 5.1 检测IP黑名单是否存在Client端IP */
				denyIpExist = handler.hasDenyIpList(param, request, response, staticServerURLVo);
				if (null == denyIpExist) {
					StaticServerIpVo[] denyIpList = param.getDenyIpList(staticServerURLVo.getVirtualHostName());
					
					// 判断IP黑名单是否存在Client端IP
					denyIpExist = staticServerService.hasIpList(param, request, response, staticServerURLVo, denyIpList);
				}
				// A client in the deny list gets 401 before the allow list is consulted, so denial
				// wins when an address is in both.
				if (denyIpExist) {
					String loggerMessage = "客户端地址在黑名单之中！" + staticServerURLVo.getClientIp();
					logger.error(loggerMessage);
					response.sendError(HttpServletResponse.SC_UNAUTHORIZED, loggerMessage);
					return;
				}

				
				
				/* 5.2 检测IP允许列表是否存在Client端IP */
				allowIpExist = handler.hasAllowIpList(param, request, response, staticServerURLVo);
				if (null == allowIpExist) {
					StaticServerIpVo[] allowIpList = param.getAllowIpList(staticServerURLVo.getVirtualHostName());
					// 判断IP允许列表中是否存在Client端IP
					allowIpExist = staticServerService.hasIpList(param, request, response, staticServerURLVo, allowIpList);
				}
				// A client in the allow list skips login, and the !allowIpExist guards below also
				// skip the host and file permission checks for it.
				if (!allowIpExist) {

					/* 5.3 验证用户登录状态(Client IP不存在于允许IP列表中，则需要进行登录验证) */
					userInfoVo = handler.getLoginUserInfo(param, request, response);// SPI

					
					
					// A null user, a null login flag or a false flag all count as not logged in
					// and lead to a redirect to the handler's login URL.
					if (null == userInfoVo || null == userInfoVo.getIsLogin() || !userInfoVo.getIsLogin()) {
						// 未登录则跳到登录页面，进行登录。
						logger.debug("进行登录！");
						try {
							String loginUrl = handler.getLoginUrl(param, staticServerURLVo);
							response.sendRedirect(loginUrl);
							return;
						} catch (StaticServerException e) {
							// 未配置登录地址，则返回出错信息。
							String loggerMessage = "没有配置登录地址！";
							// A getLoginUrl call that throws StaticServerException is answered
							// with 401 instead of a redirect.
							logger.error(loggerMessage);
							response.sendError(HttpServletResponse.SC_UNAUTHORIZED, loggerMessage);
							return;
						}
					}
				}

				
				
				/* 5.4 若安全级别不低于频道级别，则验证用户的虚拟主机权限 */
				UserPermissionVo userPermission = handler.getUserPermission(param, request, response, staticServerURLVo, userInfoVo);
				// Whenever this branch runs, userInfoVo is non-null because a missing or
				// logged-out user already returned through the redirect above, so getUsername in
				// the message never meets a null user.
				if (!allowIpExist && SecurityLevelEnum.CHANNEL.getValue() <= securityLevel.getValue()) {
					if (null == userPermission || null == userPermission.getIsVirtualHostPermission() || !userPermission.getIsVirtualHostPermission()) {
						String loggerMessage = "用户没有虚拟机权限！" + userInfoVo.getUsername() + "，" + request.getRequestURL();
						logger.error(loggerMessage);
						response.sendError(HttpServletResponse.SC_UNAUTHORIZED, loggerMessage);
						return;
					}
				}	
				
				
				/* 5.5 若安全级别为文件级别，则验证用户的文件管理权限 */
				if (!allowIpExist && SecurityLevelEnum.FILE.getValue() <= securityLevel.getValue()) {
					if (null == userPermission || null == userPermission.getIsFilePermission() || !userPermission.getIsFilePermission()) {
						String loggerMessage = "用户没有文件权限！" + userInfoVo.getUsername() + "，" + request.getRequestURL();
						logger.error(loggerMessage);
						response.sendError(HttpServletResponse.SC_UNAUTHORIZED, loggerMessage);
						return;
					}
				}
			}

			
			
			
			/* 6. 分析文件，读取文件内容 */
			StaticServerFileVo staticServerFileVo = handler.analysisFile(param, request, response, staticServerURLVo);// SPI
			// A handler that returns no file object, or one without an input stream, produces 404;
			// the resolved file path is also logged when the object exists.
			if (null == staticServerFileVo || null == staticServerFileVo.getInputStream()) {
				String loggerMessage = "文件不存在！" + staticServerURLVo.getRealURI();
				logger.error(loggerMessage);
				if (null != staticServerFileVo) {
					logger.error(staticServerFileVo.getFilePath());
				}
				response.sendError(HttpServletResponse.SC_NOT_FOUND, loggerMessage);
				return;
			}

			
			// 文件长度在限制单个可输出文件长度之内
			if ("text".equals(staticServerFileVo.getContentType().getGroupType())) {
				// Only text content is length-limited here, since it is later held as a string in
				// memory; other content is streamed whatever its size.
				if (param.getContentMaxLength() < staticServerFileVo.getFileLength()) {
					String loggerMessage = "文件超出大小！" + staticServerURLVo.getRealURI();
					logger.error(loggerMessage);
					response.sendError(HttpServletResponse.SC_FORBIDDEN, loggerMessage);
					return;
				}
			}

			
			
			/* 7、分析Server Side Include */
			// 仅对文本内容进行SSI分析
			if (null!=param.getSsiEnable(staticServerURLVo.getVirtualHostName()) && param.getSsiEnable(staticServerURLVo.getVirtualHostName()) && "text".equals(staticServerFileVo.getContentType().getGroupType())) {
				// Include expansion runs only when the host's SSI flag is non-null and true and
				// the content is text; the returned object is the one sent in step 8.
				staticServerFileVo = staticServerService.analysisSSI(param, request, response, staticServerURLVo, staticServerFileVo);
			}
			
			
			
			/* 8、执行响应输出 */
			staticServerService.doResponse(param, request, response, staticServerFileVo);
			
			
			long endServiceTime = System.currentTimeMillis();
			logger.info("响应结束耗时：" + (endServiceTime - startServiceTime));
			
			System.out.println("StaticServerServlet service");
			
			return;
		} catch (StaticServerException e) {
			// Service exceptions are printed and rethrown, so the container logs them and sends
			// an error status.
			e.printStackTrace();
			throw new ServletException(e);
		}
	}

	
	
	
	// 可以不用处理该方法，因为可以直接调用到service(HttpServletRequest req, HttpServletResponse resp)
	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// Because service is overridden, container requests enter the pipeline directly and these
		// do methods are not on that path; doGet hands back to HttpServlet's own method dispatch,
		// while the others call the pipeline.
		super.service(req, resp);
	}

	
	
	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doHead(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	protected void doHead(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		this.service(req, resp);
	}

	
	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// POST, PUT, DELETE, OPTIONS and TRACE all run the same pipeline; whether each is accepted
		// is decided by the configured method list in step 1.
		this.service(req, resp);
	}

	
	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doPut(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	protected void doPut(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		this.service(req, resp);
	}

	
	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doDelete(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	protected void doDelete(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		this.service(req, resp);
	}

	
	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doOptions(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	protected void doOptions(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		this.service(req, resp);
	}

	
	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doTrace(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	protected void doTrace(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		this.service(req, resp);
	}
}
