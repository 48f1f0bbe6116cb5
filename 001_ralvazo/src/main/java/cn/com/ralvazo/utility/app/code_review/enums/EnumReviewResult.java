/*
 * Review outcome states; the first constant serves as the initial value.
 */
package cn.com.ralvazo.utility.app.code_review.enums;

/**
 * 判断结果
 */
public enum EnumReviewResult {

	尚未检查完毕/*初始值*/, 有一般错误, 有严重错误, 验证通过
	
	
	
}
