package cn.com.ralvazo.utility.staticserver.support.enums;

/**
 * HTTP请求方法枚举类
 */
public enum HttpMethodEnum {
	/** GET */
	GET("GET"),
	/** POST */
	POST("POST"),
	/** HEAD */
	HEAD("HEAD"),
	/** PUT */
	PUT("PUT"),
	/** DELETE */
	DELETE("DELETE"),
	/** OPTIONS */
	OPTIONS("OPTIONS"),
	/** TRACE */
	TRACE("TRACE");

	/** 对应枚举具体值（大写的方法名） */
	private String value = null;

	private HttpMethodEnum(String value) {
		this.value = value;
	}

	/** 当前枚举值 */
	public String getValue() {
		return this.value;
	}

	/**
	 * 类型解析，忽略大小写；未知的方法名返回null
	 * 
	 * @param method
	 * @return HttpMethodEnum
	 */
	public static HttpMethodEnum parse(String method) {
		for (HttpMethodEnum item : HttpMethodEnum.values()) {
			// method must not be null, or toUpperCase throws NullPointerException; "get" and "Get"
			// both give GET.
			if (item.getValue().equals(method.toUpperCase())) {
				return item;
			}
		}
		return null;
	}
}
