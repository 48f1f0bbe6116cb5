/*
 * Holds the shared state that captcha handling works from: program lists and server default
 * configs keyed by string, producers keyed by string, pluggable handlers for files, dispatching,
 * script output, input checking and cookie names, and the configuration. VcodeServletImpl reads
 * the dispatcher, file explorer, cookie name producer and config from one instance on each
 * request. The maps and the config start as empty or default objects, but every handler starts
 * null, so each must be set before code that calls it runs.
 */
package cn.com.ralvazo.utility.app.vcode.impl.vo.common;

import cn.com.ralvazo.utility.app.vcode.IVcodeCookiesNameProducer;
import cn.com.ralvazo.utility.app.vcode.IVcodeDispatcher;
import cn.com.ralvazo.utility.app.vcode.IVcodeFileExplorer;
import cn.com.ralvazo.utility.app.vcode.IVcodeInputChecker;
import cn.com.ralvazo.utility.app.vcode.IVcodeJsProducer;
import cn.com.ralvazo.utility.app.vcode.IVcodeProducer;
import cn.com.ralvazo.utility.app.vcode.impl.vo.table.EuVcodeProgVo;
import cn.com.ralvazo.utility.app.vcode.impl.vo.table.EuVcodeServerConfigVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Description:运行路径类，加载自开后保存不变了。库里的东西有了，第三方写的东西也有了</p>
 */

public class VcodeRunInfo {
	// 加载的验证码程序
	private Map<String, List<EuVcodeProgVo>> vcodeProgs = new HashMap<String, List<EuVcodeProgVo>>();

	// 服务器的配置表中配置的缺省的内容
	private Map<String, EuVcodeServerConfigVo> vcodeServerConfigs = new HashMap<String, EuVcodeServerConfigVo>();

	/**
	 * 
	 * 生成实际的程序，根据具体的配置动态加载
	 * 
	 */
	private Map<String, IVcodeProducer> producers = new HashMap<String, IVcodeProducer>();

	// 文件处理器
	private IVcodeFileExplorer fileExplorer = null;

	// 调度器
	private IVcodeDispatcher dispatcher = null;

	// 输出jsonp的处理器
	private IVcodeJsProducer jsProducer = null;

	// 输入内容的验证器
	private IVcodeInputChecker inputChecker = null;;

	// 配置信息vo
	private VcodeConfigVo vcodeConfig = new VcodeConfigVo();

	// cookies名称的生成器
	private IVcodeCookiesNameProducer vcodeCookiesNameProducer = null;

	/**
	 * Returns the field itself, so changes made through the returned map are seen by every later
	 * reader.
	 */
	public Map<String, List<EuVcodeProgVo>> getVcodeProgs() {
		return vcodeProgs;
	}

	public void setVcodeProgs(Map<String, List<EuVcodeProgVo>> vcodeProgs) {
		this.vcodeProgs = vcodeProgs;
	}

	public Map<String, EuVcodeServerConfigVo> getVcodeServerConfigs() {
		return vcodeServerConfigs;
	}

	public void setVcodeServerConfigs(
			Map<String, EuVcodeServerConfigVo> vcodeServerConfigs) {
		this.vcodeServerConfigs = vcodeServerConfigs;
	}

	public Map<String, IVcodeProducer> getProducers() {
		return producers;
	}

	public void setProducers(Map<String, IVcodeProducer> producers) {
		this.producers = producers;
	}

	public IVcodeFileExplorer getFileExplorer() {
		return fileExplorer;
	}

	public void setFileExplorer(IVcodeFileExplorer fileExplorer) {
		this.fileExplorer = fileExplorer;
	}

	/**
	 * Starts null, and VcodeServletImpl calls getNextVcode on it without a check, so setDispatcher
	 * must run before any request.
	 */
	public IVcodeDispatcher getDispatcher() {
		return dispatcher;
	}

	public void setDispatcher(IVcodeDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	public IVcodeJsProducer getJsProducer() {
		return jsProducer;
	}

	public void setJsProducer(IVcodeJsProducer jsProducer) {
		this.jsProducer = jsProducer;
	}

	public VcodeConfigVo getVcodeConfig() {
		return vcodeConfig;
	}

	/**
	 * Replacing the config swaps all three parts at once. VcodeServletImpl reads the encode key,
	 * domain, max age and program number through it on every request.
	 */
	public void setVcodeConfig(VcodeConfigVo vcodeConfig) {
		this.vcodeConfig = vcodeConfig;
	}

	public IVcodeCookiesNameProducer getVcodeCookiesNameProducer() {
		return vcodeCookiesNameProducer;
	}

	public void setVcodeCookiesNameProducer(
			IVcodeCookiesNameProducer vcodeCookiesNameProducer) {
		this.vcodeCookiesNameProducer = vcodeCookiesNameProducer;
	}

	public IVcodeInputChecker getInputChecker() {
		return inputChecker;
	}

	public void setInputChecker(IVcodeInputChecker inputChecker) {
		this.inputChecker = inputChecker;
	}
}
