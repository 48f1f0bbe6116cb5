package cn.com.ralvazo.global.consts;

/**
 * Global 通用常量定义
 */
public class GlobalConsts {

    /**
     * 全局 进程程序名称，提供 帮助功能
     */
    public static String GLOBAL_PROG_NAME_HELP = "help";
    /**
     * 全局 进程程序名称 snatch
     */
    public static String GLOBAL_PROG_NAME_SNATCH = "snatch";

    /**
     * 公共 进程程序名称，提供 全局组件
     */
    public static String CLIENT_PROG_NAME_GLOBAL = "global";
    /**
     * 公共 进程程序名称，提供 图片管理
     */
    public static String CLIENT_PROG_NAME_EIMAGE = "eimage";
    /**
     * 公共 进程程序名称，提供 短信管理
     */
    public static String CLIENT_PROG_NAME_SMS = "sms";

    /**
     * 公共 进程程序名称，用户中心（内部）
     */
    public static String CLIENT_PROG_NAME_UCENTER_INNER = "ucenter_inner";

    /**
     * 公共 进程程序名称，用户中心（外部）
     */
    public static String CLIENT_PROG_NAME_UCENTER_OUTER = "ucenter_outer";
    /**
     * 公共 进程程序名称，提供 接口跳转功能
     */
    public static String CLIENT_PROG_NAME_API_JUMP = "apijump";
    /**
     * 公共 进程程序名称，提供 推荐接口
     */
    public static String CLIENT_PROG_NAME_REC = "rec";

    /**
     * 公共 进程程序名称，第三方 wjinyun 预新闻接口
     */
    public static String CLIENT_PROG_NAME_THRID_PART_WJINYUN_PRENEWS = "third_part.wjinyun.prenews";
    /**
     * 公共 进程程序名称，第三方 wjinyun 推送接口
     */
    public static String CLIENT_PROG_NAME_THRID_PART_WJINYUN_PUSH = "third_part.wjinyun.push";

    /**
     * 公共 进程程序名称，提供 实时点击量统计计算功能，客户端：PC
     */
    public static String CLIENT_PROG_NAME_REALCALC_PC = "real_calc_pc";
    /**
     * 公共 进程程序名称，提供 实时点击量统计计算功能，客户端：M
     */
    public static String CLIENT_PROG_NAME_REALCALC_M = "real_calc_m";
    /**
     * 公共 进程程序名称，提供 实时点击量统计计算功能，客户端：点击量展示
     */
    public static String CLIENT_PROG_NAME_REALCALC_SHOW = "real_calc_show";
    /**
     * 公共 进程程序名称，提供 直播系统功能
     */
    public static String CLIENT_PROG_NAME_LSS = "lss";

    /**
     * 公共 进程程序名称，提供 ec_api 接口功能
     */
    public static String CLIENT_PROG_NAME_EC_API = "ec_api";

    /**
     * 公共 进程程序名称，提供 MI功能
     */
    public static String CLIENT_PROG_NAME_MI = "mi";

    /**
     * 公共 进程程序名称，提供 HTTP 服务
     */
    public static String CLIENT_PROG_NAME_HTTP_SERVER = "httpserver";


    /**
     * 参数名称 程序名称
     */
    public static String GLOBAL_PARAM_KEY_PROG_NAME = "prog_name";
    /**
     * 参数名称 存储当前程序根目录
     */
    public static String GLOBAL_PARAM_KEY_PROG_ROOT = "prog_root";
    /**
     * 参数名称 存储当前API的程序根目录
     */
    public static String GLOBAL_PARAM_KEY_API_PROG_ROOT = "api_prog_root";
    /**
     * 参数名称 locale语言
     */
    public static String GLOBAL_PARAM_KEY_LOCALE_LANG = "locale_lang";
    /**
     * 参数名称 locale国家
     */
    public static String GLOBAL_PARAM_KEY_LOCALE_COUNTRY = "locale_country";
    /**
     * 参数名称 业务id
     */
    public static String GLOBAL_PARAM_KEY_BUS_ID = "bus_id";
    /**
     * 参数名称 https证书文件
     */
    public static String GLOBAL_PARAM_KEY_HTTPS_FILE = "https_file";
    /**
     * 参数名称 https证书密码
     */
    public static String GLOBAL_PARAM_KEY_HTTPS_PASSWORD = "https_password";
    /**
     * 参数名称 https证书文件类型
     */
    public static String GLOBAL_PARAM_KEY_HTTPS_STORE_TYPE = "https_store_type";
    /**
     * 参数名称 是否启用
     */
    public static String GLOBAL_PARAM_KEY_ENABLE = "enable";
    /**
     * 参数名称 mongodb
     */
    public static String GLOBAL_PARAM_KEY_MONGODB = "mongodb";

    /**
     * 参数名称 archive
     */
    public static String GLOBAL_PARAM_KEY_ARCHIVE = "archive";

    /**
     * 参数名称 访问日志
     */
    public static String GLOBAL_PARAM_KEY_ACCESS_LOG = "access_log";

    /**
     * 参数名称 分享访问日志
     */
    public static String GLOBAL_PARAM_KEY_SHARE_ACCESS_LOG = "share_access_log";

