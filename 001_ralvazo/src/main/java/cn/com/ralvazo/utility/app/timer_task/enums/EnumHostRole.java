/*
 * Enumerates host role constants. Each constant's name() is exactly its identifier, so valueOf
 * needs the spelling shown, such as moblie_master.
 */
package cn.com.ralvazo.utility.app.timer_task.enums;

public enum EnumHostRole {
    master,
    slave,
    calc,
    encode01,
    encode02,
    encode03,
    encode04,
    encode05,
    encode06,
    encode07,
    encode08,
    encode09,
    encode10,
    mobile_api,
    moblie_master,
    mobile_4g,
    slave01,
    slave02,
    slave03,
    slave04,
    slave05,
    slave06,
    slave07,
    slave08,
    slave09,
    slave10
}
