/*
 * Names the elements and attributes of the system log XML configuration as public static strings,
 * so the code that reads and the code that writes the configuration share one spelling. _TEXT is
 * the node name the DOM gives to text nodes.
 */
package cn.com.ralvazo.utility.app.syslog.config;

public class SysLogXMLConst {
	
	public static String LOG = "log";	
	public static String WRITER_DEFINES = "writerDefines";	
	public static String MEMORY = "memory";	
	public static String NAME = "name";	
	public static String MAX_COUNT = "maxCount";	
	public static String FILE = "file";	
	public static String SPLIT_FILE_TYPE = "splitFileType";	
	public static String MAX_SIZE = "maxSize";	
	public static String MAX_FILE_SIZE = "maxFileSize";	
	public static String MAX_BACKUP_INDEX = "maxBackupIndex";	
	public static String BUFFER = "buffer";	
	public static String MAX_INTERVAL_TIME = "maxIntervalTime";	
	public static String DAILY = "daily";	
	public static String DATE_PATTERN = "datePattern";	
	public static String LOGGERS = "loggers";	
	public static String LOGGER = "logger";	
	public static String ENABLE = "enable";	
	public static String SHOW_LOG_STACK = "showLogStack";	
	public static String WRITERS = "writers";	
	public static String ENABLE_CONSOLE = "enableConsole";	
	public static String FILENAME = "filename";	
	public static String PKGS = "pkgs";	
	public static String PKG = "pkg";	
	public static String LEVEL = "level";	
	public static String _TEXT = "#text";
	public static String CONFIG_VERSION = "configVersion";
	
	/**
	 * A number kept alongside the names. Like them it is not final, so any code can reassign it at
	 * runtime.
	 */
	public static int curConfigVersion = 2;
}
