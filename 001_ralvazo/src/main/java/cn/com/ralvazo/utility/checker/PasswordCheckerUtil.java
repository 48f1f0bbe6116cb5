/*
 * Validates passwords and returns a message naming the first rule broken, or an empty string when
 * the password passes. isValidLoginPassword checks only the length bounds and printable ASCII
 * characters. isValidNewPassword runs that check first, then tests the username, the old password,
 * the weak-word list, the weak-pattern regexes and finally the three character classes, stopping
 * at the first failure. The word list and the regexes live in WeakPasswords, which loads both when
 * that class is first used.
 */
package cn.com.ralvazo.utility.checker;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.checker.check_tool.WeakPasswords;
import cn.com.ralvazo.utility.checker.consts.CheckerConsts;

public class PasswordCheckerUtil
{
	//当前校验级别
	private static int CUR_CHECKER_LEVEL = CheckerConsts.CHECKER_LEVEL_STRONG;

	//数字字符串常量
	private static String strNumber="0123456789";
	//小写字母字符串常量
	private static String strlowerCase="abcdefghijklmnopqrstuvwxyz";
	//大写字母字符串常量
	private static String strUpperCase="ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	public void NameCheckerUtil(){
	}

	/**
	 * 检查密码是否合法,为登录用
	 * @param password
	 * @return String 错误则返回的错误描述，正确为空。
	 */
	public String isValidLoginPassword(final String password){

		// Length is checked first, so the character loop below only runs on a string whose length
		// lies between MIN_PASSWORD_LEN and MAX_PASSWORD_LEN.
		if( ! checkLen(password, CheckerConsts.MIN_PASSWORD_LEN, CheckerConsts.MAX_PASSWORD_LEN)){
			StringBuffer sb = new StringBuffer();
			sb.append("密码长度不能少于")
			.append(CheckerConsts.MIN_PASSWORD_LEN)
			.append("位,不能超过")
			.append(CheckerConsts.MAX_PASSWORD_LEN)
			.append("位！");
			return sb.toString();
		}
		char[] chars = password.toCharArray();
		for( int i = 0; i < chars.length; i++){
			// 32..126 is printable ASCII including the space; tab, newline and any non-ASCII
			// character such as an accented letter fail, and the first one found is quoted in the
			// message.
			if( chars[i] < 32 || chars[i] > 126){ //密码必须为键盘上的可见字符
				StringBuffer sb = new StringBuffer();
				sb.append("密码必须为键盘上的可见字符，密码中的")
				.append(chars[i])
				.append("属于非法字符!");
				return sb.toString();
			}
		}

		// Success is an empty string rather than null; isValidNewPassword tests the result with
		// strUtil.isEmpty.
		return "";
	}

	/**
	 * 新设置的密码和旧密码是否相同
	 * @param newPassword
	 * @param oldPassword
	 * @return boolean
	 */
	private boolean isEqualPassword(String newPassword,String oldPassword){
		// Exact, case-sensitive comparison: "Secret1A" and "secret1A" count as different.
		if(newPassword.equals(oldPassword))
			return true;
		return false;
	}

	/**
	 * 检查一个字符串的长度是否合法
	 * @param src
	 * @param min
	 * @param max
	 * @return boolean
	 */
	private boolean checkLen(String src,int min,int max){
	    if (Beans.strUtil.isEmpty(src)){
	        return false;
	    }else{
	        return (src.length() >= min) && (src.length() <= max);
	    }
	}

	/**
	 * 密码不能包含用户名称
	 * @param userName
	 * @param password
	 * @return boolean
	 */
	 private boolean isContainsUserName(String userName,String password){
	     // Case-insensitive substring test: userName "Bob" with password "myBOB42x" returns true.
	     if(password.toLowerCase().indexOf(userName.toLowerCase())>=0)
	        return true;
	     return false;
	 }

	/**
     * 密码是否属于弱口令文件中的
     * @param password
     * @return boolean
     */
	 private boolean isWeakPassword(String password){ 
		 if(WeakPasswords.contains(password))
	     	return true;
	     return false;
	 }

	/**
     * 密码是否属于单一模式
     * @param password
     * @return boolean
     */
	 private boolean isSinglePassword(String password){
		 // Returns true unless a digit, a lowercase letter and an uppercase letter all appear.
		 // "abc123" has no uppercase letter, so it returns true, while "aB3" returns false; other
		 // characters neither help nor hurt.
		 char[] chars=password.toCharArray();
		 boolean consistOfNumber =false;//检查字符串是否含有数字
		 boolean consistOfStrlower =false;//检查字符串是否含有小写字母
		 boolean consistOfStrUpper =false;//检查字符串是否含有大写字母
		 for(int i=0;i<chars.length;i++){
			 if(strNumber.indexOf(chars[i])>=0)
				 consistOfNumber =true;
			 if(strlowerCase.indexOf(chars[i])>=0)
				 consistOfStrlower=true;
			 if(strUpperCase.indexOf(chars[i])>=0)
				 consistOfStrUpper=true;
		 }
		 if(consistOfNumber&&consistOfStrlower&&consistOfStrUpper)
			 return false;
		 return true;
	 }


	 /**
	 * 设置密码时的检查
	 * @param userName
	 * @param oldPassword
	 * @param newPassword
	 * @return String 错误则返回的错误描述，正确为空。
	 */
	 public String isValidNewPassword(String userName,String oldPassword,String newPassword){
		 // Every later rule runs only after the length and character rules pass, and the first
		 // rule that fails decides which message is returned.
		 String error=isValidLoginPassword(newPassword);
		 if(!Beans.strUtil.isEmpty(error))
			   return error;
		 else{
			  //口令不能包含用户名
			  if(!Beans.strUtil.isEmpty(userName)&&isContainsUserName(userName,newPassword))
			        return "口令中不能出现用户名!";
			  //新密码不能和旧密码一样
			  else if(Beans.strUtil.isNotEmpty(oldPassword)&&isEqualPassword(newPassword,oldPassword))
			        return "新密码不能和旧密码一样！";

			  else{
			        //新密码是弱口令文件中的
			        if(isWeakPassword(newPassword))
			        	return "密码过于简单!";
			        else{
			        	//密码满足字典表的正则表达式
			        	error= WeakPasswords.regMatch( newPassword )  ;
			        	// On a match regMatch returns that pattern's description, which is never
			        	// blank because WeakPasswords fills in a default at load time.
			        	if(! Beans.strUtil.isEmpty(error))
			        		return error;
			        	else{
				        	//密码不为单一模式
				        	if(isSinglePassword(newPassword))
					        	return "密码中必须包含大写字母，小写字母，数字！";
			        	}
			        }
			  }
		 }
		 // Reached only when every rule in the chain has passed.
		 return "";
	 }
}
