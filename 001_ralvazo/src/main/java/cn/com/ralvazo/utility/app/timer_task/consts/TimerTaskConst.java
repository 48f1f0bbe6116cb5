/*
 * Holds two millisecond constants for timer tasks: a minimum interval and a minimum log interval.
 */
package cn.com.ralvazo.utility.app.timer_task.consts;

public class TimerTaskConst {
    public static long MIN_TIMER_TASK_INTERVAL = 1000; // 毫秒
    public static long MIN_TIMER_TASK_LOG_INTERVAL = 60000 * 1; // 1分钟
}
