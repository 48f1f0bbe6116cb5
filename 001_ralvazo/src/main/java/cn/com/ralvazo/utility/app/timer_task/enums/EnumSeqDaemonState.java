/*
 * Declares four daemon state constants whose names are Chinese identifiers.
 */
package cn.com.ralvazo.utility.app.timer_task.enums;

public enum EnumSeqDaemonState {
    运行, 等待, 停止, 错误
}
