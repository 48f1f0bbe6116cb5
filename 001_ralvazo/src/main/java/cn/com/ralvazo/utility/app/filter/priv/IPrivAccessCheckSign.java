package cn.com.ralvazo.utility.app.filter.priv;

import cn.com.ralvazo.utility.app.filter.priv.impl.vo.table.TprivPageDefineVo;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 接口访问的签名验证处理对象，如果不进行签名验证这个返回true即可，
 * 具体的签名验证方法自己实现。
 * 
 *
 */
public interface IPrivAccessCheckSign{
	/**
	 * 验证请求参数与签名是否正确
	 * @param request
	 * @param signKey
	 * @param define
	 * @return
	 */
	public boolean getAccessCheckSignKey(HttpServletRequest request, String signKey, TprivPageDefineVo define) throws Exception;
	
	/**
	 * 验证请求参数与签名是否正确
	 * @param params
	 * @param signKey
	 * @param define
	 * @return
	 */
	public boolean getAccessCheckSignKey(Map<String,String> params, String signKey, TprivPageDefineVo define) throws Exception;
}
