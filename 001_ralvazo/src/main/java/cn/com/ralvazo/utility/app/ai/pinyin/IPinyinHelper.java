package cn.com.ralvazo.utility.app.ai.pinyin;

/**
 * <h3>用法说明</h3>
 * <p>
 * 汉字转拼音接口
 */
public interface IPinyinHelper {

	/**
	 * 全拼，空格分隔<br/>
	 */
	public String pinyinFormat(String str) throws Exception;

	/**
	 * 全拼，separator分隔<br/>
	 */
	public String pinyinFormat(String str, String separator) throws Exception;

	/**
	 * 简拼，空格分隔<br/>
	 */
	public String shortFormat(String str) throws Exception;

	/**
	 * 简拼，separator分隔<br/>
	 */
	public String shortFormat(String str, String separator) throws Exception;

	/**
	 * 不带特殊符号的简拼，空格分隔<br/>
	 */
	public String shortWithOutSpecialFormat(String str) throws Exception;

	/**
	 * 不带特殊符号的简拼，separator分隔<br/>
	 */
	public String shortWithOutSpecialFormat(String str, String separator)
			throws Exception;
}
