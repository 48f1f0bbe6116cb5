package cn.com.ralvazo.utility.config;

import cn.com.ralvazo.utility.annotations.JavaDoc;

/**
 * 系统配置类接口
 *
 */
@JavaDoc(make=true)
public interface IConfigUtil {
	/**
	 * 根据类名设置该类中所有静态变量的值，配置文件放在config目录下
	 * @param c 根据class名设置系统配置信息
	 * @throws Exception 抛出异常
	 */
	public void setAllStaticFiledName(Class c) throws Exception;

	/**
	 * 从classpath中按资源路径读取文件设置该类中所有静态变量的值
	 * @param c 根据class名设置系统配置信息
	 * @param resourceName 配置文件路径名
	 * @throws Exception 抛出异常
	 */
	public void setAllStaticFiledNameByResourceName(Class c,String resourceName) throws Exception;
	/**
	 * 从物理磁盘中按文件路径读取文件设置该类中所有静态变量的值
	 * @param c 根据class名设置系统配置信息
	 * @param pathFileName 配置文件路径名（物理磁盘中路径）
	 * @throws Exception 抛出异常
	 */
	public void setAllStaticFiledNameByPathFileName(Class c,String pathFileName) throws Exception;
	
	/**
	 * 根据类名设置该类中所有静态变量的值
	 * @param c 根据class名设置系统配置信息
	 * @throws Exception 抛出异常
	 */
	public void setUserConfigAllStaticFiledName(Class c) throws Exception;
	/**
	 * 将类中所有变量的值保存到config目录下的同名xml文件中
	 * @param c 根据class名设置系统配置信息
	 * @param pathName  资源目录路径
	 * @throws Exception 抛出异常
	 */
	public void saveToFileAllStaticFiledName(Class c,String pathName) throws Exception;
	/**
	 * Writes to pathName/user_config/<class file name>.
	 */
	public void saveToFileUserConfigAllStaticFiledName(Class c,String pathName) throws Exception;
	/**
	 * Writes every public static non-final field of c to the given file.
	 */
	public void saveToFileAllStaticFiledNameByPathFileName(Class c,String pathFileName) throws Exception;
	/**
	 * The name is the class name with dots replaced by underscores plus ".xml", e.g. a.b.C becomes
	 * a_b_C.xml.
	 */
	public String getClassConfigFileName(Class c);
}
