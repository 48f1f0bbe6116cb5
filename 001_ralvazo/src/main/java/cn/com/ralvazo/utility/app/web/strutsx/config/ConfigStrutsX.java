/*
 * Holds the strutsx configuration as public static fields. Final constants name the tags and
 * attributes read from strutsx.xml, and mutable settings carry built-in defaults, such as the
 * allowed upload suffixes, the default upload config and the repeat-submit annotation cache size.
 * The static block runs once when the class loads, after every field initializer above it. It
 * hands the class to Beans.configUtil and then restores defaults for settings that are still empty
 * or zero. main writes the static fields out through the same utility.
 */
package cn.com.ralvazo.utility.app.web.strutsx.config;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.annotations.Comment;
import cn.com.ralvazo.utility.app.web.strutsx.impl.vo.config.StrutsXUploadConfigVo;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * strutsx的基础类，用来定义strutsx的xml配置文件的tagname的类
 */
public class ConfigStrutsX {
	/**
	 * Declared first so it is already initialized when the static block logs its fallback
	 * messages, since Java runs static initializers in textual order.
	 */
	private static Logger logger = Logger.getLogger(ConfigStrutsX.class);
	/** strutsx的配置文件的文件名称 */
	@Comment(cname = "strutsx配置文件名")
	public static String CONFIG_FILENAME = "strutsx.xml";
	/** 配置文件中，其他配置的节点名称 **/
	public static final String OTHER_FILES_NODE_NAME = "other-files";
	/** 配置文件中，其他配置的节点名称 **/
	public static final String OTHER_FILE_NODE_NAME = "file";
	/** struts.xml 文件中 package节点名称 */
	public static final String PACKAGE_NAME = "package";
	/** struts.xml 文件中 name属性名称 */
	public static final String NAME = "name";
	/** struts.xml 文件中 package节点中的extends属性名称 */
	public static final String PACKAGE_EXTENDS = "extends";
	/** struts.xml 文件中 package节点中的namespace属性名称 */
	public static final String PACKAGE_NAMESPACE = "namespace";
	/** struts.xml 文件中 package节点中的全局跳转结果集节点名称 */
	public static final String GLOBAL_RESULTS = "global-results";
	/** struts.xml 文件中 package节点中的全局异常处理节点名称 */
	public static final String GLOBAL_EXCEPTION_MAPPING = "global-exception-mappings";
	/** struts.xml 文件中 package节点中的action节点配置 */
	public static final String ACTION = "action";
	/** struts.xml 文件中 package节点中的interceptor节点配置 */
	public static final String INTERCEPTOR = "interceptor";
	/** struts.xml 文件配置中，action中的文件上传节点信息 */
	public static final String UPLOAD_CONFIG = "upload-config";
	/** struts.xml 文件中 package节点中的异常处理节点配置 */
	public static final String EXCEPTION_MAPPING = "exception-mapping";
	/** struts.xml 文件中 跳转结果集节点名称 */
	public static final String RESULT = "result";
	/** struts.xml 文件中 type属性名称 ****/
	public static final String TYPE = "type";
	/** struts.xml 文件中 exception-mapping中的，跳转结果集的名称 */
	public static final String EXC_RESULT = "result";
	/** struts.xml 文件中 exception-mapping中的，异常的属性名称 */
	public static final String EXCEPTION = "exception";
	/** struts.xml 文件中 class属性名称 ****/
	public static final String CLASS_NAME = "class";
	/** struts.xml 文件中 check-repeat-submit属性名称 ****/
	public static final String CHECK_REPEAT_SUBMIT = "check-repeat-submit";
	/** struts.xml 文件中 exclude-interceptor属性名称 ****/
	public static final String EXCLUDE_INTERCEPTOR = "exclude-interceptor";
	/** struts.xml 文件配置中，action中的文件上传节点信息的临时文件目录 */
	public static final String TEMP_DIR = "temp-dir";
	/** struts.xml 文件配置中，action中的文件上传节点信息的缓存大小 */
	public static final String SIZE_THRESHOLD = "size-threshold";
	/** struts.xml 文件配置中，action中的文件上传节点信息的上传文件头编码 */
	public static final String CHARSET = "charset";
	/** struts.xml 文件配置中，action中的文件上传节点信息的单个文件最大值 */
	public static final String SINGLE_FILE_SIZE_MAX = "single-file-size-max";
	/** struts.xml 文件配置中，action中的文件上传节点信息的总文件最大值 */
	public static final String SIZE_MAX = "size-max";
	/** struts.xml 文件配置中，action中的文件上传节点信息的允许上传的文件类型后缀 */
	public static final String ALLOW_UPLOAD_FILE_TYPE = "allow-upload-file-type";
	/**
	 * struts.xml 文件配置中，action中的文件上传节点信息的允许上传的文件类型后缀
	 * 如果在配置文件中没有配置，就采用默认的文件后缀
	 */
	public static String ALLOW_FILE_TYPE_DEFAULT = "aif,aifc,aiff,apk,asf,avi,bmp,cgm,css,cur,default,doc,docx,dot,flv,gif,htm,html,ipa,jpe,jpeg,jpg,js,json,ls,m4r,mid,midi,mocha,mov,mp2,mp3,mp4,mpe,mpeg,mpg,pdf,pict,png,ppt,pptx,qt,ra,ram,rar,rm,rmf,rpm,rtf,rtx,sgm,sgml,svg,swf,tif,tiff,torrent,tsv,tuozhuai,txt,vbx,vrml,wav,wma,wmv,wov,wrl,xle,xls,xlsx,xml,zip";
	/** struts.xml 默认异常处理节点名称 */
	public static final String DEFAULT_EXCEPTION_MAPPING = "default-exception-mapping";
	/** struts.xml 文件中 package节点中的是否进行绑定变量绑定的属性名 */
	public static final String DEFAULT_ALLOW_BINDS = "allow-value-binds";
	/** struts.xml 文件中 action节点中的是否进行绑定变量绑定的属性名 */
	public static final String DEFAULT_ALLOW_BIND = "bind";
	/** 文件上传表单的类型 */
	public static final String UPLOAD_FORM_TYPE = "multipart";
	/** struts.xml 根节点下边的url-manager集合节点 */
	public static final String URL_MANAGERS = "url-managers";
	/** struts.xml url-manager集合节点下边的url-manager节点 */
	public static final String URL_MANAGERS_MANAGER = "url-manager";
	/** struts.xml 根节点下边的url-manager 的urlType属性名称 */
	public static final String URL_MANAGER_URL_TYPE = "urlType";
	/** struts.xml 根节点下边的url-manager 的class属性名称 */
	public static final String URL_MANAGER_URL_TYPE_CLASS = "class";
	/** strutsx 的默认的url映射规则 */
	public static final String DEFAULT_URL_MANAGER = "cn.com.ralvazo.utility.app.web.strutsx.impl.service.url_manager.StrutsXUrlManager";
	/** strutsx 的RESTful结构的url映射的映射规则 */
	public static final String RESTFUL_URL_MANAGER = "cn.com.ralvazo.utility.app.web.strutsx.impl.service.url_manager.RESTfulUrlManager";
	/** strutsx 的简单的url映射规则 */
	public static final String SIMPLE_URL_MANAGER = "cn.com.ralvazo.utility.app.web.strutsx.impl.service.url_manager.SimpleUrlManager";
	/** 表单校验的session的名称 **/
	public static final String CHECK_REPEAT_SUBMIT_SESSION_NAME = "check_repeat_submit_session_name";
	/** 表单post提交的隐藏标签名称 */
	public static final String TAG_TOKEN_NAME = "token";
	/** 表单重复提交后的返回结果集名称 **/
	public static final String REFRESH_INTERCEPTOR_RESULT_NAME = "invalid.token";
	/** 定义拦截器都有的一个标记属性 */
	public static String GLOBAL_ID = "globalId";
	/**
	 * 定义拦截器都有的一个标记属性,该标记属性配置后，用来对全体的拦截器配置
	 * 
	 **/
	public static String GLOBAL_ID_ALL = "*";
	/** strutsx 的配置文件的第三方插件配置 */
	public static String THIRD_PART_PLUGINS = "third-part-plugins";
	/**
	 * strutsx的第三方插件列表中，配置的package过滤器
	 * （用来判断配置文件配置的package是否有效，还是生成配置信息后无效）
	 */
	public static String PACKAGE_ENABLED_FILTER = "package-enabled-filter";

