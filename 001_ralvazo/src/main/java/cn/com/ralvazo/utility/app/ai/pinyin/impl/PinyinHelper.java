/*
 * Converts Chinese text to full pinyin or to initials by looking characters up in dictionaries
 * that the constructor loads once into static maps shared by all instances, reading the files
 * named in ConfigPinyin. Each public conversion first rewrites dictionary phrases that contain
 * multi-reading characters. It then replaces each remaining character found in the
 * single-character dictionary, appending the separator after each reading, and copies other
 * characters unchanged. The full and short forms then turn full-width letters and digits into
 * ASCII. The variant without special characters instead strips everything except ASCII letters,
 * digits and dictionary characters before converting.
 */
package cn.com.ralvazo.utility.app.ai.pinyin.impl;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.ai.pinyin.IPinyinHelper;
import cn.com.ralvazo.utility.app.ai.pinyin.config.ConfigPinyin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * <h3>用法说明</h3>
 * <p>
 * 汉字转拼音接口实现
 */
public class PinyinHelper implements IPinyinHelper {
	// 日志打印对象
	private static Logger logger = Logger.getLogger(PinyinHelper.class);
	// 词库初始化标志
	private static boolean hasInit = false;
	// 内部数据结构
	private static List<String> multWord = new ArrayList<String>(); // 查询含有多音字的词语中，添加到词典中的汉字
	/**
	 * Readings hold underscores between syllables, which the conversions replace with the
	 * separator or split on.
	 */
	private static Map<String, String> multWords = new HashMap<String, String>(); // 含有多音字的词语
	/**
	 * Maps each multi-reading character to the subset of multWords phrases that contain it, so a
	 * character's phrases are found without scanning every phrase.
	 */
	private static Map<String, Map<String, String>> wordLib = new HashMap<String, Map<String, String>>(); // 词典
	/**
	 * Besides giving readings, this decides which characters removeSpecial keeps, so while it is
	 * empty only ASCII letters and digits survive there.
	 */
	private static Map<String, String> oneWordLib = new HashMap<String, String>(); // 汉字拼音词典
	private static Map<String, String> fullWord = new HashMap<String, String>(); // 全角英文字母，数字替换

	/**
	 * Every construction calls init, which returns at once after a successful load.
	 */
	public PinyinHelper() {
		init();
	}

	/**
	 * 词典初始化
	 */
	private void init() {
		if (hasInit) {
			return;
		}
		try {
			long start = System.currentTimeMillis();

			String wordsFileName = Beans.fileUtil.getResourceFileName(ConfigPinyin.DEFAULT_WORDS_FILE);
			// With the switch off, multWord stays empty, so no wordLib entries are built and the
			// multi-reading passes change nothing.
			if (ConfigPinyin.MULTI_WORDS_ON) {
				String hasMultiWordsFileName = Beans.fileUtil.getResourceFileName(ConfigPinyin.DEFAULT_HAS_MULTI_WORDS_FILE);
				String multiWordsFileName = Beans.fileUtil.getResourceFileName(ConfigPinyin.DEFAULT_MULTI_WORDS_FILE);
				multWords = getMapFromFile(hasMultiWordsFileName);
				multWord = getListFromFile(multiWordsFileName);
			}

			// 初始化wordLib
			for (String word : multWord) {
				Map<String, String> temp = new HashMap<String, String>();
				for (Map.Entry<String, String> entry : multWords.entrySet()) {
					// This is a substring match, so a listed character collects every phrase in
					// which it appears anywhere.
					if (entry.getKey().indexOf(word) > -1) {
						temp.put(entry.getKey(), entry.getValue());
					}
				}
				wordLib.put(word, temp);
			}
			oneWordLib = getMapFromFile(wordsFileName);

			// 初始化全角字母，数字
			for (char i = 'a'; i <= 'z'; i++) {
				// 65248 is the distance from ASCII to the Unicode full-width forms block, so 'a'
				// (97) becomes U+FF41 'ａ'.
				char smallFull = (char) (i + 65248);
				char bigFull = (char) (Character.toUpperCase(i) + 65248);
				fullWord.put(String.valueOf(smallFull), String.valueOf(i));
				// The full-width capital also maps to the lowercase letter, so 'Ａ' becomes "a".
				fullWord.put(String.valueOf(bigFull), String.valueOf(i));
			}
			fullWord.put("１", "1");
			fullWord.put("２", "2");
			fullWord.put("３", "3");
			fullWord.put("４", "4");
			fullWord.put("５", "5");
			fullWord.put("６", "6");
			fullWord.put("７", "7");
			fullWord.put("８", "8");
			fullWord.put("９", "9");
			fullWord.put("０", "0");

			// This is set only after every table is built; if a step throws, the flag stays false
			// and the next constructor runs init again.
			hasInit = true;
			long end = System.currentTimeMillis();
			logger.info("拼音初始化耗时：" + (end - start) + "ms");
		} catch (Exception e) {
			// Errors are logged rather than thrown, so construction still succeeds with incomplete
			// tables.
			logger.error("拼音初始化出错", e);
		}
	}

