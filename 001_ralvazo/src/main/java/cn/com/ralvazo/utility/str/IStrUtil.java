package cn.com.ralvazo.utility.str;

import cn.com.ralvazo.utility.annotations.JavaDoc;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Locale;

import org.apache.oro.text.regex.MalformedPatternException;

/**
 * 字符串处理工具，用于字符串处理的各项公用功能
 * 
 */
@JavaDoc(make = true)
public interface IStrUtil {
	/**
	 * 扩充长整型变量成指定长度，采用左扩充0的方式。
	 * 
	 * @param src
	 *            待扩充的字符串。
	 * @param maxlength
	 *            扩充后的字符串长度(长度不得小于原字符串长度。)
	 * @return 扩充后字符串。
	 * @throws IllegalArgumentException
	 *             如果参数 maxlength 小于 0
	 */
	public String expandLongToStr(long src, int maxlength);
	
	
	/**
	 * 扩充字符串变量成指定长度，采用左扩充0的方式。
	 * 
	 * @param src
	 *            待扩充的字符串。
	 * @param maxLength
	 *            扩充后的字符串长度(长度不得小于原字符串长度。)
	 * @return 扩充后字符串。
	 * @throws IllegalArgumentException
	 *             如果参数 maxlength 小于 0
	 */
	public String expandStrToStr(String src, int maxLength);

	
	
	/**
	 * 是否是中文字符
	 * @param c
	 * @return
	 */
	public boolean isChinese(char c);
	
	/**
	 * 判断字符串是否为空
	 * 
	 * @param src
	 *            被判断的字符串
	 * @return 如果字符串为空返回 true，否则返回 false.
	 */
	public boolean isEmpty(String src);

	/**
	 * 判断字符串是否不为空
	 * 
	 * @param src
	 *            被判断的字符串
	 * @return 如果字符串不为空返回 true，否则返回 false。
	 */
	public boolean isNotEmpty(String src);

	/**
	 * 一个字符串是不是匹配指定的模式
	 * 
	 * @param src
	 *            被测试的字符串。
	 * @param pattern
	 *            测试模式。
	 * @return 如果被测试字符串符合指定模式返回true, 否则返回 false。
	 */
	public boolean match(String src, String pattern);

	/**
	 * 替换字符串中的某些字符串为指定的内容
	 * 
	 * @param src
	 *            原始字符串对象。
	 * @param oldStr
	 *            希望被一些内容替换的内容。
	 * @param newStr
	 *            新的内容
	 * @return 替换操作后的新字符串。
	 */
	public String replace(String src, String oldStr, String newStr);

	/**
	 * 替换字符串中的某些字符串为指定的内容
	 * 
	 * @param src
	 *            原始字符串对象
	 * @param oldStr
	 *            希望被一些内容替换的内容。
	 * @param newStr
	 *            新的内容
	 * @param ignorecase
	 *            是否区分大小写
	 * @return 替换操作后的新字符串。
	 */
	public String replace(String src, String oldStr, String newStr,
			boolean ignorecase);

	/**
	 * 替换字符串中的指定型字符
	 * 
	 * @param src
	 *            原始字符串对象。
	 * @param pattern
	 *            希望被一些内容替换的内容。
	 * @param replace
	 *            新的内容
	 * @return 替换操作后的新字符串
	 */
	public String replaceAll(String src, String pattern, String replace);

	/**
	 * 启用正则表达,替换字符串中的某些字符串为指定的内容。
	 * 
	 * @param src
	 *            原始字符串对象
	 * @param pattern
	 *            希望被一些内容替换的内容。
	 * @param replace
	 *            新的内容
	 * @param ignorecase
	 *            是否区分大小写
	 * @return 替换操作后的新字符串
	 */
	public String replaceAll(String src, String pattern, String replace,
			boolean ignorecase);

	/**
	 * 启用正则表达,替换字符串中的某些字符串为指定的内容。
	 * 
	 * @param src
	 *            原始字符串对象。
	 * @param pattern
	 *            希望被一些内容替换的内容。
	 * @param replace
	 *            新的内容
	 * @param ignorecase
	 *            否区分大小写
	 * @param locale
	 *            替换住后的
	 * @return 替换操作后的新字符串
	 */
	public String replaceAll(String src, String pattern, String replace,
			boolean ignorecase, Locale locale);

