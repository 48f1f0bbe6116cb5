/*
 * Holds the monitor's shared string keys, status codes, service paths and process-wide state as
 * public static fields. None of them is final, so any class can reassign them. The identity fields
 * that start empty, such as COMPUTE_ID, APP_ID and AUTH_ID, and SERVICE_URL are assigned at run
 * time and read later. ParamServise reads COMPUTE_ID to scope tcm_param rows, and
 * CheckInitializeService reads SERVICE_URL to build request URLs. The maps, set and queue are
 * shared containers for job flags, started threads, ids to clear and queued items.
 */
package cn.com.ralvazo.utility.app.monitor.consts;

import cn.com.ralvazo.utility.app.monitor.vo.table.TcmItemVo;

import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * @Description: 定时任务初始化，参数类。
 */
public class MonitorConst {

    //mysql检查程序的名称
    public static String CHECK_DB_PROG_NAME="cms6";
    //存放当前节点的身份的map
    public static Map<String, String> COMPUTER_ROLE_MAP = new HashMap<String, String>();

    /**
     * Keys under which check arguments and results are stored. Other code matches the literal
     * text, so changing a value breaks every reader that still uses the old string.
     */
    public static String APP_ID_STR = "app_id";
    public static String AUTH_ID_STR = "authId";
    public static String CHECK_FILE = "check_file";
    public static String START_WITH = "start_with";
    public static String END_WITH = "end_with";
    public static String CHECK_FILES = "check_files";
    public static String CHECK_SQL_STR = "check_sql";
    public static String CHECK_NET_STR = "check_url";
    public static String CHECK_CHANNEL_STR = "check_channel";
    /**
     * CHECK_RESULT_STR and RESULT_VALUE_STR hold the same text, result_value, so both name the
     * same map entry.
     */
    public static String CHECK_RESULT_STR = "result_value";
    public static String NO_CHECK_FILES = "no_check_files";
    public static String FILES_CHANGE = "files_change";
    public static String FILES_CHANGE_SIZE = "files_change_size";
    public static String FILES_LOST = "files_lost";
    public static String FILES_LOST_SIZE = "files_lost_size";
    public static String FILES_NEW = "files_new";
    public static String FILE_NAME = "file_name";
    public static String FILE_SIZE = "file_size";
    public static String MON_DATE = "mon_date";
    public static String MON_FILE_CHANGE_TYPE = "mon_file_change_type";

    public static String FILES_NEW_SIZE = "files_new_size";

    public static String SQL_RESULT = "sql_result";
    public static String CHECK_RESULT = "check_result";
    public static String NORMAL = "normal";
    public static String SINGLE = "single";
    public static String MAX = "max";
    public static String DB_TABLE_COUNT_RESULT = "db_table_count_result";
    public static String MYSQL_STORAGE_RESULT = "mysql_storage_result";
    public static String SPECIAL = "special";
    public static String CHECK_CPU_COUNT = "check_cpu_count";
    public static String TABLE_NAME = "table_name";
    public static String TABLE_COUNT = "table_count";
    public static String RESULT_VALUE_STR = "result_value";
    public static String RESULT_NAME_STR = "result_name";
    public static String URL_ACCESS_RESULT = "url_access_result";
    public static String SYNC_STR = "sync";
    public static String SYNC_TABLE_STR = "sync_table";
    public static String RECREATE_STR = "recreate";
    public static String CHANNEL_RESULTR = "channel_result";
    public static String PASSWORLD_RESULTR = "passworld_result";
    public static String COMMAND_RESULTR = "command_result";
    public static String DATE_TIME_ZONE_RESULT = "date_time_zone_result";
    public static String FILE_RESULT = "file_result";
    public static String MON_FILE_RESULT = "mon_file_result";
    public static String DISK_SPACE_RESULT = "disk_space_result";
    public static String CPU_LOAD_RESULT = "cpu_load_result";
    public static String CPU_ABILITY_RESULT = "cpu_ability_result";
    public static String SINGLE_CPU_ABILITY = "single_cpu_ability";
    public static String MAX_CPU_ABILITY = "max_cpu_ability";
    public static String THREAD_COUNT = "thread_count";
    public static String DISK_SPACE_RESULT_ALERT_LEVEL = "disk_space_result_alert_level";
    public static String DISK_SPACE_RESULT_FREE_PERCENT = "disk_space_result_free_percent";
    public static String DISK_SPACE_RESULT_FREE_SPACE = "disk_space_result_free_space";
    public static String DISK_SPACE_RESULT_TOTAL_SPACE = "disk_space_result_total_space";

