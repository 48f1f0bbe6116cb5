/*
 * Reads and writes the syslog XML configuration and loads it into the shared log center from
 * AppBeans.getSysLogCenter(). loadConfigAndUpgrade reads the root element name to pick a format.
 * Old files are loaded through xmlToObject, converted into writer definitions plus loggers that
 * name them, backed up, and rewritten in the new layout by saveToSimpleXmlConfig. New files are
 * walked node by node with XmlDriver. The dedupe map and name counter are instance state, so every
 * old-format load on one instance shares the same generated names.
 */
package cn.com.ralvazo.utility.app.syslog.impl.service.config_util;

import cn.com.ralvazo.utility.AppBeans;
import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.syslog.config.ConfigSysLog;
import cn.com.ralvazo.utility.app.syslog.config.SysLogXMLConst;
import cn.com.ralvazo.utility.app.syslog.impl.ISysLogLoggerWriter;
import cn.com.ralvazo.utility.app.syslog.impl.ISysLogWriterDefineConfig;
import cn.com.ralvazo.utility.app.syslog.impl.enums.EnumSysLogLevel;
import cn.com.ralvazo.utility.app.syslog.impl.enums.EnumSysLogSplitFileType;
import cn.com.ralvazo.utility.app.syslog.impl.vo.SysLogConfigVo;
import cn.com.ralvazo.utility.app.syslog.impl.vo.SysLogMemWriterConfigVo;
import cn.com.ralvazo.utility.app.syslog.impl.vo.SysLogPackageConfigVo;
import cn.com.ralvazo.utility.app.syslog.impl.vo.SysLogRollingFileWriterConfigVo;
import cn.com.ralvazo.utility.app.syslog.impl.vo.simple_config.logger.SysLogLoggerPackageVo;
import cn.com.ralvazo.utility.app.syslog.impl.vo.simple_config.logger.SysLogLoggerVo;
import cn.com.ralvazo.utility.app.syslog.impl.vo.simple_config.logger.writers.SysLogLoggerWriterFileVo;
import cn.com.ralvazo.utility.app.syslog.impl.vo.simple_config.logger.writers.SysLogLoggerWriterMemoryVo;
import cn.com.ralvazo.utility.app.syslog.impl.vo.simple_config.writer_define.SysLogMemWriterDefineVo;
import cn.com.ralvazo.utility.app.syslog.impl.vo.simple_config.writer_define.file_writer.SysLogFileWriterDefineMaxSizeVo;
import cn.com.ralvazo.utility.app.syslog.impl.vo.simple_config.writer_define.file_writer.SysLogFileWriterDefineVo;
import cn.com.ralvazo.utility.file.XmlConfig;
import cn.com.ralvazo.utility.file.impl.xml_util.XmlDriver;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SysLogConfigIO {

	/**
	 * Maps each converted old writer definition to the name it was registered under, so two
	 * definitions that compare equal share one name; insertion order is kept.
	 */
	private Map<ISysLogWriterDefineConfig, String> removeDuplicateWriter = new LinkedHashMap<ISysLogWriterDefineConfig, String>();
	/**
	 * Starts at 1, so the first generated name is "writer1".
	 */
	private AtomicInteger writerNameId = new AtomicInteger(1);

	/**
	 * Every attribute written by saveToSimpleXmlConfig goes through here, using the syslog config
	 * date pattern for the conversion.
	 */
	private String valToStr(Object obj) {
		String str = Beans.convertUtil.toString(obj, ConfigSysLog.SYSLOG_CONFIG_DATE_PATTERN, true);
		return str;
	}

	/**
	 * A missing or empty attribute yields 0 rather than null, e.g. a memory definition without
	 * maxCount loads with maxCount 0.
	 */
	private Integer readIntAtt(Node node, String name) {
		XmlDriver xd = new XmlDriver();
		Integer result = 0;
		String val = xd.getNodeAttValue(node, name);
		if (Beans.strUtil.isNotEmpty(val)) {
			result = Beans.convertUtil.toInt(val, true);
		}
		return result;
	}

	/**
	 * A missing or empty attribute yields false, so enable, showLogStack and enableConsole default
	 * to off.
	 */
	private Boolean readBooleanAtt(Node node, String name) {
		XmlDriver xd = new XmlDriver();
		Boolean result = false;
		String val = xd.getNodeAttValue(node, name);
		if (Beans.strUtil.isNotEmpty(val)) {
			result = Beans.convertUtil.toBoolean(val, true);
		}
		return result;
	}

	/**
	 * Unlike the int and boolean readers, no default is applied; the raw result of getNodeAttValue
	 * is returned.
	 */
	private String readStringAtt(Node node, String name) {
		XmlDriver xd = new XmlDriver();
		String val = xd.getNodeAttValue(node, name);
		return val;
	}

	/**
	 * getAndIncrement returns the value before incrementing: the first call gives "writer1", the
	 * second "writer2".
	 */
	private synchronized String autoGetWriterName() {
		String writerName = "writer" + writerNameId.getAndIncrement();
		return writerName;
	}

	/**
	 * 将旧版的 writer 配置登记为新版的 writerDefine 配置，相同的配置只登记一次
	 */
	private String addOldConfigWriteToWriterDefine(ISysLogWriterDefineConfig writer) {
		// An equal definition seen earlier returns its existing name, so the new object is neither
		// named nor put into the center.
		if (removeDuplicateWriter.containsKey(writer)) {
			return removeDuplicateWriter.get(writer);
		}
		String name = autoGetWriterName();
		writer.setName(name);
		// Memory and file definitions are put into the center's writer map. Any other type still
		// receives a name and a dedupe entry.
		if (writer instanceof SysLogMemWriterDefineVo) {
			AppBeans.getSysLogCenter().getWriterDefines().put(name, writer);
		} else if (writer instanceof SysLogFileWriterDefineVo) {
			AppBeans.getSysLogCenter().getWriterDefines().put(name, writer);
		}
		removeDuplicateWriter.put(writer, name);
		return name;
	}

	/**
	 * 根据老的 file writer 配置 转换为 新的 file writer 定义
	 * 
	 */
	private SysLogFileWriterDefineVo oldRollingFileWriterConfigVoToNewSimpleConfigVo(
			SysLogRollingFileWriterConfigVo oldVo) {
		SysLogFileWriterDefineVo nvo = new SysLogFileWriterDefineVo();
		// The old rolling-file format only has size-based settings, so the split type is always
		// maxSize. The daily settings keep the defaults of the new object.
		nvo.setSpliteFileType(EnumSysLogSplitFileType.maxSize);
		nvo.getMaxSizeConfig().setMaxBackupIndex(oldVo.getMaxBackupIndex());
		nvo.getMaxSizeConfig().setMaxFileSize(oldVo.getMaxFileSize());
		nvo.getMaxSizeConfig().setBuffer(oldVo.getWriterBuffer());
		nvo.getMaxSizeConfig().setMaxIntervalTime(oldVo.getWriterMaxIntervalTime());

		return nvo;
	}

	/**
	 * 加载 配置，并将其放置到应用程序中。
	 * <p>
	 * 会自动判断加载旧版的配置文件还是新版的配置文件
	 * <p>
	 * 如果是旧版的配置，则备份原文件并改写为新版格式
	 * 
	 * @param filename
	 * @throws Exception
	 */
	public void loadConfigAndUpgrade(String filename) throws Exception {
		// The file is parsed here only to read the root element name; whichever loader is chosen
		// reads the file again itself.
		XmlDriver xd = new XmlDriver();
		Document doc = xd.getDocument(new File(filename));

		String nodeName = doc.getDocumentElement().getNodeName();

		// Root names are compared ignoring case. A root matching neither format loads nothing and
		// throws nothing.
		if (nodeName.equalsIgnoreCase(ConfigSysLog.SYSLOG_CONFIG_XML_ROOT)) {
			// 旧版配置
			loadOldConfig(filename);
			// 备份
			Beans.fileUtil.copyFile(filename, filename+".bak");
			saveToSimpleXmlConfig(filename);
		} else if (nodeName.equalsIgnoreCase(SysLogXMLConst.LOG)) {
			// 新版配置
			loadSimpleXmlConfig(filename);
		}
	}

	/**
	 * 根据老的 mem writer 配置 转换为 新的 mem writer 定义
	 * 
	 */
	private SysLogMemWriterDefineVo oldMemoryWriterConfigVoToNewSimpleConfigVo(SysLogMemWriterConfigVo oldVo) {
		// Only maxCount is carried over; the enable flag moves to the logger's writer reference.
		SysLogMemWriterDefineVo nvo = new SysLogMemWriterDefineVo();
		nvo.setMaxCount(oldVo.getMaxCount());
		return nvo;
	}

	/**
	 * 旧版配置的加载算法
	 * 
	 * @param filename
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public void loadOldConfig(String filename) throws Exception {
		// Maps the whole file onto a list of old config objects found under the old root path. The
		// cast is unchecked.
		byte[] data = Beans.fileUtil.readFile(filename);
		List<SysLogConfigVo> displayLogConfig = (List<SysLogConfigVo>) Beans.xmlUtil.xmlToObject(data,
				"/" + ConfigSysLog.SYSLOG_CONFIG_XML_ROOT);

		// Each old entry becomes one new logger whose writers refer to definitions by generated
		// name.
		for (SysLogConfigVo cvo : displayLogConfig) {
			SysLogLoggerVo syslogger = new SysLogLoggerVo();
			syslogger.setEnable(cvo.isEnable());
			syslogger.getWriters().setEnableConsole(cvo.isEnableConsoleWrite());

			if (cvo.getMemWriteConfig() != null) {
				// 内存输出
				SysLogMemWriterDefineVo mw = oldMemoryWriterConfigVoToNewSimpleConfigVo(cvo.getMemWriteConfig());
				// Two old entries with equal memory settings get the same definition name here.
				String name = addOldConfigWriteToWriterDefine(mw);
				SysLogLoggerWriterMemoryVo memwvo = new SysLogLoggerWriterMemoryVo();
				memwvo.setName(name);
				// The enable flag belongs to this logger's reference, so loggers sharing one
				// definition can still enable it separately.
				memwvo.setEnable(cvo.getMemWriteConfig().isEnable());
				syslogger.getWriters().getWriters().add(memwvo);
			}
			if (cvo.getRollingFileWriteConfig() != null) {
				// 文件输出
				SysLogFileWriterDefineVo fw = oldRollingFileWriterConfigVoToNewSimpleConfigVo(cvo
						.getRollingFileWriteConfig());
				String name = addOldConfigWriteToWriterDefine(fw);

				SysLogLoggerWriterFileVo filewvo = new SysLogLoggerWriterFileVo();
				filewvo.setName(name);
				filewvo.setFilename(cvo.getRollingFileWriteConfig().getFilename());
				filewvo.setEnable(cvo.getRollingFileWriteConfig().isEnable());
				syslogger.getWriters().getWriters().add(filewvo);
			}

			// The package name comes from the value, not the map key; level and name are copied as
			// they are.
			Iterator<Map.Entry<String, SysLogPackageConfigVo>> iterator = cvo.getPackageConfigs().entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, SysLogPackageConfigVo> pkgData = iterator.next();
				SysLogLoggerPackageVo pkgvo = new SysLogLoggerPackageVo();
				pkgvo.setLevel(pkgData.getValue().getLevel());
				pkgvo.setPackageName(pkgData.getValue().getPackageName());
				syslogger.getPkgs().add(pkgvo);
			}

			// Loggers are appended to the center's existing list and definitions were put into its
			// existing map, so this load adds to earlier state rather than replacing it.
			AppBeans.getSysLogCenter().getLogers().add(syslogger);
		}
	}

	/**
	 * 新版配置的加载算法 根据文件加载应用日志中心组件
	 * 
	 * @param filename
	 * @throws Exception
	 */
	public void loadSimpleXmlConfig(String filename) throws Exception {
		XmlDriver xd = new XmlDriver();
		Document doc = xd.getDocument(new File(filename));

		// 1 读取定义的 Writer
		String path = String.format("/%s/%s/", SysLogXMLConst.LOG, SysLogXMLConst.WRITER_DEFINES);
		Element wDefines = xd.getNodeByPath(doc, path);
		NodeList wrs = wDefines.getChildNodes();

		// Keyed by name: a later definition with the same name replaces the earlier one but keeps
		// its original position.
		Map<String, ISysLogWriterDefineConfig> writerDefines = new LinkedHashMap<String, ISysLogWriterDefineConfig>();
		for (int i = 0; i < wrs.getLength(); i++) {
			Node wr = wrs.item(i);
			if (wr == null) {
				continue;
			}
			String name = wr.getNodeName();
			// Nodes named _TEXT are skipped, and element names other than memory and file are
			// ignored.
			if (name.equalsIgnoreCase(SysLogXMLConst._TEXT)) {
				continue;
			} else if (name.equalsIgnoreCase(SysLogXMLConst.MEMORY)) {
				// 内存
				SysLogMemWriterDefineVo mwd = new SysLogMemWriterDefineVo();
				mwd.setName(xd.getNodeAttValue(wr, SysLogXMLConst.NAME));
				mwd.setMaxCount(readIntAtt(wr, SysLogXMLConst.MAX_COUNT));

				writerDefines.put(mwd.getName(), mwd);
			} else if (name.equalsIgnoreCase(SysLogXMLConst.FILE)) {
				SysLogFileWriterDefineVo fwd = new SysLogFileWriterDefineVo();
				fwd.setName(xd.getNodeAttValue(wr, SysLogXMLConst.NAME));
				// The split type is required and matched ignoring case, so "MAXSIZE" and "Daily"
				// are accepted. Any other value throws before setWriterDefines runs, leaving the
				// center's definitions unchanged.
				String spliteFileTypeStr = xd.getNodeAttValue(wr, SysLogXMLConst.SPLIT_FILE_TYPE);
				if (spliteFileTypeStr.equalsIgnoreCase(EnumSysLogSplitFileType.maxSize.toString())) {
					fwd.setSpliteFileType(EnumSysLogSplitFileType.maxSize);
				} else if (spliteFileTypeStr.equalsIgnoreCase(EnumSysLogSplitFileType.daily.toString())) {
					fwd.setSpliteFileType(EnumSysLogSplitFileType.daily);
				} else {
					throw new IllegalArgumentException(String.format(
							"文件输出%s，存在无法识别的日志文件分割类型%s，请输入 %s 或 %s", fwd.getName(), spliteFileTypeStr,
							EnumSysLogSplitFileType.maxSize, EnumSysLogSplitFileType.daily));
				}
				// The definition goes into the map before its children are read. Because the same
				// object is filled in afterwards, the map entry sees those settings.
				writerDefines.put(fwd.getName(), fwd);

				// 读取子项
				NodeList maxSizeDailyNodes = wr.getChildNodes();
				for (int j = 0; j < maxSizeDailyNodes.getLength(); j++) {
					Node node = maxSizeDailyNodes.item(j);
					if (node == null) {
						continue;
					}
					String childName = node.getNodeName();
					if (childName.equalsIgnoreCase(SysLogXMLConst._TEXT)) {
						continue;
					} else if (childName.equalsIgnoreCase(SysLogXMLConst.MAX_SIZE)) {
						// 日志最大大小设置
						fwd.getMaxSizeConfig().setBuffer(readIntAtt(node, SysLogXMLConst.BUFFER));
						fwd.getMaxSizeConfig().setMaxBackupIndex(readIntAtt(node, SysLogXMLConst.MAX_BACKUP_INDEX));
						fwd.getMaxSizeConfig().setMaxFileSize(readIntAtt(node, SysLogXMLConst.MAX_FILE_SIZE));
						fwd.getMaxSizeConfig()
								.setMaxIntervalTime(readIntAtt(node, SysLogXMLConst.MAX_INTERVAL_TIME));

					} else if (childName.equalsIgnoreCase(SysLogXMLConst.DAILY)) {
						// 日志按天设置
						fwd.getDailyConfig().setDatePattern(xd.getNodeAttValue(node, SysLogXMLConst.DATE_PATTERN));

					}
				}

			}

		}

		// 设置进入到系统中
		AppBeans.getSysLogCenter().setWriterDefines(writerDefines);

		// 加载 loger
		List<SysLogLoggerVo> logers = new ArrayList<SysLogLoggerVo>();

		// By now the center's writer definitions have already been replaced. The logger list
		// replaces the center's only after every logger is parsed, so a failure below leaves new
		// definitions with the old loggers.
		path = String.format("/%s/%s/", SysLogXMLConst.LOG, SysLogXMLConst.LOGGERS);
		Element loggersEle = xd.getNodeByPath(doc, path);
		NodeList logsNode = loggersEle.getChildNodes();

		for (int i = 0; i < logsNode.getLength(); i++) {
			Node logNode = logsNode.item(i);
			if (logNode == null) {
				continue;
			}
			String name = logNode.getNodeName();
			if (name.equalsIgnoreCase(SysLogXMLConst._TEXT)) {
				continue;
			} else {
				// Created before the name check, so a non-text child not named logger still adds a
				// logger with default values.
				SysLogLoggerVo syslogger = new SysLogLoggerVo();
				if (name.equalsIgnoreCase(SysLogXMLConst.LOGGER)) {
					// 处理 logger
					syslogger.setEnable(readBooleanAtt(logNode, SysLogXMLConst.ENABLE));
					syslogger.setShowLogStack(readBooleanAtt(logNode, SysLogXMLConst.SHOW_LOG_STACK));

					// 读取子项
					NodeList writersPkgsNodeList = logNode.getChildNodes();

					for (int j = 0; j < writersPkgsNodeList.getLength(); j++) {
						Node wpn = writersPkgsNodeList.item(j);
						if (wpn == null) {
							continue;
						}
						String childName = wpn.getNodeName();
						if (childName.equalsIgnoreCase(SysLogXMLConst._TEXT)) {
							continue;
						} else if (childName.equalsIgnoreCase(SysLogXMLConst.WRITERS)) {
							// writers
							syslogger.getWriters().setEnableConsole(
									readBooleanAtt(wpn, SysLogXMLConst.ENABLE_CONSOLE));

							// 判断 file or memory Writer
							for (int k = 0; k < wpn.getChildNodes().getLength(); k++) {

								// Each reference keeps enable and the name of a writer definition;
								// only file references also carry a filename. The name is not
								// checked against the loaded definitions.
								Node loggerWriterMemoryFileNodes = wpn.getChildNodes().item(k);
								String writerNodeName = loggerWriterMemoryFileNodes.getNodeName();
								if (writerNodeName.equalsIgnoreCase(SysLogXMLConst._TEXT)) {
									continue;
								} else if (writerNodeName.equalsIgnoreCase(SysLogXMLConst.MEMORY)) {
									SysLogLoggerWriterMemoryVo wmvo = new SysLogLoggerWriterMemoryVo();
									wmvo.setEnable(readBooleanAtt(loggerWriterMemoryFileNodes,
											SysLogXMLConst.ENABLE));
									wmvo.setName(readStringAtt(loggerWriterMemoryFileNodes,
											SysLogXMLConst.NAME));
									syslogger.getWriters().getWriters().add(wmvo);
								} else if (writerNodeName.equalsIgnoreCase(SysLogXMLConst.FILE)) {
									SysLogLoggerWriterFileVo wfvo = new SysLogLoggerWriterFileVo();
									wfvo.setEnable(readBooleanAtt(loggerWriterMemoryFileNodes,
											SysLogXMLConst.ENABLE));
									wfvo.setName(readStringAtt(loggerWriterMemoryFileNodes,
											SysLogXMLConst.NAME));
									wfvo.setFilename(readStringAtt(loggerWriterMemoryFileNodes,
											SysLogXMLConst.FILENAME));
									syslogger.getWriters().getWriters().add(wfvo);
								}
							}
						} else if (childName.equalsIgnoreCase(SysLogXMLConst.PKGS)) {
							// 循环 pkgs
							for (int k = 0; k < wpn.getChildNodes().getLength(); k++) {
								Node pkgNodes = wpn.getChildNodes().item(k);
								String pkgNodeName = pkgNodes.getNodeName();
								if (pkgNodeName.equalsIgnoreCase(SysLogXMLConst._TEXT)) {
									continue;
								} else if (pkgNodeName.equalsIgnoreCase(SysLogXMLConst.PKG)) {
									SysLogLoggerPackageVo pkgvo = new SysLogLoggerPackageVo();
									pkgvo.setPackageName(readStringAtt(pkgNodes, SysLogXMLConst.NAME));
									// Levels are matched ignoring case, so "WARN" gives warn. An
									// unmatched value such as "trace" leaves the level at the
									// object's default, and the package is still added.
									String levelString = readStringAtt(pkgNodes, SysLogXMLConst.LEVEL);
									if (levelString.equalsIgnoreCase(EnumSysLogLevel.debug.toString())) {
										pkgvo.setLevel(EnumSysLogLevel.debug);
									} else if (levelString.equalsIgnoreCase(EnumSysLogLevel.info.toString())) {
										pkgvo.setLevel(EnumSysLogLevel.info);
									} else if (levelString.equalsIgnoreCase(EnumSysLogLevel.warn.toString())) {
										pkgvo.setLevel(EnumSysLogLevel.warn);
									} else if (levelString.equalsIgnoreCase(EnumSysLogLevel.error.toString())) {
										pkgvo.setLevel(EnumSysLogLevel.error);
									} else if (levelString.equalsIgnoreCase(EnumSysLogLevel.fatal.toString())) {
										pkgvo.setLevel(EnumSysLogLevel.fatal);
									}
									// getPkgs is a LinkedHashSet, so an entry equal to one already
									// present is not added again.
									syslogger.getPkgs().add(pkgvo);
								}
							}
						}
					}
				}
				logers.add(syslogger);
			}
		}

		// 设置进入到系统中
		AppBeans.getSysLogCenter().setLogers(logers);

	}

	/**
	 * 将新版的配置，写入到配置文件中
	 * 
	 * @param filename
	 * @throws Exception
	 */
	public void saveToSimpleXmlConfig(String filename) throws Exception {
		// Builds a fresh DOM from the center's current definitions and loggers and writes it over
		// filename.
		XmlDriver xd = new XmlDriver();
		Document doc = xd.getDocument();

		Element log = doc.createElement(SysLogXMLConst.LOG);
		log.setAttribute(SysLogXMLConst.CONFIG_VERSION, valToStr(SysLogXMLConst.curConfigVersion));

		// 1 输出 writerDefines
		Element writerDefinesEle = doc.createElement(SysLogXMLConst.WRITER_DEFINES);
		// Output follows the center map's iteration order. The name attribute is taken from the
		// map key, not the definition's own name.
		Iterator<Map.Entry<String, ISysLogWriterDefineConfig>> iterator = AppBeans.getSysLogCenter().getWriterDefines()
				.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, ISysLogWriterDefineConfig> data = iterator.next();

			ISysLogWriterDefineConfig writer = data.getValue();
			// Definitions that are neither memory nor file are left out of the output.
			if (writer instanceof SysLogMemWriterDefineVo) {
				// 输出 内存输出
				SysLogMemWriterDefineVo mvo = (SysLogMemWriterDefineVo) data.getValue();
				Element memWrite = doc.createElement(SysLogXMLConst.MEMORY);
				memWrite.setAttribute(SysLogXMLConst.NAME, data.getKey());
				memWrite.setAttribute(SysLogXMLConst.MAX_COUNT, valToStr(mvo.getMaxCount()));
				writerDefinesEle.appendChild(memWrite);
			} else if (writer instanceof SysLogFileWriterDefineVo) {
				// 输出 文件输出
				SysLogFileWriterDefineVo fvo = (SysLogFileWriterDefineVo) data.getValue();
				Element fileWriter = doc.createElement(SysLogXMLConst.FILE);
				fileWriter.setAttribute(SysLogXMLConst.NAME, data.getKey());
				fileWriter
						.setAttribute(SysLogXMLConst.SPLIT_FILE_TYPE, valToStr(fvo.getSpliteFileType()));

				// Both the maxSize and daily elements are written for every file definition, so
				// loading the file back restores both settings whatever the split type is.
				SysLogFileWriterDefineMaxSizeVo rfw = fvo.getMaxSizeConfig();
				Element maxSize = doc.createElement(SysLogXMLConst.MAX_SIZE);
				maxSize.setAttribute(SysLogXMLConst.MAX_FILE_SIZE, valToStr(rfw.getMaxFileSize()));
				maxSize.setAttribute(SysLogXMLConst.MAX_BACKUP_INDEX, valToStr(rfw.getMaxBackupIndex()));
				maxSize.setAttribute(SysLogXMLConst.BUFFER, valToStr(rfw.getBuffer()));
				maxSize.setAttribute(SysLogXMLConst.MAX_INTERVAL_TIME, valToStr(rfw.getMaxIntervalTime()));

				fileWriter.appendChild(maxSize);

				Element daily = doc.createElement(SysLogXMLConst.DAILY);
				// The date pattern is written as its raw string, without valToStr.
				daily.setAttribute(SysLogXMLConst.DATE_PATTERN, fvo.getDailyConfig().getDatePattern());
				fileWriter.appendChild(daily);

				writerDefinesEle.appendChild(fileWriter);
			}
		}
		log.appendChild(writerDefinesEle);

		// 2 输出 logers
		Element loggers = doc.createElement(SysLogXMLConst.LOGGERS);

		for (SysLogLoggerVo sysLogConfigVo : AppBeans.getSysLogCenter().getLogers()) {
			Element logger = doc.createElement(SysLogXMLConst.LOGGER);
			logger.setAttribute(SysLogXMLConst.ENABLE, valToStr(sysLogConfigVo.isEnable()));
			logger.setAttribute(SysLogXMLConst.SHOW_LOG_STACK, valToStr(sysLogConfigVo.isShowLogStack()));

			Element writer = doc.createElement(SysLogXMLConst.WRITERS);
			writer.setAttribute(SysLogXMLConst.ENABLE_CONSOLE,
					valToStr(sysLogConfigVo.getWriters().isEnableConsole()));

			// Only memory and file references are written; the two instanceof checks are
			// independent.
			for (ISysLogLoggerWriter writer1 : sysLogConfigVo.getWriters().getWriters()) {
				if (writer1 instanceof SysLogLoggerWriterMemoryVo) {
					SysLogLoggerWriterMemoryVo mw = (SysLogLoggerWriterMemoryVo) writer1;
					Element memWriterConfig = doc.createElement(SysLogXMLConst.MEMORY);
					memWriterConfig.setAttribute(SysLogXMLConst.ENABLE, valToStr(mw.isEnable()));
					memWriterConfig.setAttribute(SysLogXMLConst.NAME, valToStr(mw.getName()));
					writer.appendChild(memWriterConfig);
				}
				if (writer1 instanceof SysLogLoggerWriterFileVo) {
					SysLogLoggerWriterFileVo fw = (SysLogLoggerWriterFileVo) writer1;
					Element fileWriterConfig = doc.createElement(SysLogXMLConst.FILE);
					fileWriterConfig.setAttribute(SysLogXMLConst.ENABLE, valToStr(fw.isEnable()));
					fileWriterConfig.setAttribute(SysLogXMLConst.NAME, valToStr(fw.getName()));
					fileWriterConfig.setAttribute(SysLogXMLConst.FILENAME, valToStr(fw.getFilename()));
					writer.appendChild(fileWriterConfig);
				}
			}
			logger.appendChild(writer);

			// 输出 pkg
			Element packageConfigs = doc.createElement(SysLogXMLConst.PKGS);

			LinkedHashSet<SysLogLoggerPackageVo> pcks = sysLogConfigVo.getPkgs();
			for (SysLogLoggerPackageVo data : pcks) {
				Element pck = doc.createElement(SysLogXMLConst.PKG);
				pck.setAttribute(SysLogXMLConst.LEVEL, valToStr(data.getLevel()));
				pck.setAttribute(SysLogXMLConst.NAME, valToStr(data.getPackageName()));
				packageConfigs.appendChild(pck);
			}
			logger.appendChild(packageConfigs);
			loggers.appendChild(logger);
		}
		// writerDefinesEle is already a child. Appending it again moves it to the end of log's
		// children before loggers is appended, so it appears once and comes first.
		log.appendChild(writerDefinesEle);
		log.appendChild(loggers);
		// The root is attached only after its whole subtree is built.
		doc.appendChild(log);

		XmlConfig config = new XmlConfig();
		// Serializes with default XmlConfig settings; the bytes are then written to filename.
		byte[] data = xd.xmlToByte(doc, config);

		Beans.fileUtil.writeFile(filename, data, false);
	}

}
