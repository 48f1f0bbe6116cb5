/*
 * Declares two interval-type constants; name() returns fix_date or fix_interval exactly.
 */
package cn.com.ralvazo.utility.app.timer_task.enums;

public enum EnumTimerTaskIntervalType {
    fix_date, fix_interval;
}