    public static String DISK_SPACE_NAME = "check_disk_name";

    public static String CAPACITY_OCCUPATION_RESULT = "capacity_occupation_result" ;
    public static String CAPACITY_CHECK_TARGET = "capacity_check_target" ;
    /**
     * These capacity keys reuse exactly the disk_space_result_* strings. A capacity result and a
     * disk-space result written into one map would therefore overwrite each other's entries.
     */
    public static String CAPACITY_RESULT_ALERT_LEVEL = "disk_space_result_alert_level";
    public static String CAPACITY_RESULT_FREE_PERCENT = "disk_space_result_free_percent";
    public static String CAPACITY_RESULT_FREE_SPACE = "disk_space_result_free_space";
    public static String CAPACITY_RESULT_TOTAL_SPACE = "disk_space_result_total_space";

    //实时校验
    public static String SMALL_CHECK = "small_check";
    //定时校验
    public static String BIG_CHECK = "big_check";
    //各个检查结果的报警级别
    public static String CHECK_ALERT_LEVEL = "check_alert_level";
    //mysql表数量检查结果的报警级别
    public static String DB_TABLE_COUNT_ALERT_LEVEL = "db_table_count_Alert_level";

    //结果类型
    public static String CHECK_RESULT_TYPE = "check_result_type";

    //AUTH_ID_XML所需的参数
    public static String AUTH_ID = "";
    /**
     * getAuthId copies this into the request bean, so it has to be assigned before that method
     * runs or the request carries the initial value.
     */
    public static String APP_ID = "";
    /**
     * Every ParamServise read and write filters or tags tcm_param rows with this id. It must be
     * set before those calls, or they work with the initial value.
     */
    public static String COMPUTE_ID = "";
    public static String HOST_ROLE = "";

    /**
     * Names of tcm_param rows. getAuthId stores the md5 of the tcm_item list under tcm_item_md5
     * and the md5 of the file-standard list under tcm_file_standard_md5. Under apply_abs_client it
     * stores the md5 of those two strings joined.
     */
    public static String TCM_ITEM_MD5 = "tcm_item_md5";
    public static String TCM_FILE_STANDARD_MD5 = "tcm_file_standard_md5";
    public static String APPLY_ABS_CLIENT = "apply_abs_client";

    public static String APPLY_ABS = "apply_abs";

    public static String APPLY_DATE = "apply_date";

    /**
     * READY_CODE names the tcm_param row that holds the initialization state, and its value is
     * compared with the three codes below. getAuthId skips its whole request when it reads 1 or an
     * empty value.
     */
    public static String READY_CODE = "ready_code";
    public static String READY_CODE_CONFIRM = "1";
    public static String READY_CODE_WAIT = "0";
    public static String READY_CODE_REFUSE = "-1";
    /**
     * Java date-pattern strings. DATE_FORMAT_SSS adds milliseconds after a colon, so its time part
     * reads like 12:30:45:007.
     */
    public static String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static String DATE_FORMAT_SSS = "yyyy-MM-dd HH:mm:ss:SSS";
    /**
     * Form-field names sent by getAuthId: the serialized XML goes under initParamsXml and the
     * compute id under computerId. The same two entries are fed to the checksum.
     */
    public static String AUTH_ID_XML_KEY = "initParamsXml";
    public static String CHECK_RESULT_XML = "checkResultXml";
    public static String COMPUTER_ID_STR = "computerId";
    //用于定时job线程是否启动标志的
    public static Map<Integer, String> TIMER_TASK_FLG_MAP = new HashMap<Integer, String>();
    //用于存放定时job中，启动的线程
    public static Map<Long, Thread> CHECK_THREAD_MAP = new HashMap<Long, Thread>();
    //用于存放是否清除线程的标志值：存个id即可，说明key值为id 的记得要清除
    public static Set<Long> MONITOR_IS_CLEAR_SET = new HashSet<Long>();

