/*
 * Translates Java date-format patterns into Oracle or MySQL format strings. Two static lookup
 * tables are filled once when the class loads. Both public methods hand their table to one shared
 * routine that splits the pattern into runs of the same character and replaces each run it finds
 * in the table. Separators and runs with no entry are copied through unchanged.
 */
package cn.com.ralvazo.utility.db.impl;

import cn.com.ralvazo.utility.Beans;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Description: 日期格式化样式转换工具类<p>
 */
public class DateUtil {
	/**
	 * Keys are whole runs of Java pattern letters. Case matters: "MM" is month and "mm" is minute,
	 * which is why Oracle minutes become "mi".
	 */
	private static Map<String,String> oracleDateFormatMap = new HashMap<String,String>();
	private static Map<String,String> mysqlDateFormatMap = new HashMap<String,String>();
	static{
		oracleDateFormatMap.put("yyyy", "yyyy");
		oracleDateFormatMap.put("MM", "mm");
		oracleDateFormatMap.put("dd", "dd");
		oracleDateFormatMap.put("HH", "hh24");
		oracleDateFormatMap.put("mm", "mi");
		oracleDateFormatMap.put("ss", "ss");
		oracleDateFormatMap.put("yy", "yy");
		oracleDateFormatMap.put("hh", "hh");
		oracleDateFormatMap.put("M", "mm");
		oracleDateFormatMap.put("d", "dd");
		oracleDateFormatMap.put("H", "hh24");
		oracleDateFormatMap.put("a", "am");
		oracleDateFormatMap.put("E", "day");
		oracleDateFormatMap.put("D", "ddd");
		oracleDateFormatMap.put("w", "ww");
		oracleDateFormatMap.put("h", "hh");
		mysqlDateFormatMap.put("yyyy", "%Y");
		mysqlDateFormatMap.put("MM", "%m");
		mysqlDateFormatMap.put("dd", "%d");
		mysqlDateFormatMap.put("HH", "%H");
		mysqlDateFormatMap.put("mm", "%i");
		mysqlDateFormatMap.put("ss", "%s");
		mysqlDateFormatMap.put("yy", "%y");
		mysqlDateFormatMap.put("hh", "%h");
		mysqlDateFormatMap.put("M", "%c");
		mysqlDateFormatMap.put("d", "%e");
		mysqlDateFormatMap.put("H", "%k");
		mysqlDateFormatMap.put("a", "%p");
		mysqlDateFormatMap.put("E", "%W");
		mysqlDateFormatMap.put("D", "%j");
		mysqlDateFormatMap.put("w", "%u");
		mysqlDateFormatMap.put("h", "%l");
	}
	public static String toOraclePattern(String str){
		 return changePattern(oracleDateFormatMap, str);
	}
	public static String toMysqlPattern(String str){
		 return changePattern(mysqlDateFormatMap, str);
	}
	// Splits the pattern into runs of equal characters and maps each run; the "$" sentinel flushes the last run
	private static String changePattern(Map<String,String> map, String s){
		// Null or empty patterns are returned as given, so no sentinel is added to them.
		if(Beans.strUtil.isEmpty(s)){
			return s;
		}
	    StringBuffer result=new StringBuffer();
	    s+="$";
	    char[] cs = s.toCharArray();  
	    int begin=0;  
	    // Example: "yyyy-MM-dd$" yields the runs "yyyy", "-", "MM", "-" and "dd", so Oracle gets
	    // "yyyy-mm-dd" and MySQL gets "%Y-%m-%d". A run such as "MMM" has no key and is copied
	    // literally.
	    for (int i = 1; i < cs.length; i++) {  
	        if(cs[i] != cs[i-1]){
	        	String temp = s.substring(begin, i);
	        	// The lookup uses the whole run, not each letter.
	        	if(map.containsKey(temp)){
	        		result.append(map.get(temp));
	        	}else{
	        		result.append(temp);
	        	}
	        	begin=i;
	        }
	    }
	    return result.toString();
	}
}
