package cn.com.ralvazo.utility.db;

import java.util.Map;

/**
 * DAO自定义生成字段默认值的接口
 *
 */
public interface IDaoDefaultValueGenerator {
	/**
	 * 根据表名，条件参数，字段名得到字段的生成默认值
	 * @param talbeName 当前生成的表名
	 * @param params DAO 操作的条件参数
	 * @param colName 当前 DAO 操作要生成默认值的字段名 <br />
	 * @return Object 默认生成后的值<br />
	 */
	public Object getDefaultValue(String talbeName,Map<String, Object> params, String colName) throws Exception;
}