    /**
     * 参数名称 IP
     */
    public static String GLOBAL_PARAM_KEY_IP = "ip";
    /**
     * 参数名称 用户名
     */
    public static String GLOBAL_PARAM_KEY_USERNAME = "username";
    /**
     * 参数名称 密码
     */
    public static String GLOBAL_PARAM_KEY_PASSWORD = "password";
    /**
     * 参数名称 连接池大小
     */
    public static String GLOBAL_PARAM_KEY_POOL_SIZE = "pool_size";
    /**
     * 参数名称 端口
     */
    public static String GLOBAL_PARAM_KEY_PORT = "port";

    /**
     * 参数名称 数据库名称
     */
    public static String GLOBAL_PARAM_KEY_DBNAME = "dbname";
    /**
     * 参数名称 数据库链接
     */
    public static String GLOBAL_PARAM_KEY_DB_URL = "db_url";
    /**
     * 参数名称 数据库链接端口
     */
    public static String GLOBAL_PARAM_KEY_DB_PORT = "db_port";
    /**
     * 参数名称 数据库链接用户名
     */
    public static String GLOBAL_PARAM_KEY_DB_USERNAME = "db_username";
    /**
     * 参数名称 数据库链接密码
     */
    public static String GLOBAL_PARAM_KEY_DB_PASSWORD = "db_password";


    /**
     * 参数名称 redis 数据库的索引
     */
    public static String GLOBAL_PARAM_KEY_DB_INDEX = "db_index";

    /**
     * 参数名称 应用程序ID
     */
    public static String GLOBAL_PARAM_KEY_APP_ID = "app_id";
    /**
     * 参数名称 应用程序密钥TOKEN
     */
    public static String GLOBAL_PARAM_KEY_APP_TOKEN = "app_token";
    /**
     * 参数名称 应用程序种子
     */
    public static String GLOBAL_PARAM_KEY_APP_SEED = "app_seed";
    /**
     * 参数名称 API业务id
     */
    public static String GLOBAL_PARAM_KEY_API_BUS_ID = "api_bus_id";

    /**
     * 参数名称 setup安装文件模式
     */
    public static String GLOBAL_PARAM_KEY_SETUP_MODE = "setup_mode";

    /**
     * 参数名称 setup安装文件路径
     */
    public static String GLOBAL_PARAM_KEY_SETUP_FILE_PATH = "setup_file_pub_Path";

    /**
     * 参数名称 setup安装文件系统类型
     */
    public static String GLOBAL_PARAM_KEY_SETUP_SYSTEM_TYPE = "setup_system_type";

    /**
     * 文件根目录 应用
     */
    public static String GLOBAL_PARAM_KEY_FILE_PATH = "file_path";
    /**
     * 数据库 应用
     */
    public static String GLOBAL_PARAM_KEY_BUS_DB = "bus_db";
    /**
     * 业务 应用
     */
    public static String GLOBAL_PARAM_KEY_BUS_PROG_ID = "prog_id";
    /**
     * 是否 同步到手机
     */
    public static String GLOBAL_PARAM_KEY_BUS_ID_TO_MOBILE = "bus_id_to_mobile";
    /**
     * 是否 同步到CMS
     */
    public static String GLOBAL_PARAM_KEY_BUS_ID_TO_CMS = "bus_id_to_cms";
    /**
     * 参数名称 bus_on
     */
    public static String GLOBAL_PARAM_KEY_BUS_ON = "bus_on";
    /**
     * Redis 配置
     */
    public static String GLOBAL_PARAM_KEY_REDIS = "redis";
    /**
     * API 配置
     */
    public static String GLOBAL_PARAM_KEY_API = "api";
    /**
     * CHECK 配置
     */
    public static String GLOBAL_PARAM_KEY_CHECK = "check";
    /**
     * UCENTER 配置
     */
    public static String GLOBAL_PARAM_KEY_UCENTER = "ucenter";
    /**
     * share 配置
     */
    public static String GLOBAL_PARAM_KEY_SHARE = "share";
    /**
     * 参数名称 Sms 接口地址
     */
    public static String GLOBAL_PARAM_KEY_SMS_URL = "api_url";
    /**
     * 参数名称 Sms app TOKEN
     */
    public static String GLOBAL_PARAM_KEY_SMS_APP_TOKEN = "app_token";
    /**
     * 参数名称 Sms APP ID
     */
    public static String GLOBAL_PARAM_KEY_SMS_APP_Id = "app_id";
    /**
     * 参数名称 发布部门id
     */
    public static String GLOBAL_PARAM_BOUNDARY_DEPT_ID = "boundary_dept_id";

    /**
     * 用 "." 连接 params key
     *
     * @param paramNames 要连接的参数名
     * @return 连接后的参数名，无参数时返回空串
     */
    public static String concatParamNames(String... paramNames) {
        // Zero names yield an empty string, so concatParamNames() with no arguments returns "" and
        // never touches the builder.
        if (paramNames.length <= 0) {
            return "";
        }
        // The result is a dotted key path. For example ("global", "prog_name") becomes
        // "global.prog_name", and ("third_part.wjinyun", "push") becomes "third_part.wjinyun.push"
        // because names that already hold dots are kept as they are.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < paramNames.length; i++) {
            // Only the last name goes in without a trailing "." so the path never ends in a
            // separator. A single name comes back unchanged.
            if (i == paramNames.length - 1) {
                sb.append(paramNames[i]);
            } else {
                // A null element is appended as "null", followed by the dot.
                sb.append(paramNames[i] + ".");
            }
        }
        return sb.toString();
    }

}
