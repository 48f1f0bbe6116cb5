/*
 * Holds one shared instance of each utility in a public static field and fills them all when the
 * class is first loaded, so callers read fields such as strUtil directly instead of creating
 * objects. The static block calls initBeans, which builds every instance inside one try block in a
 * fixed order and wraps any failure in an IllegalStateException; cacheDaoUtil is assigned only
 * after that block succeeds. Three methods return objects that depend on caller input: getDBUtil
 * picks a database implementation from a connection's URL, getRequestUtil wraps a servlet request,
 * and getCacheDao returns the cache center, rebuilding it if the field is null. All these fields
 * are public and non-final, so any caller can replace an instance and every other caller then sees
 * the replacement.
 */
package cn.com.ralvazo.utility;

import cn.com.ralvazo.utility.annotations.IAnnotationUtil;
import cn.com.ralvazo.utility.annotations.impl.AnnotationUtilImpl;
import cn.com.ralvazo.utility.app.bus.service.bus2016.util.BusParamParser;
import cn.com.ralvazo.utility.app.filter.api.util.RalvazoSessionUtil;
import cn.com.ralvazo.utility.app.globalparam.GlobalDbUtil;
import cn.com.ralvazo.utility.app.monitor.service.MonitorService;
import cn.com.ralvazo.utility.app.sms.SMSUtil;
import cn.com.ralvazo.utility.app.syslog.SysLogger;
import cn.com.ralvazo.utility.bit.IBitUtil;
import cn.com.ralvazo.utility.bit.impl.BitUtilImpl;
import cn.com.ralvazo.utility.cache.ICacheCenter;
import cn.com.ralvazo.utility.cache.impl.CacheCenter;
import cn.com.ralvazo.utility.checker.PasswordCheckerUtil;
import cn.com.ralvazo.utility.collection.ICollectionUtil;
import cn.com.ralvazo.utility.collection.impl.CollectionUtil;
import cn.com.ralvazo.utility.config.IConfigUtil;
import cn.com.ralvazo.utility.config.impl.ConfigUtilImpl;
import cn.com.ralvazo.utility.date.IDateUtil;
import cn.com.ralvazo.utility.date.impl.DateUtilImpl;
import cn.com.ralvazo.utility.db.ICacheDaoUtil;
import cn.com.ralvazo.utility.db.ICommonDbUtil;
import cn.com.ralvazo.utility.db.IDaoUtil;
import cn.com.ralvazo.utility.db.IDbPoolFactory;
import cn.com.ralvazo.utility.db.IDbUtil;
import cn.com.ralvazo.utility.db.impl.CacheDaoUtilImpl;
import cn.com.ralvazo.utility.db.impl.DaoUtilImpl;
import cn.com.ralvazo.utility.db.impl.DbUtilH2Impl;
import cn.com.ralvazo.utility.db.impl.DbUtilMysqlImpl;
import cn.com.ralvazo.utility.db.impl.DbUtilOracleImpl;
import cn.com.ralvazo.utility.db.impl.dao.cache.CacheDaoCenter;
import cn.com.ralvazo.utility.db.impl.pool.DbPoolFactory;
import cn.com.ralvazo.utility.debug.IDebugUtil;
import cn.com.ralvazo.utility.debug.ISpeedUtil;
import cn.com.ralvazo.utility.debug.impl.DebugUtilImpl;
import cn.com.ralvazo.utility.debug.impl.SpeedUtil;
import cn.com.ralvazo.utility.en.IBase64Util;
import cn.com.ralvazo.utility.en.IDUtil;
import cn.com.ralvazo.utility.en.IMUtil;
import cn.com.ralvazo.utility.en.IPasswordUtil;
import cn.com.ralvazo.utility.en.IRUtil;
import cn.com.ralvazo.utility.en.ISHAUtil;
import cn.com.ralvazo.utility.en.impl.Base64;
import cn.com.ralvazo.utility.en.impl.DUtilImpl;
import cn.com.ralvazo.utility.en.impl.MUtilImpl;
import cn.com.ralvazo.utility.en.impl.PasswordUtilImpl;
import cn.com.ralvazo.utility.en.impl.RUtilImpl;
import cn.com.ralvazo.utility.en.impl.SHA1Impl;
import cn.com.ralvazo.utility.en.impl.SHA256Impl;
import cn.com.ralvazo.utility.en.impl.SHA384Impl;
import cn.com.ralvazo.utility.en.impl.SHA512Impl;
import cn.com.ralvazo.utility.excel.IExcelUtil;
import cn.com.ralvazo.utility.excel.impl.ExcelUtilImpl;
import cn.com.ralvazo.utility.file.IFileUtil;
import cn.com.ralvazo.utility.file.IIniFactory;
import cn.com.ralvazo.utility.file.IJsonUtil;
import cn.com.ralvazo.utility.file.IXmlUtil;
import cn.com.ralvazo.utility.file.impl.FileUtilImpl;
import cn.com.ralvazo.utility.file.impl.IniFactory;
import cn.com.ralvazo.utility.file.impl.json.JsonUtilImpl;
import cn.com.ralvazo.utility.file.impl.xml_util.XmlUtilImpl;
import cn.com.ralvazo.utility.freemarker.FreeMarkerTemplateCache;
import cn.com.ralvazo.utility.freemarker.FreeMarkerUtil;
import cn.com.ralvazo.utility.img.IImgUtil;
import cn.com.ralvazo.utility.img.impl.ImageUtilImpl;
import cn.com.ralvazo.utility.img.qrcode.IQRCode;
import cn.com.ralvazo.utility.img.qrcode.impl.QRCodeImpl;
import cn.com.ralvazo.utility.net.ftp.IFTPUtil;
import cn.com.ralvazo.utility.net.ftp.impl.FTPUtilImpl;
import cn.com.ralvazo.utility.net.http.IHttpUtil;
import cn.com.ralvazo.utility.net.http.IRequestUtil;
import cn.com.ralvazo.utility.net.http.impl.HttpUtilImpl;
import cn.com.ralvazo.utility.net.http.impl.RequestUtilImpl;
import cn.com.ralvazo.utility.net.sftp.ISFTPUtil;
import cn.com.ralvazo.utility.net.sftp.impl.service.SFTPUtilImpl;
import cn.com.ralvazo.utility.net.ssh.ISshUtil;
import cn.com.ralvazo.utility.net.ssh.impl.SshUtilImpl;
import cn.com.ralvazo.utility.pool.IPoolFactory;
import cn.com.ralvazo.utility.pool.impl.PoolFactory;
import cn.com.ralvazo.utility.reflect.IReflectUtil;
import cn.com.ralvazo.utility.reflect.impl.ReflectUtilImpl;
import cn.com.ralvazo.utility.sign.ISigner;
import cn.com.ralvazo.utility.sign.impl.Signer;
import cn.com.ralvazo.utility.str.IConvertUtil;
import cn.com.ralvazo.utility.str.IHtmlUtil;
import cn.com.ralvazo.utility.str.IStrUtil;
import cn.com.ralvazo.utility.str.impl.ConvertUtilImpl;
import cn.com.ralvazo.utility.str.impl.HtmlUtilImplByCjy;
import cn.com.ralvazo.utility.str.impl.StrUtilImpl;
import cn.com.ralvazo.utility.tree.ITreeUtil;
import cn.com.ralvazo.utility.tree.impl.TreeUtilImpl;
import cn.com.ralvazo.utility.zip.IZip;
import cn.com.ralvazo.utility.zip.impl.ZipImpl;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

