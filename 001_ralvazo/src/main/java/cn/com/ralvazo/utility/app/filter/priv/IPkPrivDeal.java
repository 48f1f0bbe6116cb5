package cn.com.ralvazo.utility.app.filter.priv;

import java.util.Map;

/**
 * 主键数据的权限处理
 * 
 */
public interface IPkPrivDeal{
	/**
	 * 检查一条数据的权限，有权限继续，无权限则抛出异常，整个操作结束
	 * @param row
	 */
	public void  checkPkPrivDo(Map<String, Object> row) throws Exception;
}
