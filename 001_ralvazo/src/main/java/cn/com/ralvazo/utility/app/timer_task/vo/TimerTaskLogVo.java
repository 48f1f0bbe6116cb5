/*
 * Holds one run record for a timer task: the task id, start and end times, elapsed milliseconds, a
 * result code, error text and a cks string. It is a plain holder with no table annotations. Unlike
 * TnTimerTaskVo, its setters only assign fields and never call a base store. Number fields default
 * to zero, strings to empty, and both dates to the moment the object is created.
 */
package cn.com.ralvazo.utility.app.timer_task.vo;

import cn.com.ralvazo.utility.Beans;

import java.util.Date;

public class TimerTaskLogVo {

    private long         logId                   = 0;                                                                                                        // logId
    private int          timerTaskId             = 0;                                                                                                        // timerTaskId
    /**
     * Both dates default to construction time rather than null, so a new log already has start and
     * end set to nearly the same instant.
     */
    private Date         startDate               = new Date();                                                                                               // startDate
    private Date         endDate                 = new Date();                                                                                               // endDate
    /**
     * Stored as given: nothing here derives it from startDate and endDate, so callers must keep
     * the three values consistent.
     */
    private long         millsCost               = 0;                                                                                                        // millsCost  消耗毫秒数
    private int          execResult              = 0;                                                                                                        // execResult
    private String       errorDescription        = "";                                                                                                       // errorDescription
    private String       cks                     = "";                                                                                                       // cks

    public TimerTaskLogVo() {
    }

    /**
     * A null argument throws NullPointerException when the Long is unboxed into the primitive
     * field.
     */
    public TimerTaskLogVo(Long _logId) {
        this.logId = _logId;
    }

    /**
     * Each Long and Integer argument is unboxed, so null there throws NullPointerException. Date
     * and String arguments may be null and are stored as they are.
     */
    public TimerTaskLogVo(Long _logId, Integer _timerTaskId, Date _startDate, Date _endDate, Long _millsCost, Integer _execResult, String _errorDescription, String _cks) {
        this.logId = _logId;
        this.timerTaskId = _timerTaskId;
        this.startDate = _startDate;
        this.endDate = _endDate;
        this.millsCost = _millsCost;
        this.execResult = _execResult;
        this.errorDescription = _errorDescription;
        this.cks = _cks;
    }

    @Override
    public String toString() {
        // Dates are formatted with the pattern yyyy-MM-dd HH:mm:ss. Every other field passes a
        // null pattern to the shared converter.
        return "TlogTimerTaskLogVo [logId=" + Beans.convertUtil.toString(logId, null, true)
            + ",timerTaskId=" + Beans.convertUtil.toString(timerTaskId, null, true)
            + ",startDate=" + Beans.convertUtil.toString(startDate, "yyyy-MM-dd HH:mm:ss", true)
            + ",endDate=" + Beans.convertUtil.toString(endDate, "yyyy-MM-dd HH:mm:ss", true)
            + ",millsCost=" + Beans.convertUtil.toString(millsCost, null, true)
            + ",execResult=" + Beans.convertUtil.toString(execResult, null, true)
            + ",errorDescription=" + Beans.convertUtil.toString(errorDescription, null, true)
            + ",cks=" + Beans.convertUtil.toString(cks, null, true)
            + "]";
    }

    public long getLogId() {
        return logId;
    }

    /**
     * Takes a boxed Long but stores a primitive, so null throws NullPointerException. The same
     * holds for every setter here with a Long or Integer parameter.
     */
    public void setLogId(Long value) {
        this.logId = value;
    }

    public int getTimerTaskId() {
        return timerTaskId;
    }

    public void setTimerTaskId(Integer value) {
        this.timerTaskId = value;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date value) {
        this.startDate = value;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date value) {
        this.endDate = value;
    }

    public long getMillsCost() {
        return millsCost;
    }

    public void setMillsCost(Long value) {
        this.millsCost = value;
    }

    public int getExecResult() {
        return execResult;
    }

    public void setExecResult(Integer value) {
        this.execResult = value;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String value) {
        this.errorDescription = value;
    }

    public String getCks() {
        return cks;
    }

    public void setCks(String value) {
        this.cks = value;
    }
}
