package cn.com.ralvazo.utility.en.impl;

import cn.com.ralvazo.utility.en.IPasswordUtil;

/**
 * 密码处理工具实现
 */
public class PasswordUtilImpl implements IPasswordUtil {
}