/**
 * 为共通方法查询一站式入口类，提供所有功能方法调用
 *
 * 类加载时即完成所有单例的初始化，客户端可直接进行业务功能使用
 *
 * 例如：
 * <pre>
 *   Beans.strUtil.method();  //例如为字符串操作
 * </pre>
 */
public class Beans {
    /**
     * The logger is declared above the static block, and static initializers run in source order,
     * so it is already set when initBeans logs during class loading; the same order means the
     * fields declared as null below are set to null first and only then filled by the static
     * block, not reset after it.
     */
    private static final SysLogger logger = SysLogger.getLogger(Beans.class);

    // ****************************************************************************
    // 文件路径
    // ****************************************************************************
    /** 配置文件地址相对路径 */
    public static final String BEANS_CONFIG_FILENAME = "config/utility_cfg.xml";
    /** 功能方法单例配置文件 */
    public static final String SPRING_FILENAME = "ralvazo_utility_beans.xml";

    // ****************************************************************************
    // 编码
    // ****************************************************************************
    // 编码常量
    /** GBK编码 */
    public static final String GBK="GBK";
    /** GB2312编码  */
    public static final String GB2312="GB2312";
    /** UTF-8编码  */
    public static final String UTF_8="UTF-8";

    /** 数据库缓存地址 */
    public static final String CACHE_DAO_CONFIG_FILENAME = "";

