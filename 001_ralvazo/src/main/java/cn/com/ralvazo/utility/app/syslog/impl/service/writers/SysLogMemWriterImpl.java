/*
 * Keeps recent log strings in memory, each tagged with a running id, in a FIFOLinkedList sized
 * from the writer definition. init must run before write because it creates the list. The capacity
 * is read when init runs, so a writer definition set afterwards has no effect until init is called
 * again.
 */
package cn.com.ralvazo.utility.app.syslog.impl.service.writers;

import cn.com.ralvazo.utility.app.syslog.impl.ISysLogWriter;
import cn.com.ralvazo.utility.app.syslog.impl.vo.MemLogVo;
import cn.com.ralvazo.utility.app.syslog.impl.vo.simple_config.logger.writers.SysLogLoggerWriterMemoryVo;
import cn.com.ralvazo.utility.app.syslog.impl.vo.simple_config.writer_define.SysLogMemWriterDefineVo;
import cn.com.ralvazo.utility.util.java_util.FIFOLinkedList;

import java.io.IOException;

public class SysLogMemWriterImpl implements ISysLogWriter {
	
	private FIFOLinkedList<MemLogVo> data = null;
	
	private SysLogLoggerWriterMemoryVo config = new SysLogLoggerWriterMemoryVo();

	private SysLogMemWriterDefineVo writerDefine = new SysLogMemWriterDefineVo();
	
	/**
	 * Incremented before each add, so the first entry gets id 1 and getCurId returns the id of the
	 * latest entry.
	 */
	private long curId = 0;
	
	public SysLogMemWriterImpl() {}
	
	@Override
	public void init() {
		data = new FIFOLinkedList<MemLogVo>(writerDefine.getMaxCount());
	}

	@Override
	public void write(String log, boolean forceWrite) throws IOException {
		curId += 1;
		data.add(new MemLogVo(curId, log));
	}
	
	public FIFOLinkedList<MemLogVo> getData() {
		return data;
	}
	
	public long getCurId() {
		return curId;
	}

	public SysLogLoggerWriterMemoryVo getConfig() {
		return config;
	}

	public void setConfig(SysLogLoggerWriterMemoryVo config) {
		this.config = config;
	}

	public SysLogMemWriterDefineVo getWriterDefine() {
		return writerDefine;
	}

	public void setWriterDefine(SysLogMemWriterDefineVo writerDefine) {
		this.writerDefine = writerDefine;
	}
	
}
