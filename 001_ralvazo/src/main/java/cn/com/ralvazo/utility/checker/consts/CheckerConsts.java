/*
 * Integer settings for checking: three ranked check levels (3 strong, 2 middle, 1 weak) and
 * password and username length limits, all public static and not final, so they can be reassigned
 * at run time.
 */
package cn.com.ralvazo.utility.checker.consts;

public class CheckerConsts {
	
	/**
	 * 强级别校验
	 */
	public static int CHECKER_LEVEL_STRONG = 3;
	
	/**
	 * 中级别校验
	 */
	public static int CHECKER_LEVEL_MIDDLE = 2;
	
	/**
	 * 弱级别校验
	 */
	public static int CHECKER_LEVEL_WEAK = 1;
	
	/**
	 * 最小密码长度
	 */
	public static int MIN_PASSWORD_LEN = 8; 
	
	/**
	 * 最大密码长度
	 */
	public static int MAX_PASSWORD_LEN = 40; 
	
	/**
	 * 最大用户名长度
	 */
	public static int MAX_USERNAME_LEN = 80;
	
}