    /**
     * 私有的构造函数，无法外部调用
     *
     */
    private Beans() {};

    // ****************************************************************************
    // 基础对象，单例
    // ****************************************************************************
    /** 调试工具 */
    public static IDebugUtil debugUtil = null;

    /** json文件工具 */
    public static IJsonUtil jsonUtil = null;

    /** 会话工具 */
    public static RalvazoSessionUtil ralvazoSessionUtil;

    /** 二维码生成及解析工具 */
    public static IQRCode qrcode = null;
    
    /** 字符串工具 */
    public static IStrUtil strUtil = null;

    /** 类型转换工具 */
    public static IConvertUtil convertUtil = null;

    /** 反射工具 */
    public static IReflectUtil reflectUtil = null;

    /** 配置文件读取工具 */
    public static IConfigUtil configUtil = null;

    /** 注解解析工具 */
    public static IAnnotationUtil annotationUtil = null;

    /** 文件操作工具 */
    public static IFileUtil fileUtil = null;

    /** 日期操作工具 */
    public static IDateUtil dateUtil = null;

    /** XML操作工具 */
    public static IXmlUtil xmlUtil = null;

    /** 数据库dao操作 */
    public static IDaoUtil daoUtil = null;

    /** ssh操作工具 */
    public static ISshUtil sshUtil = null;

    /** 图片处理工具 */
    public static IImgUtil imgUtil = null;

    /** 缓存处理 */
    public static ICacheCenter cacheCenter = null;

    /** 数据库连接处理工具 */
    public static ICommonDbUtil dbUtil = null;

    /** 线程池处理类工厂 */
    public static IPoolFactory poolFactory = null;

    /** 数据库连接池处理类工厂 */
    public static IDbPoolFactory dbPoolFactory = null;

    /** 读取ini文本处理类工厂 */
    public static IIniFactory iniFactory = null;

    /** MD5加密工具 */
    public static IMUtil md5 = null;

    /** DES加密工具 */
    public static IDUtil des = null;

    /** base64加密工具 */
    public static IBase64Util base64 = null;

    /** html处理相关的工具 */
    public static IHtmlUtil htmlUtil = new HtmlUtilImplByCjy();

    /** 二进制位操作工具 */
    public static IBitUtil bitUtil = null;

    /** FTP相关操作工具 */
    public static IFTPUtil ftpUtil = null;

    /** zip相关操作工具 */
    public static IZip zip = new ZipImpl();

    /** HTTP调用接口工具 */
    public static IHttpUtil httpUtil = new HttpUtilImpl();

    /** 数据库缓存操作工具 */
    public static CacheDaoCenter cacheDaoCenter = null;

    /** 数据库缓存操作工具 */
    public static ICacheDaoUtil cacheDaoUtil = null;

    /** freemark任务缓存工具 */
    public static FreeMarkerTemplateCache freemarkCache = null;

    /** freemark模板操作工具 */
    public static FreeMarkerUtil freeMarkerUtil = null;


    /** 运行时间耗时统计工具 */
    public static ISpeedUtil speedUtil = null;
    
    /** 发短信工具类 */
    public static SMSUtil smsUtil = null;
    
    /** SFTP相关操作工具 */
    public static ISFTPUtil sftpUtil = null;
    
    /** excel处理工具类  */
    public static IExcelUtil excelUtil = null;
    
    /** 集合工具类 */
    public static ICollectionUtil collectionUtil = null;

    /** RSA工具 */
    public static IRUtil rsa = null;

