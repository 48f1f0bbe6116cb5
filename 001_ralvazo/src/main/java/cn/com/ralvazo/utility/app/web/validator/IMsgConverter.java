/*
 * Contract that turns one error message string into another string.
 */
package cn.com.ralvazo.utility.app.web.validator;

/**
 * @Description : 错误信息转换器接口
 */
public interface IMsgConverter {
	public String convert(String msgInfo);
}
