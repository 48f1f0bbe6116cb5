/*
 * Appends log text to a file whose name carries the current date, so each date-pattern period gets
 * its own file. Every write rebuilds the name. First the root-path placeholder in the configured
 * filename is replaced. Then the date is inserted just before the extension. The logger settings
 * supply the base filename and the writer settings supply the date pattern; either can be swapped
 * through its setter.
 */
package cn.com.ralvazo.utility.app.syslog.impl.service.writers;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.syslog.config.ConfigSysLog;
import cn.com.ralvazo.utility.app.syslog.impl.ISysLogWriter;
import cn.com.ralvazo.utility.app.syslog.impl.vo.simple_config.logger.writers.SysLogLoggerWriterFileVo;
import cn.com.ralvazo.utility.app.syslog.impl.vo.simple_config.writer_define.file_writer.SysLogFileWriterDefineDailyVo;

import java.io.IOException;
import java.util.Date;

public class SysLogDailyFileWriterImpl implements ISysLogWriter {

	private SysLogFileWriterDefineDailyVo writerDefine = new SysLogFileWriterDefineDailyVo();
	private SysLogLoggerWriterFileVo loggerWriter = new SysLogLoggerWriterFileVo();
	
	private String realFilename = null;
	
	@Override
	public void init() {
	}

	@Override
	public void write(String log, boolean forceWrite) throws IOException {
		// forceWrite is ignored because nothing is buffered; each call goes straight to the
		// computed file.
		Beans.fileUtil.writeTextFile(this.getFilename(), log, "UTF-8", true);
	}

	public String getFilename(){
		// 0、替换真实路径
		String temp  = Beans.strUtil.replaceAll(this.loggerWriter.getFilename(), ConfigSysLog.SYSLOG_ROOT_PATH_REPLACE_NAME, ConfigSysLog.SYSLOG_ROOT_PATH);
		// 1、去掉后缀
		String onlyFilename = temp;
		// The extension is read from the unsubstituted configured name, and lastIndexOf then finds
		// it in the substituted path.
		String extName = Beans.fileUtil.getFileExt(this.loggerWriter.getFilename());
		// 2、添加时间后缀
		int rindex = onlyFilename.lastIndexOf(extName);
		// Subtracting one drops the dot before the extension: for logs/app.log with extension log,
		// rindex is 9, which leaves logs/app.
		String leftFilename = onlyFilename.substring(0, rindex-1);
		// Adds an underscore and the current date formatted by the configured pattern; the dot and
		// extension are re-added next.
		realFilename = leftFilename + "_" + Beans.dateUtil.dateToStr(new Date(), this.writerDefine.getDatePattern());
		// 3、添加后缀
		realFilename = realFilename + "." + extName;
		return realFilename;
	}
	
	public SysLogLoggerWriterFileVo getLoggerWriter() {
		return loggerWriter;
	}

	public void setLoggerWriter(SysLogLoggerWriterFileVo loggerWriter) {
		this.loggerWriter = loggerWriter;
	}

	public SysLogFileWriterDefineDailyVo getWriterDefine() {
		return writerDefine;
	}

	public void setWriterDefine(SysLogFileWriterDefineDailyVo writerDefine) {
		this.writerDefine = writerDefine;
	}
	
}
