/*
 * Declares an empty holder class with no fields or methods.
 */
package cn.com.ralvazo.utility.app.monitor.enums;

public class MonitorEnums {
}
