package cn.com.ralvazo.utility.app.bus.impl.enums;

/**
 * 总线类型
 */
public enum EnumBusType {
	/**
	 * 内部总线：内部程序连接使用
	 */
	inner,
	/**
	 * 外部总线：外部多个程序连接使用
	 */
	outter
}
