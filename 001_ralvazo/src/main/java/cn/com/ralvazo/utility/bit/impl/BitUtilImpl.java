/*
 * Bit checks and edits on long values and on strings made of '0' and '1' characters. Each public
 * method first passes its arguments to an overloaded checkInput, which throws
 * IllegalArgumentException on bad input. The long methods then combine the value with a mask of 1L
 * shifted by the index. The string methods copy the text to a char array, change one position and
 * build a new String, so the caller's string is left as it was.
 */
package cn.com.ralvazo.utility.bit.impl;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.bit.IBitUtil;

public class BitUtilImpl implements IBitUtil {

	@Override
	public boolean checkBit(long value, int index) {
		checkInput(value, index);
		// The shift binds tighter than &, so this is value & (1L << index). The 1L matters: an int
		// 1 would shift modulo 32, so index 40 would test bit 8. Example: value 5 (binary 101)
		// with index 2 gives 5 & 4 = 4, so the result is true.
		return (value & 1L << index) != 0;
	}

	@Override
	public boolean checkBit(String value, int index) {
		checkInput(value, index);
		return value.charAt(index) == '1';
	}

	@Override
	public long setBitOn(long value, int index) {
		checkInput(value, index);
		return value | 1L << index;
	}

	@Override
	public String setBitOn(String value, int index) {
		checkInput(value, index);
		char[] temp = value.toCharArray();
		temp[index] = '1';
		return new String(temp);
	}

	@Override
	public long setBitOff(long value, int index) {
		checkInput(value, index);
		// ~(1L << index) has every bit set except the target one. For example, 7 with index 1
		// gives 7 & ~2 = 5.
		return value & ~(1L << index);
	}

	@Override
	public String setBitOff(String value, int index) {
		checkInput(value, index);
		char[] temp = value.toCharArray();
		temp[index] = '0';
		return new String(temp);
	}

	@Override
	public long toggleBit(long code, int index) {
		checkInput(code, index);
		// XOR flips only the masked bit. For example, 5 with index 1 gives 5 ^ 2 = 7, and toggling
		// 7 at index 1 gives 5 again.
		return code ^ 1L << index;
	}

	@Override
	public String toggleBit(String code, int index) {
		checkInput(code, index);
		char[] temp = code.toCharArray();
		// Any character other than '1' becomes '1', so "0a1" toggled at index 1 gives "011".
		temp[index] = temp[index] == '1' ? '0' : '1';
		return new String(temp);
	}

	@Override
	public String andString(String code1, String code2) {
		checkInput(code1, code2);
		final char[] temp = code1.toCharArray();
		final char[] temp1 = code2.toCharArray();
		final char[] result = new char[temp.length];
		// The loop runs over the first string's length; checkInput has already required equal
		// lengths, so temp1[i] stays in range. Any character other than '1' counts as 0, so "1a"
		// and "11" give "10".
		for (int i = 0; i < temp.length; i++) {
			result[i] = (temp[i] == '1' && temp1[i] == '1' ? '1' : '0');
		}
		return new String(result);
	}

	@Override
	public String orString(String reg1, String reg2) {
		checkInput(reg1, reg2);
		final char[] temp = reg1.toCharArray();
		final char[] temp1 = reg2.toCharArray();
		final char[] result = new char[temp.length];
		for (int i = 0; i < temp.length; i++) {
			// Same walk as andString with OR, so "10" and "01" give "11".
			result[i] = (temp[i] == '1' || temp1[i] == '1' ? '1' : '0');
		}
		return new String(result);
	}

	/**
	 * 检测方法入参，当入参非法的时候，抛出 IllegalArgumentException
	 * 
	 * @param value
	 *            需要判断的输入数据
	 * @param index
	 *            需要判断的下标
	 */
	private void checkInput(final long value, final int index) {
		// Long.SIZE - 1 is 63, so indexes 0 to 63 pass. Index 63 is the sign bit: checkBit(-1L,
		// 63) returns true.
		if (index > Long.SIZE - 1 || index < 0) {
			throw new IllegalArgumentException("输入的位数索引取值范围为 [0," + (Long.SIZE - 1) + "] ，当前值为" + index);
		}
	}

	/**
	 * 检测方法入参，当入参非法的时候，抛出 IllegalArgumentException
	 * 
	 * @param value
	 *            需要判断的输入数据
	 * @param index
	 *            需要判断的下标
	 */
	private void checkInput(final String value, final int index) {
		if (Beans.strUtil.isEmpty(value)) {
			throw new IllegalArgumentException("输入的字符串不能为空");
		}
		// The index must be below the length; for "101", indexes 0 to 2 pass and 3 throws.
		if (index >= value.length()) {
			throw new IllegalArgumentException("输入的位数索引不能大于，传入的字符串长度%d" + value.length());
		}
	}

	/**
	 * 检测方法入参，当入参非法的时候，抛出 IllegalArgumentException
	 * 
	 * @param value
	 *            需要判断的输入数据
	 * @param value1
	 *            需要判断的另一个输入数据
	 */
	private void checkInput(final String value, final String value1) {
		if (Beans.strUtil.isEmpty(value) || Beans.strUtil.isEmpty(value1)) {
			throw new IllegalArgumentException("输入的字符串不能为空");
		} else {
			// The AND and OR loops read the second array with the first array's length, so the two
			// lengths must match.
			if (value.length() != value1.length()) {
				throw new IllegalArgumentException("传入需要进行处理的两个字符串，长度必须一致");
			}
		}
	}
}
