/*
 * Handles one captcha request and answers with a JSONP call. It validates the parameters, gets the
 * next captcha from the run info's dispatcher, and sets four cookies: a numeric id, the ename, the
 * DES-encrypted answer as hex, and an MD5 checksum over them. It then writes callback(json,
 * imgDiv, tipDiv). The static seed and answer cache are shared by all requests, and every
 * parameter check runs before any cookie is added.
 */
package cn.com.ralvazo.utility.app.vcode.impl.view;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.vcode.IVcodeCookiesNameProducer;
import cn.com.ralvazo.utility.app.vcode.IVcodeServlet;
import cn.com.ralvazo.utility.app.vcode.config.ConfigVcodeConst;
import cn.com.ralvazo.utility.app.vcode.impl.service.CookiesIdProducer;
import cn.com.ralvazo.utility.app.vcode.impl.vo.common.VcodeContentVo;
import cn.com.ralvazo.utility.app.vcode.impl.vo.common.VcodeRunInfo;
import cn.com.ralvazo.utility.file.JsonUtilConfig;
import cn.com.ralvazo.utility.net.config.ConfigNetConst;
import cn.com.ralvazo.utility.util.java_util.FIFOLinkedHashMap;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * <p>Description:验证码的serlet</p>
 */

public class VcodeServletImpl implements IVcodeServlet {

	/**
	 * Encryption key from the cookie config. It is reassigned at the start of each doServlet call
	 * and used by both the DES step and the checksum.
	 */
	public static String SEED;

	public static CookiesIdProducer COOKIE_ID_PRODUCER = new CookiesIdProducer();

	private static Logger logger = Logger.getLogger(VcodeServletImpl.class);

	/**
	 * Maps a plain answer to its encrypted hex form, so a repeated answer skips the DES call. Its
	 * capacity comes from CODE_DES_CATCH_SIZE.
	 */
	private static FIFOLinkedHashMap<String, String> ANSWER_CATCH = new FIFOLinkedHashMap<String, String>(
			ConfigVcodeConst.CODE_DES_CATCH_SIZE);