	/**
	 * 启用正则表达,替换字符串中的某些字符串为指定的内容。
	 * 
	 * @param src
	 *            原始字符串对象
	 * @param pattern
	 *            希望被一些内容替换的内容。
	 * @param replace
	 *            新的内容
	 * @param ignorecase
	 *            否区分大小写
	 * @param locale
	 *            替换住后的
	 * @param form
	 *            查找字符结点摸板的形式
	 * @return 替换操作后的新字符串
	 */
	public String replaceAll(String src, String pattern, String replace,
			boolean ignorecase, Locale locale, int form);

	/**
	 * 启用正则表达,替换字符串中的某些字符串为指定的内容。
	 * 
	 * @param src
	 *            原始字符串对象。
	 * @param pattern
	 *            希望被一些内容替换的内容。
	 * @param replace
	 *            新的内容
	 * @param locale
	 *            替换住后的
	 * @return 替换操作后的新字符串
	 */
	public String replaceAll(String src, String pattern, String replace,
			Locale locale);

	/**
	 * 依据定义的前标记和后标记函数，取出中间的内容存入字符串数组中
	 * 
	 * @param src
	 *            原始字符串对象。
	 * @param speTrunk
	 *            特定标记的前具体数值如 &lt;img src='
	 * @param speBack
	 *            特定标记的前具体数值如 '/&gt;
	 * @param recursiceLayer
	 *            递归的嵌套层数为几层。 如果为1，则表示只依据特定标记从头到尾循环查找，这样不查找嵌套标记
	 * @return 字符串数组包含查找到的中间内容。并将其存入数组中
	 */
	public String[] findMarks(String src, String speTrunk, String speBack,
			int recursiceLayer);

	/**
	 * 依据定义的前标记和后标记函数，取出中间的内容存入字符串数组中。
	 * 
	 * @param src
	 *            原始字符串对象。
	 * @param speTrunk
	 *            特定标记的前具体数值如 &lt;img src='
	 * @param speBack
	 *            特定标记的前具体数值如 '/&gt;
	 * @param recursiceLayer
	 *            递归的嵌套层数为几层。 如果为1，则表示只依据特定标记从头到尾循环查找，这样不查找嵌套标记
	 * @param containSpe
	 *            否包括特定标记本身也存入数组中。 true 包含标记本身， false 不包含标记本身
	 * @return 字符串数组依据定义的前标记和后标记函数。取出中间的内容存入字符串数组中
	 */
	public String[] findMarks(String src, String speTrunk, String speBack,
			int recursiceLayer, boolean containSpe);

	/**
	 * 依据定义的前标记和后标记函数，取出中间的内容存入字符串数组中
	 * 
	 * @param src
	 *            原始字符串对象。
	 * @param speTrunk
	 *            特定标记的前具体数值如 &lt;img src='
	 * @param speBack
	 *            特定标记的前具体数值如 '/&gt;
	 * @param recursiceLayer
	 *            递归的嵌套层数为几层。 如果为1，则表示只依据特定标记从头到尾循环查找，这样不查找嵌套标记
	 * @param ignorecase
	 *            否区分大小写
	 * @param locale
	 *            替换住后的
	 * @return 字符串数组包含查找到的中间内容。并将其存入数组中。
	 */
	public String[] findMarks(String src, String speTrunk, String speBack,
			int recursiceLayer, boolean ignorecase, Locale locale);

	/**
	 * 依据定义的前标记和后标记函数，取出中间的内容存入字符串数组中
	 * 
	 * @param src
	 *            原始字符串对象。
	 * @param speTrunk
	 *            特定标记的前具体数值如 &lt;img src='
	 * @param speBack
	 *            特定标记的前具体数值如 '/&gt;
	 * @param recursiceLayer
	 *            递归的嵌套层数为几层。 如果为1，则表示只依据特定标记从头到尾循环查找，这样不查找嵌套标记
	 * @param ignorecase
	 *            否区分大小写
	 * @param locale
	 *            域
	 * @param containSpe
	 *            否包括特定标记本身也存入数组中。 true 包含标记本身， false 不包含标记本身
	 * @param anyAToBRequired
	 *            A B必须同时在查找字符串中出现
	 * @return 字符串数组包含查找到的中间内容。并将其存入数组中
	 */
	public String[] findMarks(String src, String speTrunk, String speBack,
			int recursiceLayer, boolean ignorecase, Locale locale,
			boolean containSpe, boolean anyAToBRequired);

