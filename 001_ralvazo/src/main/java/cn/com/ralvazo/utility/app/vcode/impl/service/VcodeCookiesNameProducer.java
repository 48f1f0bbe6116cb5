package cn.com.ralvazo.utility.app.vcode.impl.service;

import cn.com.ralvazo.utility.app.vcode.IVcodeCookiesNameProducer;

/**
 * 验证码 cookies 生产类
 *  -- cn.com.ralvazo.utility.app.vcode.impl.service.VcodeCookiesNameProducer
 */
public class VcodeCookiesNameProducer implements IVcodeCookiesNameProducer {

	/**
	 * 前缀
	 */
	private static final String cookies_name_front = "_vck_";
	
	/**
	 * 得到 cookies id cookies 名
	 * @param ename
	 * @return
	 */
	@Override
	public String getCookiesIdCookiesName(String ename, String itemName) {
		// All four names share the "_vck_" + ename + "_" + itemName prefix and differ only in the
		// suffix, e.g. ename "login", item "a" gives "_vck_login_a_cid".
		return cookies_name_front + ename + "_" + itemName + "_cid";
	}
	
	/**
	 * 得到 ename cookies 名
	 * @param ename
	 * @return
	 */
	@Override
	public String getEnameCookiesName(String ename, String itemName) {
		return cookies_name_front + ename + "_" + itemName + "_en";
	}
	
	/**
	 * 得到 验证码输入框 cookies 名
	 * @param ename
	 * @return
	 */
	@Override
	public String getVcodeRightCookiesName(String ename, String itemName) {
		return cookies_name_front + ename + "_" + itemName + "_vr";
	}

	/**
	 * 得到 check sum 的 cookies 名
	 * @return
	 */
	@Override
	public String getCheckSumCookiesName(String ename, String itemName) {
		return cookies_name_front + ename + "_" + itemName + "_cs";
	}
}
