package cn.com.ralvazo.utility.app.filter.priv;

import cn.com.ralvazo.utility.app.filter.priv.impl.vo.table.TprivPageDefineVo;

import javax.servlet.http.HttpServletRequest;

/**
 * 获得签名参数的接口
 * 
 *
 */
public interface IGetAccessCheckSignKey{
	/**
	 * 获得签名的key
	 * @param request
	 * @return
	 */
	public String getAccessCheckSignKey(HttpServletRequest request, TprivPageDefineVo define); 
}
