/*
 * Fills each slot id in removeIds for one code type: it makes a code with the producer registered
 * under ename, saves the image, and registers the code with VcodeDispatcher.
 */
package cn.com.ralvazo.utility.app.vcode.impl.service;

import cn.com.ralvazo.utility.app.vcode.IVcodeProducer;
import cn.com.ralvazo.utility.app.vcode.impl.vo.common.VcodeContentVo;
import cn.com.ralvazo.utility.app.vcode.impl.vo.common.VcodeRunInfo;

import java.util.List;

/**
 * 生成验证码的线程
 *
 */
class MakeVcodeThread implements Runnable {
	private VcodeRunInfo config;
	private String ename;
	private List<Integer> removeIds;

	public MakeVcodeThread() {}
	public MakeVcodeThread(VcodeRunInfo config, String ename, List<Integer> removeIds) {
		this.config = config;
		this.ename = ename;
		this.removeIds = removeIds;
	}
	@Override
	public void run() {
		IVcodeProducer producer = config.getProducers().get(ename);
		try {
			for (int removeId : removeIds) {
				VcodeContentVo contentVo = producer.makeVCode();
				contentVo.setId(removeId);
				
				//保存
				config.getFileExplorer().saveImg(config, ename, contentVo);
				// Image bytes are dropped after saving, so the dispatcher maps hold only text; any
				// exception stops the remaining ids.
				contentVo.setImgData(null);
				VcodeDispatcher.addMap(contentVo, ename);
				VcodeDispatcher.updateVcodeMap(contentVo, ename);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
