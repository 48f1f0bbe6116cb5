package cn.com.ralvazo.utility.app.filter.api.vo.service;

/**
 * 一个同步对象
 * 
 */

public class SynchronizeVo {

	/**
	 * Starts at zero so the first session id built from it uses count 0; RalvazoSession locks on
	 * this object while reading and bumping it.
	 */
	private Long longValue = 0l;;

	public Long getLongValue() {
		return longValue;
	}

	public void setLongValue(Long longValue) {
		this.longValue = longValue;
	}

}