    public static String FREE_FLG = "free";
    public static String BUSY_FLG = "busy";
    public static String ITEM_ID_SPLIT_FLG = ";";
    public static String SEED = "";
    /**
     * Seeds that decrypt the passwords in the items' args (check.oracle.seed, check.redis.seed in
     * monitor.properties).
     */
    public static String ORACLE_PASSWORD_SEED = "CHANGE_ME_SEED16";
    public static String REDIS_PASSWORD_SEED = "<redis-password-seed>";
    public static String SESSION_ID = "";
    public static String BATCH_NUM = "batch_num";
    /**
     * Service paths relative to SERVICE_URL. getAuthId puts a slash between the two only when
     * SERVICE_URL has no trailing one.
     */
    public static String LOAD_AUTH_ID = "api/InitApi!loadAuthIdSeed.do";
    public static String LOAD_AUTH_INFO_ID = "api/InitApi!loadAuthInfoIdSeed.do";
    public static String GET_CHECK_INFO = "api/CheckApi!checkSeed.do";
    public static String SERVICE_URL = "";
    public static int ERROR_LEVEL_ZERO = 0;
    public static int ERROR_LEVEL_TWO = 2;
    public static int ERROR_LEVEL_FOUR = 4;
    public static int ERROR_LEVEL_SIX = 6;
    public static int ERROR_LEVEL_EIGHT = 8;

    //tcm_item标志表表示启动状态
    public static String TCM_ITEM_START = "1";
    //tcm_item标志表表示禁用状态
    public static String TCM_ITEM_FORBIDDEN = "0";
    //百分比后缀
    public static String PERCENT_FLG = "%";
    public static String DO_FINISH = "1";
    public static String DO_WAIT = "0";
    public static String DO_NO_CONFIRM = "3";
    public static String DO_HAS_DO = "4";
    public static String  CLIENT_TRUST_KEY_STORE_PASSWORD = "TRUST_KEY_STORE_PASSWORD_PLACEHOLDER";
    public static String  CLIENT_KEY_STORE_PASSWORD = "KEY_STORE_PASSWORD_PLACEHOLDER";
    public static String  SENT_INTERVAL_TYPE = "sent_interval_type";
    public static String ITEM_STANDARD_STR = "standard_value";
    public static String ERR_STR = "err";
    public static String SYNC_NAME_STR = "sync_name";
    public static String SYNC_BLOCK_COUNT_STR = "sync_block_count";
    public static String FILE_STR = "file";
    public static String PUB_STR = "pub";
    //延时时间
    public static long SYNC_DELAY_TIME = 3000L;
    public static String SYNC_MISTAKE_STR = "错误";
    public static String USERID_STR = "userId";
    public static String COMMAND_COUNT_STR = "command_count";

    /**
     * The standard HTTP status codes for OK and Not Found.
     */
    public static int URL_ACCESS_NORMAL = 200;
    public static int URL_ACCESS_ERR = 404;

