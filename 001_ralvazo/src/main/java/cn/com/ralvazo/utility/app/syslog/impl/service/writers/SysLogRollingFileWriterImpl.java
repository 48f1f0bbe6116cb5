/*
 * Buffers log strings and appends them to one file in batches, renaming older files into numbered
 * backups once the file grows past a size limit. write adds to the buffer and calls flush in three
 * cases: when forced, when the buffered byte count passes the buffer setting, or when the max
 * interval has passed since the last flush. flush appends the whole buffer, checks the file
 * length, rolls over if needed and resets the counters. rollOver deletes name.n, shifts the
 * remaining backups up by one and moves the live file to name.1.
 */
package cn.com.ralvazo.utility.app.syslog.impl.service.writers;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.syslog.config.ConfigSysLog;
import cn.com.ralvazo.utility.app.syslog.impl.ISysLogWriter;
import cn.com.ralvazo.utility.app.syslog.impl.vo.simple_config.logger.writers.SysLogLoggerWriterFileVo;
import cn.com.ralvazo.utility.app.syslog.impl.vo.simple_config.writer_define.file_writer.SysLogFileWriterDefineMaxSizeVo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SysLogRollingFileWriterImpl implements
		ISysLogWriter {

	private SysLogFileWriterDefineMaxSizeVo writerDefine = new SysLogFileWriterDefineMaxSizeVo();
	
	private SysLogLoggerWriterFileVo loggerWriter = new SysLogLoggerWriterFileVo();
	
	private List<String> data = Collections.synchronizedList(new ArrayList<String>());
	
	private int curSize = 0;
	/**
	 * Set at construction, so the interval check measures from creation until the first flush.
	 */
	private long lastWriteDate = System.currentTimeMillis();
	
	private String realFilename = null;
	
	@Override
	public void init() {
		
	}

	public String getFilename(){
		// The resolved path is cached on the first call, so later changes to the logger writer's
		// filename are not picked up.
		if(realFilename == null){
			String filename = this.loggerWriter.getFilename();
			realFilename = Beans.strUtil.replaceAll(filename, ConfigSysLog.SYSLOG_ROOT_PATH_REPLACE_NAME, ConfigSysLog.SYSLOG_ROOT_PATH);
		}
		return realFilename;
	}
	
	public void rollOver(){
		// With a max backup index of 0 or less nothing is renamed and the file keeps growing.
		if (writerDefine.getMaxBackupIndex() > 0) {
			// 1、删除最大的备份
			File file = new File(this.getFilename() + '.' + writerDefine.getMaxBackupIndex());
			if (file.exists()){
				file.delete();
			}
			// 2、备份文件名+1
			for (int i = writerDefine.getMaxBackupIndex() - 1; i >= 1; i--) {
				file = new File(this.getFilename() + "." + i);
				if (file.exists()) {
					File target = new File(this.getFilename() + '.' + (i + 1));
					file.renameTo(target);
				}
			}
			// 3、当前文件转成第1个备份文件
			String filename = this.getFilename();
			// 替换真实路径
			filename = Beans.strUtil.replaceAll(filename, ConfigSysLog.SYSLOG_ROOT_PATH_REPLACE_NAME, ConfigSysLog.SYSLOG_ROOT_PATH);
			File target = new File(filename + "." + 1);
			file = new File(this.getFilename());
			file.renameTo(target);
		}
	}
	
	private synchronized void flush() throws IOException{
		FileOutputStream writer = null;
		String filename = this.getFilename();
		File file = new File(filename);
		StringBuilder sb = new StringBuilder();
		if(file.isDirectory()){
			throw new IOException("写文件失败：指定文件" + filename + "是一个目录");
		}
		// 创建目录
		String dir = Beans.fileUtil.getFileDirName(filename);
		Beans.fileUtil.makeDirs(dir);
		writer = new FileOutputStream(filename, true);
		// Locks the same monitor the synchronized list uses for add, so no entry from write can
		// arrive between writing the batch and clearing it and be lost.
		synchronized (this.data) {
			for(String s : data){
				sb.append(s);
			}
			writer.write(sb.toString().getBytes(ConfigSysLog.ENCODER));
			writer.close();
			// 输出完毕后，判断是否超过最大值
			if(new File(this.getFilename()).length() > this.writerDefine.getMaxFileSize()){
				this.rollOver();
			}
			data.clear();
		}
		curSize = 0;
		lastWriteDate = System.currentTimeMillis();
	}
			
	@Override
	public void write(String log, boolean forceWrite) throws IOException {
		data.add(log);
		// Counts bytes in the platform default charset, while flush encodes with
		// ConfigSysLog.ENCODER, so the two counts can differ.
		curSize += log.getBytes().length;
		//根据策略、布尔值判断是否马上写出去
		if(forceWrite || curSize > this.writerDefine.getBuffer() 
				|| ((System.currentTimeMillis() - lastWriteDate) > this.writerDefine.getMaxIntervalTime())){
			this.flush();
		}
	}

	public SysLogFileWriterDefineMaxSizeVo getWriterDefine() {
		return writerDefine;
	}

	public void setWriterDefine(
			SysLogFileWriterDefineMaxSizeVo writerDefine) {
		this.writerDefine = writerDefine;
	}

	public SysLogLoggerWriterFileVo getLoggerWriter() {
		return loggerWriter;
	}

	public void setLoggerWriter(SysLogLoggerWriterFileVo loggerWriter) {
		this.loggerWriter = loggerWriter;
	}
	
	
}