	@Override
	public void doServlet(HttpServletRequest request,
			HttpServletResponse response, VcodeRunInfo runInfo)
			throws Exception {
		SEED = runInfo.getVcodeConfig().getCookiesConfig().getEncodeKey();
		response.addHeader(ConfigNetConst.COOKIES_P3P_KEY,
				ConfigNetConst.COOKIES_P3P_VALUE);
		response.setContentType(Beans.fileUtil.getContentType("js"));
		String ename = request.getParameter(ConfigVcodeConst.CODE_PARAM_ENAME);
		String itemname = request
				.getParameter(ConfigVcodeConst.CODE_PARAM_ITEMNAME);
		String callbackName = request
				.getParameter(ConfigVcodeConst.CODE_PARAM_FUNNAME);
		String imgDiv = request
				.getParameter(ConfigVcodeConst.CODE_PARAM_IMGDIV);
		String tipDiv = request
				.getParameter(ConfigVcodeConst.CODE_PARAM_TIPDIV);
		Pattern pt = null;
		Matcher mt = null;

		// imgDiv和tipDiv会原样输出到客户端脚本中，需要校验
		pt = Pattern.compile(ConfigVcodeConst.NUM_EN_RULE);
		// String.valueOf turns a missing parameter into the text "null", so the matcher never
		// receives null, and both values must match the rule in full.
		mt = pt.matcher(String.valueOf(imgDiv));
		boolean divValid = mt.matches();
		mt = pt.matcher(String.valueOf(tipDiv));
		divValid = divValid && mt.matches();

		if (!divValid) {
			logger.error("imgDiv tipDiv不合法!");
			throw new Exception("imgDiv tipDiv不合法!");
		}

		// callbackName作为函数名在客户端运行，只允许js标识符
		if (callbackName != null && !callbackName.isEmpty()
				&& !callbackName.matches("[A-Za-z_$][\\w$.]*")) {
			logger.error("callbackName不合法!");
			throw new Exception("callbackName不合法!");
		}

		if (Beans.strUtil.isEmpty(itemname)) {
			itemname = ConfigVcodeConst.DEF_ITEM_NAME;
		}

		// 校验参数
		if (Beans.strUtil.isEmpty(ename)) {
			throw new IllegalArgumentException("验证码ename不能为空");
		}

		// 获取验证码
		VcodeContentVo vcodeVo = runInfo.getDispatcher().getNextVcode(runInfo,
				ename);

		IVcodeCookiesNameProducer iCookiesName = runInfo
				.getVcodeCookiesNameProducer();

		// id 虚假id
		String cookiesIdKey = iCookiesName.getCookiesIdCookiesName(ename,
				itemname);
		Long idValue = COOKIE_ID_PRODUCER.getCookiesId(runInfo
				.getVcodeConfig().getProgConfig().getProgNum());
		Cookie cookieId = createCookie(cookiesIdKey, idValue + "", runInfo);
		response.addCookie(cookieId);

		// ename
		String cookiesNameKey = iCookiesName.getEnameCookiesName(ename,
				itemname);
		Cookie cookieEname = createCookie(cookiesNameKey, ename, runInfo);
		response.addCookie(cookieEname);

		// answer 加密的结果
		String answerKey = iCookiesName.getVcodeRightCookiesName(ename,
				itemname);
		// The answer cookie holds only the encrypted form. With the same SEED, a given answer
		// always yields the same hex, so the cached value equals a fresh encryption.
		String answerValueStr = "";
		// 将加密的结果缓存在内存中，减少加密次数，减少开销。
		if (ANSWER_CATCH.containsKey(vcodeVo.getRightResult())) {
			String value = ANSWER_CATCH.get(vcodeVo.getRightResult());
			answerValueStr = value;
		} else {
			byte[] answerValue = Beans.des.doEncrypt(
					Beans.des.getKey(SEED),
					vcodeVo.getRightResult().getBytes());
			answerValueStr = Beans.convertUtil.bytesToHexStr(answerValue);
			ANSWER_CATCH.put(vcodeVo.getRightResult(), answerValueStr);
		}

		Cookie cookieAnswer = createCookie(answerKey, answerValueStr, runInfo);
		response.addCookie(cookieAnswer);

		// md5序列化 加密ename和answer
		String sumKey = iCookiesName.getCheckSumCookiesName(ename, itemname);
		// The checksum input is a plain concatenation in a fixed order. For example, id 42, ename
		// "login" and answer "A1B2" give "42loginA1B2" followed by the seed, so a checker must
		// rebuild it in exactly this order.
		String sumValue = VcodeServletImpl.getMD5(idValue, ename,
				answerValueStr, SEED);
		Cookie cookieSum = createCookie(sumKey, sumValue, runInfo);
		response.addCookie(cookieSum);

		Map<String, String> map = new HashMap<String, String>();
		// 图片的地址

		map
				.put(ConfigVcodeConst.JSON_URL, runInfo.getFileExplorer()
						.getImgUrl(runInfo, ename, vcodeVo));
		// tip的内容
		map.put(ConfigVcodeConst.JSON_TIPS, vcodeVo.getTips());
		// 生成json字符串
		String jsonStr = "";
		try {
			jsonStr = Beans.jsonUtil.mapToJson(map, new JsonUtilConfig());
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage(), e);
			// Rethrowing stops the call before anything is written. VcodeServlet.doGet catches the
			// exception and only prints the trace.
			throw e;
		}
		PrintWriter out = response.getWriter();
		// imgDiv and tipDiv are written unquoted as the second and third arguments, which is why
		// they were matched against NUM_EN_RULE above.
		out.write(callbackName + "(" + jsonStr + "," + imgDiv + "," + tipDiv
				+ ")");
		out.close();
	}

	/**
	 * 
	 * <p>
	 * 生成MD5的加密字符
	 * </p>
	 * 
	 * @param idValue
	 * @param ename
	 * @param answerValueStr
	 * @param seed
	 * @return
	 */
	public static String getMD5(Long idValue, String ename,
			String answerValueStr, String seed) {
		return Beans.md5.getMD5(idValue + ename + answerValueStr + seed);
	}

	/**
	 * 
	 * <p>
	 * 创建cookie
	 * </p>
	 * 
	 * @param name
	 * @param value
	 * @param runInfo
	 * @return
	 */
	private static Cookie createCookie(String name, String value,
			VcodeRunInfo runInfo) {
		// Each cookie gets path "/" and the configured domain, so all four are sent to every path
		// on that domain. The max age is narrowed to int because setMaxAge takes seconds as an
		// int.
		Cookie cookie = new Cookie(name, value);
		// 单位是秒
		cookie.setMaxAge(Long.valueOf(
				runInfo.getVcodeConfig().getCookiesConfig().getMaxAge())
				.intValue());
		cookie.setPath("/");
		cookie.setDomain(runInfo.getVcodeConfig().getCookiesConfig()
				.getDomain());
		return cookie;
	}

}
