/*
 * Groups the configuration used at run time: program settings, file URL settings and cookie
 * settings. Each part is created with defaults at construction, so a getter returns a non-null
 * object unless its setter was given null.
 */
package cn.com.ralvazo.utility.app.vcode.impl.vo.common;

/**
 * <p>Description:配置的vo类</p>
 */

public class VcodeConfigVo {
	// 程序配置
	private VcodeProgConfigVo progConfig = new VcodeProgConfigVo();
	// 文件的url配置
	private VcodeFileUrlConfigVo fileUrlConfig = new VcodeFileUrlConfigVo();
	// cookies的配置
	private VcodeCookiesConfigVo cookiesConfig = new VcodeCookiesConfigVo();

	public VcodeProgConfigVo getProgConfig() {
		return progConfig;
	}

	public void setProgConfig(VcodeProgConfigVo progConfig) {
		this.progConfig = progConfig;
	}

	public VcodeFileUrlConfigVo getFileUrlConfig() {
		return fileUrlConfig;
	}

	public void setFileUrlConfig(VcodeFileUrlConfigVo fileUrlConfig) {
		this.fileUrlConfig = fileUrlConfig;
	}

	public VcodeCookiesConfigVo getCookiesConfig() {
		return cookiesConfig;
	}

	public void setCookiesConfig(VcodeCookiesConfigVo cookiesConfig) {
		this.cookiesConfig = cookiesConfig;
	}
}