	/** 文件上传的默认配置 */
	@Comment(cname = "文件上传的默认配置")
	public static StrutsXUploadConfigVo UPLOAD_DEF_CONFIG = new StrutsXUploadConfigVo();
	/** 发生异常，跳转至异常页面时，request.attribute中存放异常的key */
	@Comment(cname = "发生异常，跳转至异常页面时，request.attribute中存放异常的key")
	public static String REQUEST_ATT_NAME_EXCEPTION = "exception";
	/** strutsx配置文件中，存放action进行freemark解析的变量名 */
	@Comment(cname = "strutsx配置文件中，存放action进行freemark解析的变量名")
	public static String TEMPLATE_KEY = "action";
	/** 绑定变量名最多有几级. */
	@Comment(cname = "绑定变量名最多有几级.")
	public static int PARAM_NAME_MAX_LEVEL = 5;
	/** strutsx的包配置文件最后不能以什么字符结尾，目前主要会混淆 / */
	@Comment(cname = "strutsx的包配置文件最后不能以什么字符结尾，目前主要会混淆 /")
	public static Set<String> NO_RULE_END_STR = new HashSet<String>();

	/** 当log4j配置成debug状态时，strutsx启动后是否在控制台输出配置文件映射后的url */
	@Comment(cname = "当log4j配置成debug状态时，strutsx启动后是否在控制台输出配置文件映射后的url")
	public static boolean DEFAULT_PRINT_URL_ON = true;

