/*
 * String helpers that map Java class names to underscore names, package names, simple names and
 * companion search-class names. Each method works on its argument alone, with no shared state.
 */
package cn.com.ralvazo.utility.db.impl.dao.common;

import cn.com.ralvazo.utility.Beans;

public class NameUtil {
	/**
	 * 获得一串带大驼峰的字符串,驼峰处添加“_”,并且都转换为小写
	 * @param name
	 * @return
	 */
	public static String BigName2_(String name){
		String rtn = "";
		char[] array_chars = name.toCharArray();
		for(char c:array_chars){
			// Only ASCII capitals start a new word: "UserInfoVo" builds u, then _i, then _v,
			// ending as "user_info_vo".
			if(c>='A'&&c<='Z'){
				String add = new String();
				add = String.valueOf(c).toLowerCase();
				// A capital with nothing before it gets no underscore, so a leading capital never
				// produces a leading "_".
				if(Beans.strUtil.isEmpty(rtn)){
					rtn+=add;
				}else{
					rtn = rtn +"_"+ add;
				}
			}else{
				rtn+=c;
			}
		}
		return rtn;
	}
	/**
	 * 获得一个类名的包名
	 * @return
	 */
	public static String getPackage(String classname){
		String rtn = "";
		int i = classname.lastIndexOf('.');
		// A name without a dot, such as a class in the default package, is rejected.
		if(i == -1){
			throw new IllegalArgumentException("类名错误"+classname);
		}
		rtn = classname.substring(0,i);
		return rtn;
	}
	/**
	 * 获得一个类名的简单类名
	 * @return
	 */
	public static String getClassSingleName(String classname){
		String rtn = "";
		int i = classname.lastIndexOf('.');
		if(i == -1){
			throw new IllegalArgumentException("类名错误"+classname);
		}
		rtn = classname.substring(i+1);
		return rtn;
	}
	/**
	 * 如果提供了一个vo的类名，会自动返回其svo的类名
	 * @param classname
	 * @return
	 */
	public static String getSvoClassName(String classname){
		String rtn = "";
		String packagename = getPackage(classname);
		// For "a.b.UserVo" this gives "a.b.search.UserSvo".
		rtn = packagename +".search." + getClassSingleName(classname).replaceAll("Vo", "Svo");
		return rtn;
	}
}
