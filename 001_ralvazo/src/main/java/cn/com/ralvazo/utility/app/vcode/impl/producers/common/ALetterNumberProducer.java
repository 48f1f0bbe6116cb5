/*
 * Base for producers that draw random code text from a character pool. initCode fills the pool
 * from the requested alphabet types and then removes excludeAlpha. getContentCheckDuplicate draws
 * distinct characters from the pool and draws again while the result is a key of duplicateCheck.
 * Subclasses must call initCode before drawing.
 */
package cn.com.ralvazo.utility.app.vcode.impl.producers.common;

import cn.com.ralvazo.utility.app.vcode.IVcodeProducer;
import cn.com.ralvazo.utility.app.vcode.impl.enums.EnumAlphabetType;
import cn.com.ralvazo.utility.util.java_util.FIFOLinkedHashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 组合验证码，生成字母、数字的组合。
 * 过滤一些纯数字隐晦字母
 *
 */
public abstract class ALetterNumberProducer implements IVcodeProducer {
	private FIFOLinkedHashMap<String, Object> duplicateCheck =  new FIFOLinkedHashMap<String, Object>(100);
	private List<String> allCode = new ArrayList<String>();
	
	private String getContent(int alphabetCount) throws Exception {
		String code = "";
		// There are at most 99 draws and repeated characters are skipped, so the result can be
		// shorter than alphabetCount.
		for (int i = 0; i < 99; i++) {
			// The index lands in 0..size-1: with 17 characters and random 0.5, 50 % 16 = 2, so
			// index 2; an empty pool makes get throw.
			int r = (int) Math.round(Math.random() * 100 % (allCode.size() - 1));
			if (code.indexOf(allCode.get(r)) == -1) {
				code += allCode.get(r);
			}
			if (code.length() >= alphabetCount) break;
		}
		return code;
	}
	protected String getContentCheckDuplicate(int alphabetCount) throws Exception {
		String s = getContent(alphabetCount);
		while (duplicateCheck.containsKey(s)) {
			s = getContent(alphabetCount);
		}
		return s;
	}
	protected void initCode(Collection<EnumAlphabetType> codeType) {
		for (EnumAlphabetType alphabetType : codeType) {
			if (alphabetType == EnumAlphabetType.lower) {
				for (int i = 0; i < 26; i++) {
					int temp = (int) 'a' + i;
					char c = (char) temp;
					allCode.add(String.valueOf(c));
				}
			}
			if (alphabetType == EnumAlphabetType.uppper) {
				for (int i = 0; i < 26; i++) {
					int temp = (int) 'A' + i;
					char c = (char) temp;
					allCode.add(String.valueOf(c));
				}
			}
			if (alphabetType == EnumAlphabetType.number) {
				for (int i = 0; i <= 9; i++) {
					int temp = (int) '0' + i;
					char c = (char) temp;
					allCode.add(String.valueOf(c));
				}
			}
		}
		// Only lower, uppper and number add characters. Removing excludeAlpha here strips
		// look-alike glyphs; for example, lower alone leaves 17 of 26 letters.
		allCode.removeAll(excludeAlpha);
	}
	
	public static Set<String> excludeAlpha = new HashSet<String>();
	static {
		excludeAlpha.add("i");
		excludeAlpha.add("I");
		excludeAlpha.add("r");
		excludeAlpha.add("n");
		excludeAlpha.add("l");
		excludeAlpha.add("1");
		excludeAlpha.add("L");
		excludeAlpha.add("o");
		excludeAlpha.add("O");
		excludeAlpha.add("0");
		excludeAlpha.add("z");
		excludeAlpha.add("Z");
		excludeAlpha.add("2");
		excludeAlpha.add("t");
		excludeAlpha.add("s");
		excludeAlpha.add("e");
	}

}
