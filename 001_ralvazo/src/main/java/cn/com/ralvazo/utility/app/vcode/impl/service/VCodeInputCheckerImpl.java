/*
 * Checks an entered code against four cookies issued with the image: an id, the code type ename,
 * the answer as hex DES ciphertext, and a checksum that VcodeServletImpl.getMD5 computes from the
 * id, ename, answer and the configured seed. The checks run in a fixed order and stop at the first
 * failure: arguments, cookies present, id not already used, checksum, ename, then the decrypted
 * answer. Every failure after the cookies are read also expires the four cookies, so the client
 * must fetch a new image.
 */
package cn.com.ralvazo.utility.app.vcode.impl.service;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.vcode.IVcodeCookiesNameProducer;
import cn.com.ralvazo.utility.app.vcode.IVcodeInputChecker;
import cn.com.ralvazo.utility.app.vcode.config.ConfigVcodeConst;
import cn.com.ralvazo.utility.app.vcode.impl.enums.EnumVcodeCheckResult;
import cn.com.ralvazo.utility.app.vcode.impl.view.VcodeServletImpl;
import cn.com.ralvazo.utility.app.vcode.impl.vo.common.VcodeCheckResultVo;
import cn.com.ralvazo.utility.app.vcode.impl.vo.common.VcodeRunInfo;
import cn.com.ralvazo.utility.net.config.ConfigNetConst;
import cn.com.ralvazo.utility.util.java_util.FIFOLinkedHashMap;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class VCodeInputCheckerImpl implements IVcodeInputChecker {
	/**
	 * Holds decrypted answers keyed by the hex cookie value; a hit skips the DES step.
	 */
	private static FIFOLinkedHashMap<String, String> ANSWER_CATCH = new FIFOLinkedHashMap<String, String>(ConfigVcodeConst.CODE_DES_CATCH_SIZE);
	/**
	 * Holds ids already presented and is shared by all instances; access is guarded by
	 * synchronizing on the map itself.
	 */
	private static FIFOLinkedHashMap<Long, Boolean> COOKIE_IDS_CATCH = new FIFOLinkedHashMap<Long, Boolean>(ConfigVcodeConst.CODE_IDS_CATCH_SIZE);
	
	@Override
	public VcodeCheckResultVo checkInputVcodeByValue(HttpServletRequest request, HttpServletResponse response, String itemname, String value,
			String ename, VcodeRunInfo runInfo) throws Exception {
		VcodeCheckResultVo result = new VcodeCheckResultVo();
		
		// A blank item name falls back to the default, so the cookie names can still be derived.
		if (Beans.strUtil.isEmpty(itemname)) itemname = ConfigVcodeConst.DEF_ITEM_NAME;
		if (Beans.strUtil.isEmpty(ename)) {
			result.setVcResult(EnumVcodeCheckResult.unFoundEnameFromRequest);
			result.setErrorStr("验证码类型为空");
			System.out.println(result.getErrorStr());
			return result;
		}
		
		if (Beans.strUtil.isEmpty(value)) {
			result.setVcResult(EnumVcodeCheckResult.unFoundValueFromRequest);
			result.setErrorStr("获取输入的验证码为空");
			System.out.println(result.getErrorStr());
			return result;
		}
		
		if (runInfo == null) {
			result.setVcResult(EnumVcodeCheckResult.unFoundVcodeConfigInfo);
			result.setErrorStr("验证码的配置信息为空");
			System.out.println(result.getErrorStr());
			return result;
		}
		
		if (request == null) {
			result.setVcResult(EnumVcodeCheckResult.requestIsNull);
			result.setErrorStr("request为空");
			System.out.println(result.getErrorStr());
			return result;
		}
		
		if (response == null) {
			result.setVcResult(EnumVcodeCheckResult.responseIsNull);
			result.setErrorStr("response为空");
			System.out.println(result.getErrorStr());
			return result;
		}
		
		// The servlet API returns null, not an empty array, when the request carries no cookies.
		Cookie[] cookies = request.getCookies();
		if (cookies == null) {
			result.setVcResult(EnumVcodeCheckResult.cookiesIsNull);
			result.setErrorStr("cookies为空");
			System.out.println(result.getErrorStr());
			return result;
		}
		
		String SEED = runInfo.getVcodeConfig().getCookiesConfig().getEncodeKey();
		IVcodeCookiesNameProducer iCookiesName = runInfo.getVcodeCookiesNameProducer();
		String cookiesIdKey = iCookiesName.getCookiesIdCookiesName(ename, itemname);
		String cookiesNameKey = iCookiesName.getEnameCookiesName(ename, itemname);
		String answerKey = iCookiesName.getVcodeRightCookiesName(ename, itemname);
		String sumKey = iCookiesName.getCheckSumCookiesName(ename, itemname);
		// Absent cookies keep these defaults: a missing id is checked as 0, and the other values
		// as empty strings.
		Long idValue = 0L;
		String enameValue = "";
		String answerValue = "";
		String sumValue = "";
		for (Cookie cookie : cookies) {
			System.out.println("cookie:=" + cookie.getValue());
			// Names match case-insensitively; a non-numeric id cookie makes parseLong throw
			// NumberFormatException out of the method.
			if (cookie.getName().equalsIgnoreCase(cookiesIdKey)) {
				idValue = Long.parseLong(cookie.getValue());
				System.out.println("cookie-idValue:=" + cookie.getValue());
			} else if (cookie.getName().equalsIgnoreCase(cookiesNameKey)) {
				enameValue = cookie.getValue();
				System.out.println("cookie-name:=" + cookie.getValue());
			} else if (cookie.getName().equalsIgnoreCase(answerKey)) {
				answerValue = cookie.getValue();
				System.out.println("cookie-answerValue:=" + cookie.getValue());
			} else if (cookie.getName().equalsIgnoreCase(sumKey)) {
				sumValue = cookie.getValue();
				System.out.println("cookie-sumValue:=" + cookie.getValue());
			}
		}
		boolean used;
		// The test and the insert happen under one lock, so of two concurrent requests with the
		// same id only one gets past. The id is recorded before the remaining checks, so even a
		// failed attempt uses it up.
		synchronized (COOKIE_IDS_CATCH) {
			used = COOKIE_IDS_CATCH.containsKey(idValue);
			if (!used) COOKIE_IDS_CATCH.put(idValue, false);
		}
		if (used) {
			result.setVcResult(EnumVcodeCheckResult.vcodeIsUsed);
			System.out.println(result.getErrorStr());
			result.setErrorStr("验证码失效");
			
			createCookie(response, cookiesIdKey, cookiesNameKey, answerKey, sumKey, runInfo);
			return result;
		}
		
		// Recomputing the checksum from the cookie values and SEED detects a client that altered
		// the id, ename or answer cookie.
		String sum = VcodeServletImpl.getMD5(idValue, ename, answerValue, SEED);
		System.out.println("sum:=" + sum);
		System.out.println("sumValue:=" + sumValue);
		if (!sumValue.equalsIgnoreCase(sum)) {
			result.setVcResult(EnumVcodeCheckResult.vcodeSumError);
			result.setErrorStr("验证码校验错误");
			createCookie(response, cookiesIdKey, cookiesNameKey, answerKey, sumKey, runInfo);
			System.out.println(result.getErrorStr());
			return result;
		}
		
		// The code type must equal the ename cookie, ignoring case, so a code issued for another
		// type is rejected.
		if (!ename.equalsIgnoreCase(enameValue)) {
			result.setVcResult(EnumVcodeCheckResult.vcodeEnameError);
			result.setErrorStr("非第三方验证码");
			createCookie(response, cookiesIdKey, cookiesNameKey, answerKey, sumKey, runInfo);
			return result;
		}
		String answerValueStr = "";
		if (ANSWER_CATCH.containsKey(answerValue)) {
			answerValueStr = ANSWER_CATCH.get(answerValue);
		} else {
			// The answer cookie is hex text of DES ciphertext keyed from SEED; new String decodes
			// it with the platform default charset.
			byte[] answer = Beans.des.doDecrypt(Beans.des.getKey(SEED), Beans.convertUtil.hexStrToBytes(answerValue));
			answerValueStr = new String(answer);
		}
		// The comparison ignores case, so input aB3 matches an answer of AB3.
		if (!value.equalsIgnoreCase(answerValueStr)) {
			result.setVcResult(EnumVcodeCheckResult.vcodeError);
			result.setErrorStr("验证码输入错误");
			createCookie(response, cookiesIdKey, cookiesNameKey, answerKey, sumKey, runInfo);
			return result;
		}
		
		result.setErrorStr("");
		result.setVcResult(EnumVcodeCheckResult.ok);
		return result;
	}

	@Override
	public VcodeCheckResultVo checkInputVcodeByName(HttpServletRequest request, HttpServletResponse response, String itemname, String name,
			String ename, VcodeRunInfo runInfo) throws Exception {
		// Reads the input from the request parameter called name; request is dereferenced here,
		// before the null check in checkInputVcodeByValue.
		String value = request.getParameter(name);
		return checkInputVcodeByValue(request, response, itemname, value, ename, runInfo);
	}
	// Expires the four verification cookies on the client
	private static void createCookie(HttpServletResponse response, String cookiesIdKey, String cookiesNameKey, String answerKey,
			String sumKey, VcodeRunInfo runInfo) {
		// Sends the P3P header before the cookies are added.
		response.addHeader(ConfigNetConst.COOKIES_P3P_KEY, ConfigNetConst.COOKIES_P3P_VALUE);
		// A max age of 0 tells the browser to delete the cookie; the path and domain must match
		// those the cookie was set with, or it stays.
		Cookie cookie = new Cookie(cookiesIdKey, null);
		cookie.setMaxAge(0);
		cookie.setPath("/");
		cookie.setDomain(runInfo.getVcodeConfig().getCookiesConfig().getDomain());
		response.addCookie(cookie);
		
		cookie = new Cookie(cookiesNameKey, null);
		cookie.setMaxAge(0);
		cookie.setPath("/");
		cookie.setDomain(runInfo.getVcodeConfig().getCookiesConfig().getDomain());
		response.addCookie(cookie);
		
		cookie = new Cookie(answerKey, null);
		cookie.setMaxAge(0);
		cookie.setPath("/");
		cookie.setDomain(runInfo.getVcodeConfig().getCookiesConfig().getDomain());
		response.addCookie(cookie);
		
		cookie = new Cookie(sumKey, null);
		cookie.setMaxAge(0);
		cookie.setPath("/");
		cookie.setDomain(runInfo.getVcodeConfig().getCookiesConfig().getDomain());
		response.addCookie(cookie);
	}

}