	/**
	 * 依据定义的前标记和后标记函数，取出中间的内容存入字符串数组中
	 * 
	 * @param src
	 *            原始字符串对象。
	 * @param speTrunk
	 *            特定标记的前具体数值如 &lt;img src='
	 * @param speBack
	 *            特定标记的前具体数值如 '/&gt;
	 * @param recursiceLayer
	 *            递归的嵌套层数为几层。 如果为1，则表示只依据特定标记从头到尾循环查找，这样不查找嵌套标记
	 * @param locale
	 *            域
	 * @return 字符串数组包含查找到的中间内容。并将其存入数组中
	 */
	public String[] findMarks(String src, String speTrunk, String speBack,
			int recursiceLayer, Locale locale);

	/**
	 * 根据指定字符串最大的有效长度（1个GBK汉字字符对应长度值为1，1个ASCII值小于256的字符为0.5）。
	 * 来对传入字符串对象进行等长度切割，同时不破坏[a][/a]等自定义标签标记的一致性。 并将最后的字符串增加字符串 [/a]
	 * 
	 * @param src
	 *            传入的字符串对象
	 * @param maxlenght
	 *            定义的输出字符串的最大有效长度。
	 * @return 输出已经被规定长度的字符串。
	 */
	public String abbreviation(String src, float maxlenght);

	/**
	 * 根据指定字符串最大的有效长度（1个GBK汉字字符对应长度值为1，1个ASCII值小于256的字符为0.5）。
	 * 来对传入字符串对象进行等长度切割，同时不破坏[a][/a]等自定义标签标记的一致性。 并将最后的字符串增加字符串 [/a]
	 * 
	 * @param src
	 *            传入的字符串对象
	 * @param maxlenght
	 *            定义的输出字符串的最大有效长度。
	 * @param lastAddStr
	 *            增加的漏掉的标记
	 * @return 输出已经被规定长度的字符串。
	 */
	public String abbreviation(String src, float maxlenght, String lastAddStr);

	/**
	 * 按照指定的bytes散列切割字符串，中文采用GBK占位进行切割。 一个中文字符采用2个byte值
	 * 
	 * @param src
	 *            传入的字符串对象
	 * @param verify_bytes
	 *            进行切割的bytes散列值。
	 * @return 输出已经被切割bytes散列的字符串
	 */
	public String subStringByBytes(String src, int verify_bytes);

	/**
	 * 按照指定的长度散列切割字符串，中文采用GBK占位进行切割。 一个中文字符采用2个byte值，英文字符为1个byte
	 * 
	 * @param src
	 *            传入的字符串对象
	 * @param verify_bytes
	 *            进行切割的长度散列值。
	 * @return 输出已经被切割长度散列的字符串
	 */
	public String subStringByHtml(String src, float verify_bytes);

	/**
	 * 将一个字符串切割成字符串数据
	 * 
	 * @param pattern
	 *            等待的切割的字符串对象。
	 * @param splitSign
	 *            切割字符的定义。
	 * @param removeEmpty
	 *            是否移走最后数组元素中的空白元素
	 * @return [] 已经切割的字符串数组
	 */
	public String[] splitStr(String pattern, String splitSign,
			boolean removeMiss, boolean removeEmpty);

	/**
	 * 将一个字符串切割成字符串数据
	 * 
	 * @param src
	 *            等待的切割的字符串对象。
	 * @param splitSign
	 *            切割字符的定义。
	 * @return [] 已经切割的字符串数组
	 */
	public String[] splitStr(String src, String splitSign);

	/**
	 * 得堆栈跟踪信息
	 * 
	 * @return String 堆栈所组成额字符串对象。
	 */
	public String getStackTrace();

	/**
	 * 为空时的默认处理
	 * 
	 * @param value
	 * @return
	 */
	public String nvl(String value);

	/**
	 * 当是用户要求的 value值等于null时候返回默认值，否则返回原始字符串。<br>
	 * 1，当用value值传 50 <br>
	 * their,要求其返回默认值为"hehe" <br>
	 * 2，返回的值还是 "50" <br>
	 * 
	 * @param value
	 * @param their
	 * @return String 满足条件进行转换的字符串
	 */
	public String nvl(String value, String their);

