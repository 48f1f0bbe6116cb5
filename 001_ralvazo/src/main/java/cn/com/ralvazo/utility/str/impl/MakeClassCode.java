/*
 * Converts separator-delimited names, such as database column names, into camel-case identifiers,
 * and builds getter and setter names from field names. Every method is static and stands alone,
 * with no shared state.
 */
package cn.com.ralvazo.utility.str.impl;

public class MakeClassCode {
	/**
	 * 转换数据库表中的列名为类字段
	 * @param words ：要转换的字段
	 * @param wordsSeparation ：可传'_'
	 * @return
	 */
	public static String upperFirstWord(String words,char wordsSeparation) {
		String result = "";
		// Starts false so the first non-separator character is uppercased; each separator resets
		// it, and later letters are lowercased, so "USER_NAME" with '_' gives "UserName". Repeated
		// separators add nothing.
		boolean inWord = false;
		for (int i = 0; i < words.length(); i++) {
			if (words.charAt(i) != wordsSeparation) {
				if (!inWord) {
					result += String.valueOf(words.charAt(i)).toUpperCase();
					inWord = true;
				} else {
					result += String.valueOf(words.charAt(i)).toLowerCase();
				}
			} else {
				inWord = false;
			}
		}
		return result;
	}
	
	public static String upperFirstWordExcludeFirestChar(String words,char wordsSeparation) {
		String result = "";
		// Starts true so the first word stays lowercase, giving "userName" from "USER_NAME". The
		// first character is always copied as is, and an empty string throws at charAt(0).
		boolean inWord = true;
		words = words.toLowerCase();
		result +=words.charAt(0);
		for (int i = 1; i < words.length(); i++) {
			if (words.charAt(i) != wordsSeparation) {
				if (!inWord) {
					result += String.valueOf(words.charAt(i)).toUpperCase();
					inWord = true;
				} else {
					result += String.valueOf(words.charAt(i)).toLowerCase();
				}
			} else {
				inWord = false;
			}
		}
		return result;
	}

	/**
	 * 转换数据库字段名为类字段名
	 * @param words
	 * @param wordsSeparation
	 * @return
	 */
	public static String columnNameToFieldName(String words,char wordsSeparation) {
		String result = "";
		boolean inWord = false;
		for (int i = 0; i < words.length(); i++) {
			if (words.charAt(i) != wordsSeparation) {
				if (!inWord) {
					result += String.valueOf(words.charAt(i)).toUpperCase();
					inWord = true;
				} else {
					result += String.valueOf(words.charAt(i)).toLowerCase();
				}
			} else {
				inWord = false;
			}
		}
		return result;
	}
	
	/**
	 * 依据字段名返回Set方法名
	 * @param fieldName
	 * @return 
	 */
	public static String parSetName(String fieldName){
		if(null==fieldName||"".equals(fieldName)){
			return null;
		}
	    String temp=fieldName;
		// Only the first character is uppercased and the rest are kept, so "userName" becomes
		// "setUserName".
		String lowerFirst=(temp.substring(0,1).toUpperCase())+(temp.substring(1));
		return "set"+lowerFirst;
	}
	
	public static String parGetName(String fieldName){
		if(null==fieldName||"".equals(fieldName)){
			return null;
		}
	    String temp=fieldName;
		String lowerFirst=temp.substring(0,1).toUpperCase()+temp.substring(1);
		return "get"+lowerFirst;
	}
	
	public static String parGetName(String fieldName,Class clazz){
		if(null==fieldName||"".equals(fieldName)){
			return null;
		}
	    String temp=fieldName;
		String lowerFirst=temp.substring(0,1).toUpperCase()+temp.substring(1);
		// Both the wrapper and the primitive boolean type get the "is" prefix, so "active" gives
		// "isActive". A null clazz throws here.
		if(clazz.equals(Boolean.class)||clazz.equals(boolean.class)){
			return "is"+lowerFirst;
		}
		return "get"+lowerFirst;
	}
	
}