    public static String SMALL_FTP_SPEED = "small_ftp_speed";
    public static String BIG_FTP_SPEED = "big_ftp_speed";
    public static String FTP_SPEED_RESULT = "ftp_speed_result";
    public static String MYSQL_CHECK_ITEMS = "mysql_check_items";
    public static String STANDARD_TYPE = "standard_type";
    public static String JSON_ARRAY_STR = "json_array";
    public static String CHECK_NAME_STR = "check_name";
    public static String CHECK_STANDARD_STR = "check_standard";
    public static String RESULT_NO_EXCEPTION = "no_exception";
    public static String RESULT_RETURN_STR = "return_str";
    public static String RESULT_RETURN_MATCH = "return_match";
    /**
     * The first two are charset names in the form Java's charset lookup accepts. byte is not a
     * charset name.
     */
    public static String CHECK_RESPONSE_ENCODE_UTF_8 = "utf-8";
    public static String CHECK_RESPONSE_ENCODE_GBK = "gbk";
    public static String CHECK_RESPONSE_ENCODE_BYTE = "byte";
    /**
     * Shared double-ended queue backed by a LinkedList, which does no locking of its own. Threads
     * that add and remove items at the same time must synchronize outside it.
     */
    public static Deque<TcmItemVo> MONITOR_FILE_QUEUE = new LinkedList<TcmItemVo>();
    public static int  POST_INFO_MAX_VALUE = 10;
    public static String  CHECK_SEED = "";
    public static String  CHECK_SEED_STR = "check_seed_str";
    public static String  LOG_BIN_STR = "log_bin";
    public static String  VARIABLE_NAME_STR = "variable_name";
    public static String  VALUE_STR = "value";
    public static String  LOG_BIN_BASENAME_STR = "log_bin_basename";
    public static String  LOG_BIN_VALUE = "ON";
    /**
     * LOG_BIN_FILE_STR has the same text as FILE_STR, so both address one map entry.
     */
    public static String  LOG_BIN_FILE_STR = "file";
    public static String  LOG_BIN_FILE_POSITION_STR = "position";
    public static String  LOG_BIN_FILE_SIZE_STR = "file_size";
    public static String  LOG_NAME_STR = "log_name";
    public static String  LOG_FILE_COUNT = "file_count";
    public static String  BIN_LOG_RESULT = "bin_log_result";
    /**
     * Fully qualified class names kept as plain strings. The compiler does not check them, so a
     * package or class rename has to be copied here by hand.
     */
    public static String MONITOR_CHECK_DATA_CLASS = "cn.com.ralvazo.ck.service.timer_task.monitor.acquisition.CheckDataAcquisitionThreadTask";
    public static String MONITOR_CHECK_SPIDER_CLASS = "cn.com.ralvazo.cms.service.timer_task.monitor.spider.CheckDataAcquisitionThreadTask";
    public static String MONITOR_FILE_CHANGE_CLASS = "cn.com.ralvazo.utility.app.monitor.timer_task.impl.file.FileChangeMonitorEventImpl";

    //cpu负载的累计报警次数
    public static Map<String, Integer> CPU_CHECK_CUMULATIVE_ALARM_MAP = new HashMap<String, Integer>();
    //单位:次 cpu负载累计报警次数
    public static String CHECK_ACCUMULATIVE_COUNT = "check_accumulative_count";

    public static String SINGLE_KERNEL = "single_kernel";

    public static String AVERAGE_KERNELS = "average_kernels";

    public static String ALL_KERNELS = "all_kernels";

    //执行命令result封装中所用到的 数据结构 key
    public static String CODE = "code";
    public static String RESULT = "result";

    //1 代表成功  -1 代表失败
    public static int SUCCESS_RESULT_CODE = 1;
    public static int ERROR_RESULT_CODE = -1;

    public static String CONCATOR = "-";
    public static String ALL_KERNELS_LOADED = "all_kernels_loaded";
    public static String AVERAGE_KERNELS_LOADED = "average_kernels_loaded";

    public static String EXTRA_INFO = "extra_info";

    /**
     * Zero percent with one decimal place, in the same form as values that end in PERCENT_FLG.
     */
    public static String DEFAULT_PERCENT = "0.0%";

}
