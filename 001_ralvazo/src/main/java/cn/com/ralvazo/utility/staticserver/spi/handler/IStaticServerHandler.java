package cn.com.ralvazo.utility.staticserver.spi.handler;

import cn.com.ralvazo.utility.staticserver.StaticServerParam;
import cn.com.ralvazo.utility.staticserver.domain.other.StaticServerFileVo;
import cn.com.ralvazo.utility.staticserver.domain.other.StaticServerURLVo;
import cn.com.ralvazo.utility.staticserver.domain.user.UserInfoVo;
import cn.com.ralvazo.utility.staticserver.domain.user.UserPermissionVo;
import cn.com.ralvazo.utility.staticserver.exception.StaticServerException;
import cn.com.ralvazo.utility.staticserver.http.AbstractStaticServerRequest;
import cn.com.ralvazo.utility.staticserver.http.AbstractStaticServerResponse;

/**
 * 静态服务自定义处理接口设计
 */
public interface IStaticServerHandler {

	/**
	 * 当静态请求需要控制流程方式为OPEN：完全开放资源不需要任何权限验证时，分析URL返回StaticServerURLVo对象
	 * @param settings
	 * @param requestANT
	 * @param responseANT
	 * @param urlVo
	 * @return StaticServerURLVo
	 */
	public StaticServerURLVo analysisURL(StaticServerParam settings, AbstractStaticServerRequest requestANT, AbstractStaticServerResponse responseANT, StaticServerURLVo urlVo) throws StaticServerException;
	
	/**
	 * 判断指定用户 IP 是否在黑名单列表中，如果存在，返回 true
	 * @return Boolean
	 */
	public Boolean hasDenyIpList(StaticServerParam settings, AbstractStaticServerRequest requestANT, AbstractStaticServerResponse responseANT, StaticServerURLVo urlVo) throws StaticServerException;

	/**
	 * 判断指定用户 IP 是否在白名单列表中，如果存在，返回 true
	 * @return Boolean
	 */
	public Boolean hasAllowIpList(StaticServerParam settings, AbstractStaticServerRequest requestANT, AbstractStaticServerResponse responseANT, StaticServerURLVo urlVo) throws StaticServerException;
	
	/**
	 * 取得登录用户基本信息，如果登录用户名称或密码不对，返回null
	 * 当用户为游客时，也可定制返回游客用户和权限信息
	 * @param settings
	 * @param requestANT
	 * @param responseANT
	 * @return UserInfoVo
	 */
	public UserInfoVo getLoginUserInfo(StaticServerParam settings, AbstractStaticServerRequest requestANT
																												 , AbstractStaticServerResponse responseANT) throws StaticServerException; 
	
	/**
	 * 获取未登录前的请求URL、登录用户所在业务层的登录URL，这样登录完成之后会自动跳转到登录之前未登录前的请求资源URL
	 * 如果logintURL返回 null 则，将走服务器配置和自动 Form 方式登录
	 * @param settings
	 * @param urlVo
	 * @return  String
	 */
	public String getLoginUrl(StaticServerParam settings, StaticServerURLVo urlVo) throws StaticServerException;
	
	/**
	 * 获取请求URL文件是否允许指定用户访问的访问权限<br>
	 * 如果客户服务器需要对用户对指定的访问资源具备<b>：控查目录、写日志、上传文件、删除文件 等权限</b> <br>
	 * 为了避免已经在用户登录过程中无法获取用户信息，可以根据 UserInfoVo userInfo 参数的用户ID 获取同样的对象
	 *  
	 * @param settings
	 * @param requestANT
	 * @param responseANT
	 * @param urlVo
	 * @param userInfo
	 * @return UserPermissionVo
	 */
	public UserPermissionVo getUserPermission(StaticServerParam settings, AbstractStaticServerRequest requestANT, AbstractStaticServerResponse responseANT, StaticServerURLVo urlVo, UserInfoVo userInfo) throws StaticServerException;
	
	/**
	 * 当静态请求需要控制流程方式为CHANNEL：通过栏目资源级别控制权限和访问流量统计，或最高权限为 FILE：通过文件级别控制权限和访问流量统计时， 分析URL返回StaticServerFileVo对象
	 * @param settings
	 * @param requestANT
	 * @param responseANT
	 * @param urlVo
	 * @return StaticServerFileVo
	 */
	public StaticServerFileVo analysisFile(StaticServerParam settings, AbstractStaticServerRequest requestANT, AbstractStaticServerResponse responseANT, StaticServerURLVo urlVo) throws StaticServerException;
	
}
