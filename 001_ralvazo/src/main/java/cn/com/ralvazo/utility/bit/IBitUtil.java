package cn.com.ralvazo.utility.bit;

import cn.com.ralvazo.utility.annotations.JavaDoc;

/**
 * Bit positions count from the low end for long values, but string positions count from the left,
 * so index 0 means different ends in the two forms.
 */
@JavaDoc(make = true)
public interface IBitUtil {
	/**
	 * 判断数值指定位是否为1
	 * 
	 * @param value
	 *            需要判断的数值
	 * @param index
	 *            位索引，取值范围[0,63]
	 * @return 指定位为1时返回true
	 */
	boolean checkBit(long value, int index);

	/**
	 * 判断字符串指定位置的字符是否为'1'
	 * 
	 * @param value
	 *            由'0'、'1'组成的字符串
	 * @param index
	 *            字符位置，必须小于字符串长度
	 * @return 指定位置为'1'时返回true
	 */
	boolean checkBit(String value, int index);

	/**
	 * 将数值指定位置为1，返回修改后的数值
	 * 
	 * @param value
	 *            需要修改的数值
	 * @param index
	 *            位索引，取值范围[0,63]
	 * @return 修改后的数值
	 */
	long setBitOn(long value, int index);

	/**
	 * 将字符串指定位置修改为'1'，返回修改后的字符串
	 * 
	 * @param value
	 *            由'0'、'1'组成的字符串
	 * @param index
	 *            字符位置，必须小于字符串长度
	 * @return 修改后的字符串
	 */
	String setBitOn(String value, int index);

	/**
	 * 将数值指定位置为0，返回修改后的数值
	 * 
	 * @param value
	 *            需要修改的数值
	 * @param index
	 *            位索引，取值范围[0,63]
	 * @return 修改后的数值
	 */
	long setBitOff(long value, int index);

	/**
	 * 将字符串指定位置修改为'0'，返回修改后的字符串
	 * 
	 * @param code
	 *            由'0'、'1'组成的字符串
	 * @param index
	 *            字符位置，必须小于字符串长度
	 * @return 修改后的字符串
	 */
	String setBitOff(String code, int index);

	/**
	 * 将数值指定位取反
	 * 
	 * @param code
	 *            待取反的值
	 * @param index
	 *            指定的位置，取值范围[0,63]
	 * @return 取反后的数值
	 */
	long toggleBit(long code, int index);

	/**
	 * 将字符串指定位置取反，'1'变为'0'，其他字符变为'1'
	 * 
	 * @param code
	 *            待取反的值
	 * @param index
	 *            指定的位置
	 * @return 取反后的字符串
	 */
	String toggleBit(String code, int index);

	/**
	 * 按位与两个等长字符串，对应位置均为'1'时结果为'1'，否则为'0'
	 * 
	 * @param code1
	 *            字符串1
	 * @param code2
	 *            字符串2
	 * @return 与运算结果
	 */
	String andString(String code1, String code2);

	/**
	 * 按位或两个等长字符串，对应位置任一为'1'时结果为'1'，否则为'0'
	 * 
	 * @param code1
	 *            字符串1
	 * @param code2
	 *            字符串2
	 * @return 或运算结果
	 */
	String orString(String code1, String code2);
}
