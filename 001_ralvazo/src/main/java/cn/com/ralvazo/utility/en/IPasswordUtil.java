package cn.com.ralvazo.utility.en;

import cn.com.ralvazo.utility.annotations.JavaDoc;

/**
 * 密码处理工具
 */
@JavaDoc(make = true)
public interface IPasswordUtil {
}
