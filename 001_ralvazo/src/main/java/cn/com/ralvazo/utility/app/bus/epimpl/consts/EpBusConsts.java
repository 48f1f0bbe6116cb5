/*
 * Holds one shared value: 5 × 60 × 1000 = 300000 milliseconds.
 */
package cn.com.ralvazo.utility.app.bus.epimpl.consts;

public class EpBusConsts {

    /**
     * 登录校验时间戳的时间粒度（毫秒），五分钟
     */
    public static int LOGIN_TIME_INTERVAL = 5 * 60 * 1000;

}