    /** Tree操作工具类 */
    public static ITreeUtil treeUtil = null;

    /** 密码处理工具类 */
    public static IPasswordUtil passwordUtil = null;

    /** 用于人员从各个系统获取参数时，进行解析与处理的工具类 */
    public static BusParamParser busParamParser;

    /** 对象工具类 */
    public static ObjectMapper objectMapper = null;

    /** SHA256工具类 */
    public static ISHAUtil sha256Util = null;

    /** SHA384工具类 */
    public static ISHAUtil sha384Util = null;

    /** SHA512工具类 */
    public static ISHAUtil sha512Util = null;

    /** SHA1工具类 */
    public static ISHAUtil sha1Util = null;

    /** 调用接口监控统计注解、记录统计进数据库工具类 */
    public static MonitorService monitorService = null;

    /** 密码强度校验工具类 */
    public static PasswordCheckerUtil passwordCheckerUtil = null;

    /** 签名器工具类 */
    public static ISigner signer = null;

    // 类加载时进行默认初始化
    static {
        // Runs once when the class is first touched, so every public field below is filled before
        // any caller reads it; a failure here surfaces as an ExceptionInInitializerError.
        initBeans(SPRING_FILENAME);
    }

    /**
     * 初始化所有的方法单例，供客户端使用
     * 用于自己拼配单例初始化，而没有使用默认的初始化
     */
    public static void initBeans(String springConfigName) {
    	// initBeans is public, so it can be called again after class loading; each call replaces
    	// every field with new instances, while callers that kept a reference to an earlier
    	// instance go on using that one.
    	logger.info("cn.com.ralvazo.utility.Beans" + " starting ... ...");
    	
    	
    	// One try block covers all assignments in order, so a Throwable thrown by any constructor
    	// stops the rest and is thrown on to the caller.
    	try {
            // Instances are created strictly in this order; if a constructor throws, every field
            // assigned after it keeps its previous value, which on first load is null, except for
            // htmlUtil, zip and httpUtil, which hold the objects from their declarations.
            strUtil = new StrUtilImpl();
            convertUtil = new ConvertUtilImpl();
            fileUtil = new FileUtilImpl();
            configUtil = new ConfigUtilImpl();
            debugUtil = new DebugUtilImpl();
            jsonUtil = new JsonUtilImpl();
            qrcode = new QRCodeImpl();

            reflectUtil = new ReflectUtilImpl();
            annotationUtil = new AnnotationUtilImpl();
            dateUtil = new DateUtilImpl();
            xmlUtil = new XmlUtilImpl();
            daoUtil = new DaoUtilImpl();
            // dbUtil is a single shared ICommonDbUtil built from GlobalDbUtil, separate from
            // getDBUtil below, which builds a new IDbUtil for each connection it is given.
            dbUtil = new GlobalDbUtil();
            sshUtil = new SshUtilImpl();
            imgUtil = new ImageUtilImpl();
            cacheCenter = new CacheCenter();
            poolFactory = new PoolFactory();
            dbPoolFactory = new DbPoolFactory();
            iniFactory = new IniFactory();

            md5 = new MUtilImpl();
            des = new DUtilImpl();
            rsa = new RUtilImpl();
            base64 = new Base64();

            bitUtil = new BitUtilImpl();

            ftpUtil = new FTPUtilImpl();

            // httpUtil already holds a HttpUtilImpl from its field declaration; this line replaces
            // it with a new instance, so after a repeated initBeans call every caller reads the
            // same new object.
            httpUtil = new HttpUtilImpl();
            // The field is assigned before the configuration is loaded, so if the load throws,
            // cacheDaoCenter already holds this object and the remaining assignments are skipped;
            // a later getCacheDao call returns it as it is, because that method rebuilds only when
            // the field is null.
            cacheDaoCenter = new CacheDaoCenter();
            // Loads with CACHE_DAO_CONFIG_FILENAME, the empty string.
            cacheDaoCenter.loadConfigByResFilename(CACHE_DAO_CONFIG_FILENAME);
            freemarkCache = new FreeMarkerTemplateCache();
            freeMarkerUtil = new FreeMarkerUtil();
            speedUtil = new SpeedUtil();
            smsUtil = new SMSUtil();
            sftpUtil = new SFTPUtilImpl();
            treeUtil = new TreeUtilImpl();
            passwordUtil = new PasswordUtilImpl();
            busParamParser = new BusParamParser();
            excelUtil = new ExcelUtilImpl();
            collectionUtil = new CollectionUtil();
            ralvazoSessionUtil = new RalvazoSessionUtil();
            monitorService = new MonitorService();
            passwordCheckerUtil = new PasswordCheckerUtil();
            // The four SHA tools share the ISHAUtil type, so a caller picks the digest by choosing
            // the field (sha1Util, sha256Util, sha384Util or sha512Util), not by passing a
            // parameter.
            sha256Util = new SHA256Impl();
            sha384Util = new SHA384Impl();
            sha512Util = new SHA512Impl();
            sha1Util = new SHA1Impl();
            signer = new Signer();
            // A Jackson ObjectMapper with default settings, shared by every caller that reads this
            // field; nothing here changes its configuration.
            objectMapper = new ObjectMapper();
        } catch (Throwable e) {
            e.printStackTrace();
            // Catching Throwable covers Errors as well as exceptions; wrapping it in an unchecked
            // exception lets initBeans declare no checked exceptions while keeping the original as
            // the cause.
            throw new IllegalStateException("init Beans failed", e);
        }
        // Assigned only after the try block finishes without throwing, so cacheDaoUtil stays at
        // its earlier value, null on first load, whenever initialization failed, and it is always
        // created after cacheDaoCenter.
        cacheDaoUtil = new CacheDaoUtilImpl();
        logger.info("init Beans end !!! ... ...");
    }
    /**
     * 获取数据库连接对应的数据库工具类容.
     *
     *
     * @param conn
     * @return
     * @throws SQLException
     *
     */
    public static IDbUtil getDBUtil(Connection conn) throws SQLException {
        // Rejects null before the metadata lookup, so a missing connection gives an
        // IllegalArgumentException with a message instead of a NullPointerException.
        if(conn == null) {
            throw new IllegalArgumentException("connection is null");
        }
        String url = conn.getMetaData().getURL().toLowerCase().trim();
        if(url.startsWith("jdbc:mysql")) {
            return new DbUtilMysqlImpl();
        } else if(url.startsWith("jdbc:oracle")) {
            return new DbUtilOracleImpl();
        } else {
            // Any URL matching neither prefix, for example one starting with jdbc:h2 or
            // jdbc:postgresql, falls through to DbUtilH2Impl; every branch returns a new object
            // built without arguments, so the connection is used only to choose the type and is
            // not kept.
            return new DbUtilH2Impl();
        }
    }
    
