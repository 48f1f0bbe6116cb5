/*
 * Keeps the shared default setting objects that every PoolConfigVo clones from, and lets a config
 * utility fill or save them by static field.
 */
package cn.com.ralvazo.utility.pool.config;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.annotations.Comment;
import cn.com.ralvazo.utility.pool.common.AutoShrinkVo;
import cn.com.ralvazo.utility.pool.common.CheckAvailableVo;
import cn.com.ralvazo.utility.pool.common.PoolBaseInfoVo;
import cn.com.ralvazo.utility.pool.common.PoolObjectMonitorVo;

public class ConfigPool {
	@Comment(cname="池基础配置信息")
	public static PoolBaseInfoVo BASE_INFO = new PoolBaseInfoVo();
	
	@Comment(cname="池自动收缩配置")
	public static AutoShrinkVo AUTO_SHRINK = new AutoShrinkVo();
	
	@Comment(cname="池有效性检查配置")
	public static CheckAvailableVo CHECK_AVALI_ABLE = new CheckAvailableVo();
	
	@Comment(cname="池对象运行监控配置")
	public static PoolObjectMonitorVo POOL_OBJECT_MONITOR = new PoolObjectMonitorVo();
	
	static{
		// Any failure is printed and swallowed, so the class still loads and the defaults keep
		// their constructor values.
		try {
			Beans.configUtil.setAllStaticFiledName(ConfigPool.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void main(String[] args) throws Exception{
		// Run by hand to write the current static values out to a source directory.
		Beans.configUtil.saveToFileAllStaticFiledName(ConfigPool.class, "E:/work/eclipse/ralvazo_utility/src/");
	}
}
