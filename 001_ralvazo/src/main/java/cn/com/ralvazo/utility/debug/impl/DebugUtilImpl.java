/*
 * Renders a string-keyed map as braced, multi-line text, one "key=value" line per entry. Nested
 * map values are expanded by a recursive call with level + 1, so each depth indents one INDENT
 * further. Entry lines sit one INDENT deeper than their own closing brace.
 */
package cn.com.ralvazo.utility.debug.impl;

import cn.com.ralvazo.utility.debug.IDebugUtil;

import java.util.Map;

/**
 * 调试工具实现
 */
public class DebugUtilImpl implements IDebugUtil {
	private static final String INDENT = "    ";

	@SuppressWarnings("unchecked")
	@Override
	public String showMap(Map<String, Object> map, int level) {
		if (map == null) {
			return "null";
		}
		StringBuilder prefix = new StringBuilder();
		for (int i = 0; i < level; i++) {
			prefix.append(INDENT);
		}
		StringBuilder sb = new StringBuilder("{\n");
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			sb.append(prefix).append(INDENT).append(entry.getKey()).append("=");
			Object value = entry.getValue();
			if (value instanceof Map) {
				// Nested keys must really be Strings, because appending entry.getKey() casts each
				// key to String. For example, {a={b=1}} at level 0 gives "{\n    a={\n
				// b=1\n    }\n}".
				sb.append(showMap((Map<String, Object>) value, level + 1));
			} else {
				sb.append(value);
			}
			sb.append("\n");
		}
		sb.append(prefix).append("}");
		return sb.toString();
	}

}
