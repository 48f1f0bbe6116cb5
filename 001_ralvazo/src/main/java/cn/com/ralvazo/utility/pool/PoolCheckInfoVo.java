/*
 * Per-object bookkeeping for a pooled object: stack trace text, creation date, last use time in
 * epoch milliseconds and a use count.
 */
package cn.com.ralvazo.utility.pool;

import cn.com.ralvazo.utility.annotations.JavaDoc;

import java.util.Date;

/**
 * 池连接的存活信息
 */
@JavaDoc(make = true)
public class PoolCheckInfoVo {

    /**
     * 申请堆栈信息
     */
    private String applyStackTrace = "";

    /**
     * 创建时间
     */
    private Date createDate = new Date();

    /**
     * 最后使用时间
     */
    private long lastUseTime = 0;

    /**
     * 使用次数
     */
    private long useTimes = 0;

    /**
     * Sets lastUseTime to the moment of construction, so idle time is measured from creation until
     * refreshLastUseDate is first called.
     */
    public PoolCheckInfoVo() {
        super();
        createDate = new Date();
        lastUseTime = System.currentTimeMillis();
    }

    public String getApplyStackTrace() {
        return applyStackTrace;
    }

    /**
     * 刷新最后使用时间
     */
    public void refreshLastUseDate() {
        // Stamps the current epoch milliseconds, the same clock the constructor uses.
        lastUseTime = System.currentTimeMillis();
    }

    /**
     * 增加使用次数
     */
    public void incUseTime() {
        // Adds one per call; the count goes back down only through setUseTimes.
        useTimes += 1;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public long getUseTimes() {
        return useTimes;
    }

    public void setApplyStackTrace(String applyStackTrace) {
        this.applyStackTrace = applyStackTrace;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public void setUseTimes(long useTimes) {
        this.useTimes = useTimes;
    }

    public long getLastUseTime() {
        return lastUseTime;
    }

    public void setLastUseTime(long lastUseTime) {
        this.lastUseTime = lastUseTime;
    }

}
