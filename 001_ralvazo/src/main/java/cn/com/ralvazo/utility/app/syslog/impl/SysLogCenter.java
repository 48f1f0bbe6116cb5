/*
 * Routes log entries from named sources to writers according to the logger configurations in
 * logers and the named definitions in writerDefines. reload builds runInfo in parallel with
 * logers, so entry i holds the console, memory and file writers made for logger i. levelEnable and
 * write rebuild runInfo whenever its size differs from logers. They then test each enabled
 * logger's package rules against the source name and level. write formats one entry per matching
 * logger and passes it to that logger's writers. Error and fatal entries are also printed to
 * System.out.
 */
package cn.com.ralvazo.utility.app.syslog.impl;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.syslog.config.ConfigSysLog;
import cn.com.ralvazo.utility.app.syslog.impl.enums.EnumSysLogLevel;
import cn.com.ralvazo.utility.app.syslog.impl.service.config_util.SysLogConfigIO;
import cn.com.ralvazo.utility.app.syslog.impl.service.writers.SysLogConsoleWriterImpl;
import cn.com.ralvazo.utility.app.syslog.impl.service.writers.SysLogDailyFileWriterImpl;
import cn.com.ralvazo.utility.app.syslog.impl.service.writers.SysLogMemWriterImpl;
import cn.com.ralvazo.utility.app.syslog.impl.service.writers.SysLogRollingFileWriterImpl;
import cn.com.ralvazo.utility.app.syslog.impl.vo.SysLogRunInfoVo;
import cn.com.ralvazo.utility.app.syslog.impl.vo.simple_config.logger.SysLogLoggerPackageVo;
import cn.com.ralvazo.utility.app.syslog.impl.vo.simple_config.logger.SysLogLoggerVo;
import cn.com.ralvazo.utility.app.syslog.impl.vo.simple_config.logger.writers.SysLogLoggerWriterFileVo;
import cn.com.ralvazo.utility.app.syslog.impl.vo.simple_config.logger.writers.SysLogLoggerWriterMemoryVo;
import cn.com.ralvazo.utility.app.syslog.impl.vo.simple_config.writer_define.SysLogMemWriterDefineVo;
import cn.com.ralvazo.utility.app.syslog.impl.vo.simple_config.writer_define.file_writer.SysLogFileWriterDefineVo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SysLogCenter
{

	public SysLogCenter()
	{

	}

	/**
	 * Ranks the levels from debug 1 to fatal 5. A rule admits an entry when the entry's rank is at
	 * least the rule's rank.
	 */
	private static Map<EnumSysLogLevel, Integer>	levelCode			= new HashMap<EnumSysLogLevel, Integer>();
	static
	{
		levelCode.put(EnumSysLogLevel.debug, 1);
		levelCode.put(EnumSysLogLevel.info, 2);
		levelCode.put(EnumSysLogLevel.warn, 3);
		levelCode.put(EnumSysLogLevel.error, 4);
		levelCode.put(EnumSysLogLevel.fatal, 5);
	}
	
	/**
	 * The platform line separator, appended after every message in getLogInfo.
	 */
	private static String nextLine = System.getProperty("line.separator");

	/**日志输出定义列表*/
	private Map<String, ISysLogWriterDefineConfig> writerDefines = new LinkedHashMap<String, ISysLogWriterDefineConfig>();

	/** 日志包定义集合 */
	private List<SysLogLoggerVo>		logers				= new ArrayList<SysLogLoggerVo>();

	/**
	 * The built writers per logger, in the same index order as logers. The list is also the lock
	 * that reload and write synchronize on.
	 */
	private List<SysLogRunInfoVo> runInfo = new ArrayList<SysLogRunInfoVo>();

	/**
	 * Makes init load the configuration at most once per instance.
	 */
	private boolean initialized			= false;


	public void init()
	{
		if (!this.initialized)
		{
			// The flag is set before the load, so a failed load is not retried by later init
			// calls.
			this.initialized = true;
			String filename = Beans.fileUtil.getResourceFileName(ConfigSysLog.SYSLOG_CONFIG_FILENAME);
			try
			{
				new SysLogConfigIO().loadConfigAndUpgrade(filename);
			}
			catch (Throwable e)
			{
				e.printStackTrace();
				System.out.println("系统日志配置初始化失败！");
			}
		}
	}
	
	/**
	 * Saves to the same resource file that init and loadConfig() read.
	 */
	public void saveConfig() throws Exception{
		String filename = Beans.fileUtil.getResourceFileName(ConfigSysLog.SYSLOG_CONFIG_FILENAME);
		saveConfig(filename);
	}
	
	public void saveConfig(String filename) throws Exception{
		new SysLogConfigIO().saveToSimpleXmlConfig(filename);
	}
	
	/**
	 * Unlike init, this loads again on every call. It prints failures, while loadConfig(String)
	 * passes them to the caller.
	 */
	public void loadConfig(){
		String filename = Beans.fileUtil.getResourceFileName(ConfigSysLog.SYSLOG_CONFIG_FILENAME);
		try{
			loadConfig(filename);
		}catch(Throwable e){
			e.printStackTrace();
			System.out.println("日志初始化失败！");
		}
	}
	
	public void loadConfig(String filename) throws Exception{
		new SysLogConfigIO().loadConfigAndUpgrade(filename);
	}
	
	
	/**
	 * Uses SysLogConfigIO.loadOldConfig instead of loadConfigAndUpgrade.
	 */
	public void loadOldConfig(String filename) throws Exception{
		new SysLogConfigIO().loadOldConfig(filename);
	}
	
	


	/**
	 * Rebuilds runInfo from scratch under its lock. A console writer comes first if enabled, then
	 * each enabled memory or file writer in configured order. A missing or mismatched definition
	 * only prints a message, and that writer is left out. If a Throwable stops the loop, runInfo
	 * stays shorter than logers, so the next write or levelEnable call reloads again.
	 */
	public void reload()
	{
		synchronized (this.runInfo)
		{
			this.runInfo.clear();
			try
			{
				for (SysLogLoggerVo logger : this.logers)
				{
					SysLogRunInfoVo runInfoItem = new SysLogRunInfoVo();
					runInfoItem.setSyslog(logger);

					if (logger.getWriters().isEnableConsole())
					{
						runInfoItem.getWriters().add(new SysLogConsoleWriterImpl());
					}

					for (ISysLogLoggerWriter writer : logger.getWriters().getWriters())
					{
						if (writer.isEnable())
						{
							if (writer instanceof SysLogLoggerWriterMemoryVo)
							{
								SysLogLoggerWriterMemoryVo mw = (SysLogLoggerWriterMemoryVo) writer;
								SysLogMemWriterImpl memWriter = new SysLogMemWriterImpl();
								memWriter.setConfig(mw);
								// An unknown name gives null, and null fails the instanceof test,
								// so it takes the type-mismatch branch.
								ISysLogWriterDefineConfig mwDefine = this.writerDefines.get(mw.getName());
								if (mwDefine instanceof SysLogMemWriterDefineVo)
								{
									
									//每个写出器使用克隆后的定义对象。
									memWriter.setWriterDefine(((SysLogMemWriterDefineVo) mwDefine).clone());
									memWriter.init();
									runInfoItem.getWriters().add(memWriter);
								}
								else
								{
									System.out.println(String.format("内存日志配置中使用了名为%s的输出配置，但是类型不匹配。", mw.getName()));
								}
							}
							if (writer instanceof SysLogLoggerWriterFileVo)
							{
								SysLogLoggerWriterFileVo fw = (SysLogLoggerWriterFileVo) writer;

								// Both kinds are created, but only the one chosen by the split
								// type is configured and kept.
								SysLogRollingFileWriterImpl maxSizeFileWriter = new SysLogRollingFileWriterImpl();
								SysLogDailyFileWriterImpl dailyWriter = new SysLogDailyFileWriterImpl();

								ISysLogWriterDefineConfig ifwDefine = this.writerDefines.get(fw.getName());
								if (ifwDefine instanceof SysLogFileWriterDefineVo){
									SysLogFileWriterDefineVo fwDefine = (SysLogFileWriterDefineVo)ifwDefine;
									// A null split type makes this enum switch throw
									// NullPointerException. The outer catch then ends the whole
									// reload.
									switch(fwDefine.getSpliteFileType()){
										case maxSize: 
											maxSizeFileWriter.setLoggerWriter(fw);
											// Each writer gets its own clone, so its state is not
											// shared with other loggers using the same definition.
											maxSizeFileWriter.setWriterDefine(fwDefine.getMaxSizeConfig().clone());
											maxSizeFileWriter.init();
											runInfoItem.getWriters().add(maxSizeFileWriter);
											break;
										case daily: 
											dailyWriter.setLoggerWriter(fw);
											dailyWriter.setWriterDefine(fwDefine.getDailyConfig().clone());
											dailyWriter.init();
											runInfoItem.getWriters().add(dailyWriter);
											break;
										default:
											System.out.println(String.format("无法识别的输出类型%s",fwDefine.getSpliteFileType()));
									}
								}else{
									if(ifwDefine == null){
										System.out.println(String.format("文件日志配置中没有定义名为[%s]的输出配置定义。",fw.getName()));
									}else{
										System.out.println(String.format("文件日志配置中使用了名为%s的输出配置定义，但是类型不匹配。", ifwDefine.getName()));
									}
								}
								
							}

						}
					}
					// Added for every logger, even one with no writers, so index i in runInfo
					// stays tied to logger i.
					this.runInfo.add(runInfoItem);
				}
			}
			catch (Throwable e)
			{
				e.printStackTrace();
				System.out.println("日志配置载入失败！！！！！！！！！");
			}
		}
	}
	

	/**
	 * Collects the rules whose package name is a plain string prefix of name and whose rank the
	 * requested level reaches, keeping the rules' order. Example: name cn.com.app.Foo at info (2),
	 * with rules cn.com at warn (3) and cn.com.app at debug (1), yields only cn.com.app. A rule
	 * cn.com.a would also match, and an empty package name matches every name.
	 */
	public Set<String> getNeedLogPackage(LinkedHashSet<SysLogLoggerPackageVo> pkgs, EnumSysLogLevel logLevel,String name){
		Set<String> result = new LinkedHashSet<String>();
		for(SysLogLoggerPackageVo pkg: pkgs)
		{	
			//当请求的方法名的开头匹配，而且日志级别达标时。
			if( name.indexOf(pkg.getPackageName()) == 0 && levelCode.get(logLevel) >= levelCode.get(pkg.getLevel())    )
			{
				result.add(pkg.getPackageName());
			}
		}
		return result;
	}
	
	/**
	 * Builds one entry: a [yyyy-MM-dd HH:mm:ss] timestamp, the current thread's id and name, the
	 * message, a line separator, then the throwable's text from Beans.convertUtil when there is
	 * one.
	 */
	private String getLogInfo(EnumSysLogLevel logLevel, String name, Object log, Throwable t, boolean forceWrite){
		StringBuilder sb = new StringBuilder();		
		sb.append("[");
		sb.append(Beans.dateUtil.dateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
		sb.append("] " );
		sb.append("[ThreadId=");
		sb.append(Thread.currentThread().getId());
		sb.append(",ThreadName=");
		sb.append(Thread.currentThread().getName());
		sb.append("] ");
		
		sb.append(log);
		sb.append(nextLine);
		if (t != null)
		{	
			sb.append(Beans.convertUtil.exceptionToString(t));
		}
		return sb.toString();

	}
	
	
	/**
	 * Returns true as soon as any enabled logger has a matching rule, and false when there are no
	 * loggers. It may reload first, so the first call can build all writers.
	 */
	public boolean levelEnable(EnumSysLogLevel logLevel, String packageName)
	{
		//日志配置与运行信息数量不一致时重新载入。
		if(this.logers.size() != this.runInfo.size()){
			reload();
		}
		
		for(int i=0;i<this.logers.size();i++){
			
			SysLogLoggerVo logger = this.logers.get(i);
			if (logger.isEnable())
			{	
				Set<String> needLogs = getNeedLogPackage(logger.getPkgs(),logLevel,packageName);
				//有匹配的日志包规则时即为启用。
				if(needLogs.size() > 0){
					
					return true;
					
				}
			
			}		
		}
		return false;
	}

	public void write(EnumSysLogLevel logLevel,String name, Object log, Throwable t, boolean forceWrite)
	{
		//日志配置与运行信息数量不一致时重新载入。
		List<SysLogRunInfoVo> runInfoSnapshot;
		synchronized (this.runInfo)
		{
			if(this.logers.size() != this.runInfo.size()){
				reload();
			}
			// Copies runInfo under the lock, so a reload from another thread cannot change the
			// list while it is being iterated.
			runInfoSnapshot = new ArrayList<SysLogRunInfoVo>(this.runInfo);
		}
		
		// Printed regardless of logger rules, even when no logger matches.
		if(logLevel == EnumSysLogLevel.error || logLevel == EnumSysLogLevel.fatal){
			StringBuilder sb = new StringBuilder();		
			sb.append(getLogInfo(logLevel,name,log,t,forceWrite));
			System.out.println(sb.toString());
		}
			
		
		
		for(int i=0;i<this.logers.size();i++){
			
			SysLogLoggerVo logger = this.logers.get(i);
			if (logger.isEnable())
			{		
				Set<String> needLogs = getNeedLogPackage(logger.getPkgs(),logLevel,name);
				//有需要记录的日志包名称注释的规则，则执行输出处理。
				if(needLogs.size() > 0 && i < runInfoSnapshot.size()){
					SysLogRunInfoVo ri = runInfoSnapshot.get(i);
					StringBuilder sb = new StringBuilder();
					sb.append(getLogInfo(logLevel,name,log,t,forceWrite));
					
					if (logger.isShowLogStack())
					{
						sb.append("call stack treace:\r\n");
						sb.append(Beans.strUtil.getStackTrace());
					}
					try
					{
						//只要是错误输出，就立刻强制写入日志磁盘。
						boolean forceFlush = (logLevel == EnumSysLogLevel.error ) ? true : forceWrite;
					
						for (ISysLogWriter writer : ri.getWriters())
						{
							writer.write(sb.toString(), forceFlush);
						}						
					}
					catch (Exception e)
					{
						e.printStackTrace();						
					}	
				}
			
			}

			
		}
	}

	public static Map<EnumSysLogLevel, Integer> getLevelCode()
	{
		return levelCode;
	}

	/**
	 * Replaces the rank map for all instances. Every level in use needs an entry, or the unboxing
	 * in getNeedLogPackage throws NullPointerException.
	 */
	public static void setLevelCode(Map<EnumSysLogLevel, Integer> levelCode)
	{
		SysLogCenter.levelCode = levelCode;
	}

	public static String getNextLine()
	{
		return nextLine;
	}

	public static void setNextLine(String nextLine)
	{
		SysLogCenter.nextLine = nextLine;
	}

	/**
	 * Returns the live list, which is also the lock object.
	 */
	public List<SysLogRunInfoVo> getRunInfo()
	{
		return runInfo;
	}

	public Map<String, ISysLogWriterDefineConfig> getWriterDefines()
	{
		return writerDefines;
	}

	public List<SysLogLoggerVo> getLogers()
	{
		return logers;
	}

	/**
	 * A new list of a different size makes the next write or levelEnable rebuild runInfo. A list
	 * of the same size does not.
	 */
	public void setLogers(List<SysLogLoggerVo> logers)
	{
		this.logers = logers;
	}

	/**
	 * Takes effect only at the next reload, because the writers already built hold clones.
	 */
	public void setWriterDefines(Map<String, ISysLogWriterDefineConfig> writerDefines)
	{
		this.writerDefines = writerDefines;
	}




}