	/** 系统默认上传路径 */
	@Comment(cname = "系统默认上传路径")
	public static final String DEF_UPLOAD_TEMP = System.getProperty("user.home");
	/** 系统检查重复提交的类注释cache */
	@Comment(cname = "系统检查重复提交的类注释cache")
	public static int CHECK_REPEAT_SUBMIT_ANNOTATION_CACHE_SIZE = 1000;

	static {
		try {
			// Passes this class's static fields to the configuration utility. The checks that
			// follow treat those fields as possibly replaced by this call and repair the ones left
			// empty or zero.
			Beans.configUtil.setAllStaticFiledName(ConfigStrutsX.class);
			// An empty set falls back to one entry, "/". A set that already has entries is kept as
			// it is, and "/" is not added to it.
			if (NO_RULE_END_STR.size() == 0) {
				logger.error("strutsx载入配置信息时，发现没有 NO_RULE_END_STR 信息资源，系统自动载入内部默认配置。");
				NO_RULE_END_STR.add("/");
			}

			// A null or empty temp directory on the shared default upload config becomes the
			// user.home directory, which was read into DEF_UPLOAD_TEMP when the class loaded.
			if (Beans.strUtil.isEmpty(UPLOAD_DEF_CONFIG.getTempDir())) {
				UPLOAD_DEF_CONFIG.setTempDir(DEF_UPLOAD_TEMP);
			}

			// Only exactly 0 triggers the fallback. Because the initializer sets 1000, this branch
			// runs only when the value was changed to 0 after that initializer.
			if (CHECK_REPEAT_SUBMIT_ANNOTATION_CACHE_SIZE == 0) {
				logger.error("strutsx载入配置信息时，发现CHECK_REPEAT_SUBMIT_ANNOTATION_CACHE_SIZE==0，采用默认配置1000。");
				CHECK_REPEAT_SUBMIT_ANNOTATION_CACHE_SIZE = 1000;
			}

		}

		catch (Exception e) {
			// Every step shares one try, so an exception skips all later steps. For example, a
			// failure in the configUtil call leaves NO_RULE_END_STR empty without the "/"
			// fallback. Class loading still completes because the exception is only printed.
			e.printStackTrace();
		}
	}

	/**
	 * Running this entry point loads the class first, so the static block and its fallbacks have
	 * run before configUtil writes the static fields out under a fixed source directory.
	 */
	public static void main(String[] args) throws Exception {
		Beans.configUtil.saveToFileAllStaticFiledName(ConfigStrutsX.class, "E:/work/eclipse/ralvazo_utility/src/");
	}

}