	/** 数据转换Map **/
	private static Map<String, String> getMapFromFile(String sourceFilePath) throws Exception {
		Map<String, String> result = new HashMap<String, String>();
		File sourceFile = new File(sourceFilePath);
		// A missing file is logged and yields an empty result instead of failing init.
		if (!sourceFile.exists() || sourceFile.isDirectory()) {
			logger.error("没有找到文件：" + sourceFilePath, new FileNotFoundException());
			return result;
		}

		int i = 0;
		String lineStr = "";
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(sourceFile), "UTF-8"));
			while ((lineStr = br.readLine()) != null) {
				i++;
				// Each line must be key:value, and only the first two colon-separated parts are
				// used. A later duplicate key overwrites the earlier one. A line with no colon
				// throws ArrayIndexOutOfBoundsException, which is logged with the line count below
				// and rethrown.
				result.put(lineStr.split(":")[0], lineStr.split(":")[1]);
			}
			br.close();
		} catch (Exception e) {
			logger.error("第" + i + "行出错了~~");
			logger.error(lineStr, e);
			throw e;
		}

		return result;
	}

	/** 数据转换List **/
	private static List<String> getListFromFile(String sourceFilePath) throws Exception {
		List<String> result = new ArrayList<String>();
		File sourceFile = new File(sourceFilePath);
		if (!sourceFile.exists() || sourceFile.isDirectory()) {
			logger.error("没有找到文件：" + sourceFilePath, new FileNotFoundException());
			return result;
		}

		int i = 0;
		String lineStr = "";
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(sourceFile), "UTF-8"));
			while ((lineStr = br.readLine()) != null) {
				i++;
				result.add(lineStr);
			}
			br.close();
		} catch (Exception e) {
			logger.error("第" + i + "行出错了~~");
			logger.error(lineStr, e);
			throw e;
		}

		return result;
	}

	// 全拼

	/**
	 * 多音字拼音替换<br>
	 */
	private String formatMulti(String str, String separator) throws Exception {
		String result = str;
		try {
			// This loops over the input's characters while rewriting result, so each multi-reading
			// character present triggers replacement of all its phrases. A null input throws
			// NullPointerException here, which is logged and rethrown.
			for (int i = 0; i < str.length(); i++) {
				String theChar = String.valueOf(str.charAt(i)); // 查询某个字是
																// 否拥有多余1个以上的拼音
				if (wordLib.containsKey(theChar)) {
					for (Map.Entry<String, String> entry : wordLib
							.get(theChar).entrySet()) {
						String des = entry.getValue().replace("_", separator);
						// A phrase whose reading is yin_hang becomes "yin hang " with separator "
						// ", ending in a separator like the single-character readings.
						result = result.replace(entry.getKey(), des + separator);
					}
				}
			}
			return result;
		} catch (Exception e) {
			logger.error("替换多音字出错", e);
			throw e;
		}
	}

	/**
	 * 非多音字拼音替换<br>
	 */
	private String formatOther(String str, String separator) throws Exception {
		StringBuilder sb = new StringBuilder();
		String tempPinyin = null;
		try {
			for (int i = 0; i < str.length(); i++) {
				tempPinyin = getCharacterTest(String.valueOf(str.charAt(i)));
				if (tempPinyin == null) {
					sb.append(str.charAt(i));
				} else {
					// Each converted character gets a trailing separator, so if 中 reads zhong and
					// the separator is "-", the result is "zhong-"; unknown characters get none.
					sb.append(tempPinyin + separator);
				}
			}
		} catch (Exception e) {
			logger.error("替换非多音字出错", e);
			throw e;
		}
		return sb.toString();
	}

	// 简拼

	/**
	 * 简拼，多音字处理<br>
	 */
	private String shortFormatMulti(String str, String separator) throws Exception {
		String result = str;
		try {
			for (int i = 0; i < str.length(); i++) {
				String theChar = String.valueOf(str.charAt(i)); // 查询某个字是
																// 否拥有多余1个以上的拼音
				if (wordLib.containsKey(theChar)) {
					for (Map.Entry<String, String> entry : wordLib.get(theChar).entrySet()) {
						String[] des = entry.getValue().split("_");
						StringBuffer sb = new StringBuffer();
						for (String part : des) {
							// A reading yin_hang with separator " " gives "y h ". An empty
							// syllable, for example from a doubled underscore, makes charAt(0)
							// throw, which is logged and rethrown.
							sb.append(part.charAt(0) + separator);
						}
						result = result.replace(entry.getKey(), sb.toString());
					}
				}
			}
			return result;
		} catch (Exception e) {
			logger.error("替换多音字缩写出错", e);
			throw e;
		}
	}

	/**
	 * 简拼，非多音字处理<br>
	 */
	private String shortFormatOther(String str, String separator) throws Exception {
		StringBuilder sb = new StringBuilder();
		String tempPinyin = null;
		try {
			for (int i = 0; i < str.length(); i++) {
				tempPinyin = getCharacterTest(String.valueOf(str.charAt(i)));
				if (tempPinyin == null) {
					sb.append(str.charAt(i));
				} else {
					// Only the first letter of the reading is kept, so zhong gives "z" plus the
					// separator; an empty reading would throw here.
					sb.append(tempPinyin.charAt(0) + separator);
				}
			}
		} catch (Exception e) {
			logger.error("替换非多音字缩写出错", e);
			throw e;
		}
		return sb.toString();
	}
	
	// 辅助函数

	/**
	 * 将全角字母、数字转换为半角<br>
	 * 
	 * 例如 中字符串【ＡＢＣＤｅｆｇ】转换成 【abcdefg】
	 * */
	private String replaceFullWord(String str) throws Exception {
		StringBuilder sb = new StringBuilder();
		String tempPinyin = null;
		try {
			for (int i = 0; i < str.length(); i++) {
				tempPinyin = String.valueOf(str.charAt(i));
				// This runs after the pinyin passes, so full-width letters and digits that the
				// dictionaries left untouched come out as lowercase ASCII letters and ASCII
				// digits.
				if (fullWord.containsKey(tempPinyin)) {
					sb.append(fullWord.get(tempPinyin));
				} else {
					sb.append(str.charAt(i));
				}
			}
		} catch (Exception e) {
			logger.error("替换全角字母出错", e);
			throw e;
		}
		return sb.toString();
	}

	/**
	 * 去除特殊字符，只留下汉字、字母、数字<br>
	 */
	private String removeSpecial(String str) throws Exception {
		StringBuffer buffer = new StringBuffer();
		try {
			for (int i = 0; i < str.length(); i++) {
				if (isNotSpecial(String.valueOf(str.charAt(i)))) {
					buffer.append(String.valueOf(str.charAt(i)));
				}
			}
		} catch (Exception e) {
			logger.error("去除特殊字符出错", e);
			throw e;
		}
		return buffer.toString();
	}

	/** 特殊字符校验 **/
	private boolean isNotSpecial(String str) {
		// It is called with one character at a time, so the pattern tests whether that character
		// is an ASCII letter or digit.
		Pattern pattern = Pattern.compile("^[A-Za-z0-9]+$");
		return pattern.matcher(str).matches() || oneWordLib.containsKey(str);
	}

	/** 查询汉字的拼音，没有则返回null **/
	private String getCharacterTest(String c) {
		if (oneWordLib.containsKey(c)) {
			return oneWordLib.get(c);
		}
		return null;
	}

	/** 转化全拼 **/
	@Override
	public String pinyinFormat(String str) throws Exception {
		// A single space is the default separator for all three short overloads.
		return pinyinFormat(str, " ");
	}

	/** 转化全拼 **/
	@Override
	public String pinyinFormat(String str, String separator) throws Exception {
		// Multi-reading phrases are replaced first so that their characters are gone before the
		// per-character pass would give them the default reading.
		str = formatMulti(str, separator);
		str = formatOther(str, separator);
		str = replaceFullWord(str);

		return str;
	}

	/** 转化简拼 **/
	@Override
	public String shortFormat(String str) throws Exception {
		return shortFormat(str, " ");
	}

	/** 转化简拼 **/
	@Override
	public String shortFormat(String str, String separator) throws Exception {
		// 多音字非多音字处理
		str = shortFormatMulti(str, separator);
		str = shortFormatOther(str, separator);
		str = replaceFullWord(str);

		return str;
	}

	/** 转化简拼，去除特殊 **/
	@Override
	public String shortWithOutSpecialFormat(String str) throws Exception {
		return shortWithOutSpecialFormat(str, " ");
	}

	/** 转化简拼，去除特殊 separator分隔 **/
	@Override
	public String shortWithOutSpecialFormat(String str, String separator) throws Exception {
		// 去除特殊字符
		str = removeSpecial(str);
		// 简拼转换
		str = shortFormatMulti(str, separator);
		// Unlike shortFormat, no full-width conversion follows, because removeSpecial has already
		// dropped every character that is not an ASCII letter, a digit or a dictionary key.
		str = shortFormatOther(str, separator);

		return str;
	}
}
