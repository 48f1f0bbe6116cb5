/*
 * Timer task whose run method is empty, so firing it has no effect.
 */
package cn.com.ralvazo.utility.opt.timetask;

import java.util.TimerTask;

public class LogTaskBlockStill extends TimerTask{

    @Override
    public void run() {
    }
}
