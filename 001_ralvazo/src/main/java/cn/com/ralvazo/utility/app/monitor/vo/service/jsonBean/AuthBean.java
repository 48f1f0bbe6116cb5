package cn.com.ralvazo.utility.app.monitor.vo.service.jsonBean;

/**
 * Reply of the authId request (api/InitApi!loadAuthIdSeed.do): the authId given by the server.
 */
public class AuthBean extends JsonBean {

	/**
	 * A primitive int, so it reads 0 until a value is set.
	 */
	private int authId;

	public int getAuthId() {
		return authId;
	}

	public void setAuthId(int authId) {
		this.authId = authId;
	}

}
