package cn.com.ralvazo.utility.app.enums;

/**
 * Constant names are lowercase, so lookups by name must match that case exactly.
 */
public enum EnumAccessCheckMode {
	session, //传统的session方式
	token, //每次访问必须获取一个token，token只能使用一次
	session_token, //综合session和token两种方式
	sign, //签名方式
	custom, //自定义的检查方式，使用外部的filter实现检查功能
	eedit_token, //专为eedit项目的调用定制的token，不影响其它正常的session和token检查方式
	token_if_exist, //有token时一定要检查token，没有token时不用登录就可以访问；如果有token，必须是已经登录的
}
