package cn.com.ralvazo.utility.debug;

import cn.com.ralvazo.utility.annotations.JavaDoc;

import java.util.Map;

/**
 * 调试工具
 */
@JavaDoc(make = true)
public interface IDebugUtil {
	/**
	 * 将map显示为多行文本，每项一行“key=value”，值为map时按下一层缩进展开
	 * 
	 * @param map 要显示的map
	 * @param level 缩进层次，0为顶层
	 * @return 显示文本
	 */
	String showMap(Map<String, Object> map, int level);
}
