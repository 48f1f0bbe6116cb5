/*
 * Loads two sets of weak-password rules once, during class initialisation. The first is a set of
 * words read line by line from a UTF-8 text file. The second is a list of compiled regular
 * expressions, each paired with an error description, read from an XML file. contains tests exact
 * membership in the word set, and regMatch returns the description of the first pattern found in
 * the password. The private helpers read the word file again and print the distinct entries that
 * pass local length, printable-character and mixed-character rules.
 */
package cn.com.ralvazo.utility.checker.check_tool;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.syslog.SysLogger;
import cn.com.ralvazo.utility.checker.consts.CheckerConsts;
import cn.com.ralvazo.utility.checker.vo.WeakPasswordRegListVo;
import cn.com.ralvazo.utility.checker.vo.WeakPasswordRegPatternVo;
import cn.com.ralvazo.utility.checker.vo.WeakPasswordRegVo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeakPasswords {
	/**
	 * Resolved to a real path through fileUtil.getResourceFileName; one weak password per line.
	 */
	public final static String WEAK_PASSWORDS="config/cn_com_ralvazo_cms_util_weak_passwords.txt";
	public static SysLogger logger = SysLogger.getLogger(WeakPasswords.class);
	//数字字符串常量
	private static String strNumber="0123456789";
	//字母表
	private static String strAlphabet = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	//用于存储匹配的patterm
	private static List<WeakPasswordRegPatternVo> weakPasswordRegPatternList = new CMSList<WeakPasswordRegPatternVo>();

	/**
	 * 弱口令集合,从弱口令文件中读取,文件每行一个弱口令.
	 */
	private static Set<String> words = new HashSet<String>();

	/* 初始化弱口令 */
	static {
		// Any failure while loading either config file fails the loading of this class, and the
		// password check that uses it throws.
		try {
			// Start time, used only for the elapsed milliseconds logged below.
			long l = System.currentTimeMillis();
			String wordsFileName = Beans.fileUtil.getResourceFileName(WEAK_PASSWORDS);
			String line = null;
			BufferedReader br = new BufferedReader(new InputStreamReader(
					new FileInputStream(wordsFileName), "UTF-8"));
			while ((line = br.readLine()) != null) {
				// Lines are trimmed before storing. Entries shorter than MIN_PASSWORD_LEN are
				// skipped, because PasswordCheckerUtil rejects such passwords on length before it
				// looks them up. Duplicate lines collapse in the HashSet.
				String word = line.trim();
				if (word.length() >= CheckerConsts.MIN_PASSWORD_LEN)
					words.add(word);
			}
			br.close();

			logger.info((System.currentTimeMillis() - l) + " cost  lines=" + words.size());
			String weakPasswordRegFilename = Beans.fileUtil.getResourceFileName("config/cn_com_ralvazo_cms_vo_service_user_WeakPasswordRegListVo.xml");
			File file = new File(weakPasswordRegFilename);
			// The "/root" node is mapped to a WeakPasswordRegListVo, and its list elements are
			// cast to WeakPasswordRegVo below.
			WeakPasswordRegListVo weakPasswordRegListVo = (WeakPasswordRegListVo) Beans
					.xmlUtil.xmlToObject(file, "/root");
			// XML order is preserved here, and regMatch tries the patterns in this same order.
			for (int i = 0; i < weakPasswordRegListVo.getList().size(); i++) {
				WeakPasswordRegPatternVo weakPasswordRegPatternVo = new WeakPasswordRegPatternVo();
				WeakPasswordRegVo weakPasswordRegVo=(WeakPasswordRegVo) weakPasswordRegListVo.getList().get(i);
				// A match must never yield an empty description, because callers read an empty
				// string as "no match".
				if(Beans.strUtil.isEmpty(weakPasswordRegVo.getRegDesc()))
					weakPasswordRegVo.setRegDesc("正则表达式对应的错误描述为空");
				// An invalid regex in the XML throws PatternSyntaxException here, which reaches
				// the catch block.
				Pattern pattern = Pattern.compile(weakPasswordRegVo.getReg());
				weakPasswordRegPatternVo.setPattern(pattern);
				weakPasswordRegPatternVo.setReg(weakPasswordRegVo);
				weakPasswordRegPatternList.add(weakPasswordRegPatternVo);
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
			logger.error(e.getMessage(), e);
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 * 测试是否包含在弱口令集合中
	 *
	 * @param password
	 *            需要检查的口令
	 * @return 如果弱口令集合中包含该口令则返回 true,否则返回 false
	 */
	public static boolean contains(String password) {
		// The lookup is exact, case-sensitive and untrimmed, so "Password1" and "password1" are
		// different entries.
		return words.contains(password);
	}

	/**
	 * 用来测试是否满足正则表达式
	 * @param password
	 * @return 匹配到的正则表达式的错误描述，未匹配则为空
	 */
	public static String regMatch(String password){
		 // An empty password gets a fixed message before any pattern runs.
		 if (Beans.strUtil.isEmpty(password))
		      return "口令为空！";
		for(int i = 0; i<weakPasswordRegPatternList.size(); i++){
			WeakPasswordRegPatternVo weakPasswordRegPatternVo = weakPasswordRegPatternList.get(i);
			Matcher m = weakPasswordRegPatternVo.getPattern().matcher(password);
			// find() succeeds on any substring, so a pattern such as [0-9]{6} flags "ab123456cd";
			// a pattern must be anchored with ^ and $ in the XML to test the whole password.
			if(m.find()){
			    return weakPasswordRegPatternVo.getReg().getRegDesc();
			}
		}
		// An empty result means no pattern matched.
		return "";
	}


	public static void main(String[] args ){
	}

	/**
	 * 用来筛选出弱口令文件中，有效的弱口令
	 */
	private static void getValidWeakPassword(){
		try {
			Set<String> set = new HashSet<String>();
			String wordsFileName = Beans.fileUtil.getResourceFileName(
					WEAK_PASSWORDS);
			String line = null;
			BufferedReader br = new BufferedReader(new InputStreamReader(
					new FileInputStream(wordsFileName), "UTF-8"));
			while ((line = br.readLine()) != null) {
				String word = line.trim();
				// The set keeps only the first occurrence of each word, so each valid word is
				// printed once, in file order.
				if (isValidPassword(word)  && ! set.contains(word) ){
					set.add(word);
					System.out.println(word);
				}
			}
			br.close();
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
			logger.error(e.getMessage(), e);
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 * Rejects words that would be refused anyway or are single-class. "123456" fails as all
	 * digits, "abcdef" fails as all letters, and "abc123" passes if it meets MIN_PASSWORD_LEN.
	 */
	private static boolean isValidPassword(String password) {
		// 密码为必须为键盘上的可见字符：ASCII码值32-126
		if(!isValidLoginPassword(password))
			return false;

		// 密码位数不能少于密码下限，且不能超过密码上限
		if(!checkLen(password, CheckerConsts.MIN_PASSWORD_LEN,CheckerConsts.MAX_PASSWORD_LEN))
			return false;

		// 不能全是数字
		// 不能全是字母
		char[] chars = password.toCharArray();
		// Both flags start true and are ANDed for each character, so each stays true only if every
		// character belongs to its set.
		boolean consistOfNumber =true;// 检查字符串是否均是数字
		boolean consistOfAlphabet = true; // 是否均是字母
		for(int i = 0; i < chars.length; i++) {
			consistOfNumber = consistOfNumber && strNumber.indexOf(chars[i])>=0;
			consistOfAlphabet = consistOfAlphabet && strAlphabet.indexOf(chars[i])>=0;
		}
		if(consistOfNumber || consistOfAlphabet) {
			return false;
		}
		return true;
	}

	/**
	 * Allows a length from 1 up to MAX_PASSWORD_LEN and printable ASCII only; the caller then
	 * applies the stricter MIN_PASSWORD_LEN bound.
	 */
	private static boolean isValidLoginPassword(String password) {
		// 密码位数不能少于1，且不能超过密码上限
		if(!checkLen(password, 1, CheckerConsts.MAX_PASSWORD_LEN))
			return false;

		// 密码为必须为键盘上的可见字符：ASCII码值32-126
		char[] chars = password.toCharArray();
		for( int i = 0; i < chars.length; i++){
			if( chars[i] < 32 || chars[i] > 126){
				return false;
			}
		}
		return true;
	}

	private static boolean checkLen(String src, int min, int max) {
		if (Beans.strUtil.isEmpty(src))
			return false;
		else
			return (src.length() >= min) && (src.length() <= max);
	}

}
