/*
 * Keeps the pinyin dictionary resource paths and the multi-reading switch as public static fields
 * labelled with Comment. Loading the class hands it to Beans.configUtil, and main asks that
 * utility to save those fields under a directory.
 */
package cn.com.ralvazo.utility.app.ai.pinyin.config;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.annotations.Comment;

/**
 * <h3>用法说明</h3>
 * <p>
 * 拼音配置文件
 */
public class ConfigPinyin {

	@Comment(cname = "所有多音字文件")
	public static String DEFAULT_MULTI_WORDS_FILE = "config/pinyin/all_multi_words.txt";
	@Comment(cname = "所有汉字+拼音文件")
	public static String DEFAULT_WORDS_FILE = "config/pinyin/all_words.txt";
	@Comment(cname = "所有含有多音字的词语+拼音文件")
	public static String DEFAULT_HAS_MULTI_WORDS_FILE = "config/pinyin/has_multi_words.txt";
	@Comment(cname = "是否启用多音字")
	public static boolean MULTI_WORDS_ON = false;

	// 设置所有静态属性
	static {
		// Caught so that a failing call still lets the class finish loading.
		try {
			Beans.configUtil.setAllStaticFiledName(ConfigPinyin.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) throws Exception {
		Beans.configUtil.saveToFileAllStaticFiledName(ConfigPinyin.class,
				"D:/example/Workspaces/PUB/pub6/src");
	}
}