    /**
     * 获取请求处理工具类.
     *
     * @param request
     * @return
     */
    public static IRequestUtil getRequestUtil(HttpServletRequest request){
        // Unlike the shared fields, a new RequestUtilImpl is created on every call, since it takes
        // the request in its constructor; callers should not reuse it for another request.
        return new RequestUtilImpl(request);

    }

    /**
     * 获取数据库缓存对象.
     *
     *
     * @return
     *
     * @throws SQLException
     */
    public static CacheDaoCenter getCacheDao() throws SQLException{

        // Rebuilds the cache center if it is null; the check is not synchronized, so concurrent first calls may each create
        // one and the last write wins.
        if (Beans.cacheDaoCenter == null) {
            // This branch runs only when the field is null, for example after a caller assigns
            // null to the public field; it is logged at error level and then the object is
            // recreated.
            logger.error("Beans.cacheDaoCenter 是空 重新创建");
            cacheDaoCenter = new CacheDaoCenter();
            try {
                cacheDaoCenter.loadConfigByResFilename(CACHE_DAO_CONFIG_FILENAME);
            } catch (Exception e) {
                // Any failure while loading the configuration is rethrown as a SQLException to
                // match the declared exception; the new object is already stored in
                // cacheDaoCenter, so the next call returns it without trying to load again.
                throw new SQLException(e);
            }
        }
        return cacheDaoCenter;
    }

}
