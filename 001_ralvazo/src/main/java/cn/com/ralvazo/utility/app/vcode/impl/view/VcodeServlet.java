package cn.com.ralvazo.utility.app.vcode.impl.view;

import cn.com.ralvazo.utility.app.vcode.impl.service.VcodeCenter;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * <p>Description:验证码的servlet类，提供jsonp接口服务 </p>
 */

public class VcodeServlet extends HttpServlet {
	 
	 
	/**
	 * One VcodeCenter is shared by every instance of this servlet class, and each request reads
	 * its run info.
	 */
	private static VcodeCenter vcodeCenter = new VcodeCenter();

	private Logger logger = Logger.getLogger(VcodeCenter.class); 
	 

	@Override
	public void init() throws ServletException {
		 
		// A failure here is only logged, so the servlet still starts and requests then work with
		// whatever run info vcodeCenter holds.
		try {
			vcodeCenter.init();
			vcodeCenter.makeVcode();
		} catch (Exception e) {
			logger.error("验证码初始化失败。",e);
		}
		
		super.init();
	}

	/**
	 * The doGet method of the servlet. <br>
	 * 
	 * This method is called when a form has its tag value method equals to
	 * get.
	 * 
	 * @param request the request send by the client to the server
	 * @param response the response send by the server to the client
	 * @throws ServletException if an error occurred
	 * @throws IOException if an error occurred
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		 
		try {
			// A fresh VcodeServletImpl is made per request, and shared state lives in its static
			// fields. Exceptions, including rejected parameters, are printed and not rethrown.
			new VcodeServletImpl().doServlet(request, response,vcodeCenter.getRunInfo());
		} catch (Exception e) {
			e.printStackTrace();
		} 

	}

	/**
	 * The doPost method of the servlet. <br>
	 * 
	 * This method is called when a form has its tag value method equals to
	 * post.
	 * 
	 * @param request the request send by the client to the server
	 * @param response the response send by the server to the client
	 * @throws ServletException if an error occurred
	 * @throws IOException if an error occurred
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		// POST is handled exactly like GET.
		this.doGet(request, response);
	}

	public void destroy() {
	}

}
