/*
 * Holds ralvazoSessionId and seed, two strings that every subclass inherits. Neither has an
 * initializer, so both read null until set.
 */
package cn.com.ralvazo.utility.app.monitor.vo.service.jsonBean;

/**
 * 填充JSON值的超类
 */
public abstract class JsonBean {

	private String ralvazoSessionId;
	private String seed;

	public String getRalvazoSessionId() {
		return ralvazoSessionId;
	}

	public void setRalvazoSessionId(String ralvazoSessionId) {
		this.ralvazoSessionId = ralvazoSessionId;
	}

	public String getSeed() {
		return seed;
	}

	public void setSeed(String seed) {
		this.seed = seed;
	}

}