	/**
	 * 进行html编码操作。
	 * 
	 * @param to
	 * @return String
	 */
	public String HTMLEncode(String to);

	/**
	 * 对进行html编码过的字符串，进行解码操作
	 * 
	 * @param to
	 * @return String
	 */
	public String HTMLDecode(String to);

	/**
	 * 主要用于在取字符串的时候计算该字符串中的中文字符占用的字节长度。
	 * 
	 * @param to
	 * @return int 中文是占2字节，英文字符占1字节， 返回长度
	 */
	public int byteLen(String to);

	/**
	 * 字符串的长度， 中文占用2个长度，其他占用1个长度
	 * 
	 * @param to
	 * @return int 长度
	 */
	public float htmlLen(String to);

	/**
	 * 用于解析出所有有用的数据
	 * 
	 * @param str
	 * @param pattern
	 * @return List 包含的字符串
	 */
	public List<String> extraAllFromReg(String str, String pattern);

	/**
	 * 替换指定前后标记之间的内容
	 * 
	 * @param content
	 * @return String 替换后的字符串
	 */
	public String replaceMarks(String content, String first_position,
			String last_position, int max_nesting_levels,
			String pos_inverse);

	/**
	 * 是不是数字组成的字符串
	 * 
	 * @param to
	 * @return boolean 是否是数字组成的字符串
	 */
	public boolean isNumeric(String to);

	 /**
     * 正则匹配
     * 
     * @param content
     *            内容 原始字符串对象。
     * @param pattern
     *            模式 满足的模式
     * @return 满足匹配的结果
     * @throws MalformedPatternException
     *             格式化模式出现异常
     */
    public List<String> getRegMatchResult(String content,String pattern) throws MalformedPatternException;

	/**
	 * 正则表达式值的抓取
	 * 
	 * @param content
	 *            原始对象
	 * @param pattern
	 *            抓取的规则
	 * @param splitnum
	 *            指定匹配字串中的子串片段数目。
	 * @return 满足条件的字符串
	 * @throws MalformedPatternException
	 *             抛出异常
	 */
	public List<String> getRegExp(String content, String pattern,int splitnum) throws MalformedPatternException;

	/**
	 * 获取正则表达式中的分组数据.
	 * 
	 * @param content
	 *            被匹配的字符串
	 * @param pattern
	 *            模式
	 * @return List 每一个元素为一个 String[]。 String []={匹配的字符串，group1，group2
	 *         .....}
	 * @throws MalformedPatternException
	 *             表示正则表达式传入异常。
	 */
	public List<String[]> getRegExpGroups(String content, String pattern)throws MalformedPatternException;

	/**
	 * 得到 char 的站位长度。
	 * 
	 * @param content
	 * @return float 字符的占位长度
	 */
	public float getCharLen(char content);

	/**
	  * 获取所有的未在指定字符集中的字符
	  * @param content 被检查的内容
	  * @param characterSet 指定的字符集如“GBK，UTF-8”
	  * @return String 非法字符集合
	  * @throws UnsupportedEncodingException 
	  */ 
	public String getIllegalChars(String content,String characterSet) throws UnsupportedEncodingException; 
	
	/**
	* 返回一个UUID
	* 
	* @return String uuid自动生成的字符
	*/
	public String getUUID();
	
	/**
	* 将16进制的字符串转成byte数据。
	* 
	* @param hexStr
	*            16进制字符串集合
	* @return byte 数据
	*/
	public byte[] hexStrToBytes(String hexStr);
	
	
	/**
	* 将16进制的源数据转换成字符串形式
	* 
	* @param buf
	*            16进制将进数据的byte[]数据
	* @return byte数据转换成的字符串形式
	*/
	public String bytesToHexStr(byte[] buf);
	
	// 如果是null替换成其他值
	public String emptyWhenNull(String value);

	/**
	 * 根据提供长度，返回字符串左(包括)到提供长度的子字符串。例如子字符串长度是5,则返回从字符串左到5范围中的字符串
	 * 单个中文长度为2,英文为1
	 * @param strInput
	 * @param iLen
	 * @return
	 */
	public String cutTail(String strInput, int iLen);

}
