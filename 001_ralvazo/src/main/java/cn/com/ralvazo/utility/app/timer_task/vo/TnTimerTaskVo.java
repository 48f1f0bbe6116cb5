/*
 * Maps one row of table t_timer_task onto an AbstractTableVo subclass. Each getter carries an
 * AnnotationColumn giving the column name, primary-key flag, Java type, precision and scale. Each
 * setter writes the typed field and then calls the inherited set(column, value) with the same
 * column name. Getters read only the typed fields. The constructors assign fields directly and
 * never call set(), so only setter calls pass values on to the base store.
 */
package cn.com.ralvazo.utility.app.timer_task.vo;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractTableVo;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationColumn;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationTable;

import java.util.Date;

/**
 * The table name here, the name in each getter's annotation and the key each setter passes to
 * set() must all agree when a column is renamed.
 */
@AnnotationTable(tablename = "t_timer_task")
public class TnTimerTaskVo extends AbstractTableVo {

    @Override
    public String toString() {
        // Lists all 23 fields in declaration order. The three date fields use yyyy-MM-dd HH:mm:ss
        // and every other field passes a null pattern to the shared converter.
        return "TnTimerTaskVo [timerTaskId=" + Beans.convertUtil.toString(timerTaskId, null, true)
            + ",timerTaskName=" + Beans.convertUtil.toString(timerTaskName, null, true)
            + ",timerTaskType=" + Beans.convertUtil.toString(timerTaskType, null, true)
            + ",executeClass=" + Beans.convertUtil.toString(executeClass, null, true)
            + ",curState=" + Beans.convertUtil.toString(curState, null, true)
            + ",priorityLevel=" + Beans.convertUtil.toString(priorityLevel, null, true)
            + ",firstExecuteDate=" + Beans.convertUtil.toString(firstExecuteDate, "yyyy-MM-dd HH:mm:ss", true)
            + ",firstExecuteInterval=" + Beans.convertUtil.toString(firstExecuteInterval, null, true)
            + ",executeInterval=" + Beans.convertUtil.toString(executeInterval, null, true)
            + ",sysCost=" + Beans.convertUtil.toString(sysCost, null, true)
            + ",description=" + Beans.convertUtil.toString(description, null, true)
            + ",runHostRole=" + Beans.convertUtil.toString(runHostRole, null, true)
            + ",intervalType=" + Beans.convertUtil.toString(intervalType, null, true)
            + ",arguments=" + Beans.convertUtil.toString(arguments, null, true)
            + ",taskDescription=" + Beans.convertUtil.toString(taskDescription, null, true)
            + ",lastRunDate=" + Beans.convertUtil.toString(lastRunDate, "yyyy-MM-dd HH:mm:ss", true)
            + ",lastFinishedDate=" + Beans.convertUtil.toString(lastFinishedDate, "yyyy-MM-dd HH:mm:ss", true)
            + ",totalRunMills=" + Beans.convertUtil.toString(totalRunMills, null, true)
            + ",failTimes=" + Beans.convertUtil.toString(failTimes, null, true)
            + ",successTimes=" + Beans.convertUtil.toString(successTimes, null, true)
            + ",listOrder=" + Beans.convertUtil.toString(listOrder, null, true)
            + ",isVisible=" + Beans.convertUtil.toString(isVisible, null, true)
            + ",state=" + Beans.convertUtil.toString(state, null, true)
            + "]";
    }

    /**
     * Field defaults are zero, empty strings or construction-time dates. None of them reaches the
     * base store, because only the setters call set().
     */
    private int          timerTaskId             = 0;
    private String       timerTaskName           = "";
    private String       timerTaskType           = "";
    private String       executeClass            = "";
    /**
     * Kept as free text. Nothing here ties it to EnumSeqDaemonState or checks it against the int
     * state field.
     */
    private String       curState                = "";
    private int          priorityLevel           = 0;
    /**
     * All three date fields default to construction time rather than null, so a task that has
     * never run still reports real-looking last run and finish dates.
     */
    private Date         firstExecuteDate        = new Date();
    /**
     * Both intervals are stored as given. Nothing here checks them against the TimerTaskConst
     * minimums or rejects zero or negative values.
     */
    private long         firstExecuteInterval    = 0;
    private long         executeInterval         = 0;
    private int          sysCost                 = 0;
    private String       description             = "";
    /**
     * A plain string, not an EnumHostRole. Nothing here checks that it names one of those
     * constants.
     */
    private String       runHostRole             = "";
    /**
     * A plain string. Any value is accepted, not only fix_date or fix_interval.
     */
    private String       intervalType            = "";
    private String       arguments               = "";
    private String       taskDescription         = "";
    private Date         lastRunDate             = new Date();
    private Date         lastFinishedDate        = new Date();
    /**
     * Nothing here adds to these totals. Callers compute new values and pass them to the setters.
     */
    private long         totalRunMills           = 0;
    private int          failTimes               = 0;
    private int          successTimes            = 0;
    private int          listOrder               = 0;
    private int          isVisible               = 0;
    private int          state                   = 0;

    /**
     * Leaves every field at its default without calling set(). Only the setter calls that follow
     * pass values to the base store.
     */
    public TnTimerTaskVo() {
    }

    /**
     * Assigns the key field directly, skipping set(). A null argument throws NullPointerException
     * on unboxing. Use setTimerTaskId when the key must also reach the base store.
     */
    public TnTimerTaskVo(Integer _timerTaskId) {
        this.timerTaskId = _timerTaskId;
    }

    /**
     * Assigns all 23 fields directly and never calls set(). Each Integer and Long argument is
     * unboxed, so a null one throws NullPointerException. Date and String arguments may be null.
     */
    public TnTimerTaskVo(Integer _timerTaskId, String _timerTaskName, String _timerTaskType, String _executeClass, String _curState, Integer _priorityLevel, Date _firstExecuteDate,
                         Long _firstExecuteInterval, Long _executeInterval, Integer _sysCost, String _description, String _runHostRole, String _intervalType, String _arguments,
                         String _taskDescription, Date _lastRunDate, Date _lastFinishedDate, Long _totalRunMills, Integer _failTimes, Integer _successTimes, Integer _listOrder,
                         Integer _isVisible, Integer _state) {
        this.timerTaskId = _timerTaskId;
        this.timerTaskName = _timerTaskName;
        this.timerTaskType = _timerTaskType;
        this.executeClass = _executeClass;
        this.curState = _curState;
        this.priorityLevel = _priorityLevel;
        this.firstExecuteDate = _firstExecuteDate;
        this.firstExecuteInterval = _firstExecuteInterval;
        this.executeInterval = _executeInterval;
        this.sysCost = _sysCost;
        this.description = _description;
        this.runHostRole = _runHostRole;
        this.intervalType = _intervalType;
        this.arguments = _arguments;
        this.taskDescription = _taskDescription;
        this.lastRunDate = _lastRunDate;
        this.lastFinishedDate = _lastFinishedDate;
        this.totalRunMills = _totalRunMills;
        this.failTimes = _failTimes;
        this.successTimes = _successTimes;
        this.listOrder = _listOrder;
        this.isVisible = _isVisible;
        this.state = _state;
    }

    /**
     * The only column flagged isPk. Its dataType names the boxed Integer class, while the getter
     * returns a primitive int.
     */
    @AnnotationColumn(name = "timer_task_id", isPk = true, dataType = "java.lang.Integer", precision = 9, scale = 0)
    public int getTimerTaskId() {
        return timerTaskId;
    }

    /**
     * Assigns the field first, then calls set(). A null value throws NullPointerException at the
     * unboxing assignment, so set() is never reached.
     */
    public void setTimerTaskId(Integer value) {
        this.timerTaskId = value;
        this.set("timer_task_id", value);
    }

    @AnnotationColumn(name = "timer_task_name", dataType = "java.lang.String", precision = 200, scale = 0)
    public String getTimerTaskName() {
        return timerTaskName;
    }

    /**
     * Null is accepted and passed to both the field and set(). Nothing here enforces the 200
     * precision declared on the getter, so length limits fall to whatever reads the annotation.
     */
    public void setTimerTaskName(String value) {
        this.timerTaskName = value;
        this.set("timer_task_name", value);
    }

    @AnnotationColumn(name = "timer_task_type", dataType = "java.lang.String", precision = 20, scale = 0)
    public String getTimerTaskType() {
        return timerTaskType;
    }

    public void setTimerTaskType(String value) {
        this.timerTaskType = value;
        this.set("timer_task_type", value);
    }

    @AnnotationColumn(name = "execute_class", dataType = "java.lang.String", precision = 400, scale = 0)
    public String getExecuteClass() {
        return executeClass;
    }

    public void setExecuteClass(String value) {
        this.executeClass = value;
        this.set("execute_class", value);
    }

    @AnnotationColumn(name = "cur_state", dataType = "java.lang.String", precision = 40, scale = 0)
    public String getCurState() {
        return curState;
    }

    public void setCurState(String value) {
        this.curState = value;
        this.set("cur_state", value);
    }

    @AnnotationColumn(name = "priority_level", dataType = "java.lang.Integer", precision = 9, scale = 0)
    public int getPriorityLevel() {
        return priorityLevel;
    }

    public void setPriorityLevel(Integer value) {
        this.priorityLevel = value;
        this.set("priority_level", value);
    }

    @AnnotationColumn(name = "first_execute_date", dataType = "java.util.Date", precision = -1, scale = 0)
    public Date getFirstExecuteDate() {
        return firstExecuteDate;
    }

    /**
     * The field keeps the caller's Date reference, so later changes to that Date object also
     * change this field.
     */
    public void setFirstExecuteDate(Date value) {
        this.firstExecuteDate = value;
        this.set("first_execute_date", value);
    }

    /**
     * Declared as java.lang.Long with precision 18, while the getter returns a primitive long that
     * can never be null.
     */
    @AnnotationColumn(name = "first_execute_interval", dataType = "java.lang.Long", precision = 18, scale = 0)
    public long getFirstExecuteInterval() {
        return firstExecuteInterval;
    }

    /**
     * Unboxing rejects null before set() runs. setExecuteInterval and setTotalRunMills behave the
     * same way.
     */
    public void setFirstExecuteInterval(Long value) {
        this.firstExecuteInterval = value;
        this.set("first_execute_interval", value);
    }

    @AnnotationColumn(name = "execute_interval", dataType = "java.lang.Long", precision = 18, scale = 0)
    public long getExecuteInterval() {
        return executeInterval;
    }

    public void setExecuteInterval(Long value) {
        this.executeInterval = value;
        this.set("execute_interval", value);
    }

    @AnnotationColumn(name = "sys_cost", dataType = "java.lang.Integer", precision = 9, scale = 0)
    public int getSysCost() {
        return sysCost;
    }

    public void setSysCost(Integer value) {
        this.sysCost = value;
        this.set("sys_cost", value);
    }

    @AnnotationColumn(name = "description", dataType = "java.lang.String", precision = 4000, scale = 0)
    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
        this.set("description", value);
    }

    @AnnotationColumn(name = "run_host_role", dataType = "java.lang.String", precision = 50, scale = 0)
    public String getRunHostRole() {
        return runHostRole;
    }

    /**
     * Any string is stored and passed to set() unchanged, whether or not it matches an
     * EnumHostRole name.
     */
    public void setRunHostRole(String value) {
        this.runHostRole = value;
        this.set("run_host_role", value);
    }

    @AnnotationColumn(name = "interval_type", dataType = "java.lang.String", precision = 20, scale = 0)
    public String getIntervalType() {
        return intervalType;
    }

    /**
     * Stored without validation. A value other than fix_date or fix_interval is kept as is.
     */
    public void setIntervalType(String value) {
        this.intervalType = value;
        this.set("interval_type", value);
    }

    @AnnotationColumn(name = "arguments", dataType = "java.lang.String", precision = 1000, scale = 0)
    public String getArguments() {
        return arguments;
    }

    public void setArguments(String value) {
        this.arguments = value;
        this.set("arguments", value);
    }

    @AnnotationColumn(name = "task_description", dataType = "java.lang.String", precision = 4000, scale = 0)
    public String getTaskDescription() {
        return taskDescription;
    }

    public void setTaskDescription(String value) {
        this.taskDescription = value;
        this.set("task_description", value);
    }

    @AnnotationColumn(name = "last_run_date", dataType = "java.util.Date", precision = -1, scale = 0)
    public Date getLastRunDate() {
        return lastRunDate;
    }

    /**
     * Stores the caller's Date reference in the field, then passes the same value to set(). A null
     * Date is accepted.
     */
    public void setLastRunDate(Date value) {
        this.lastRunDate = value;
        this.set("last_run_date", value);
    }

    @AnnotationColumn(name = "last_finished_date", dataType = "java.util.Date", precision = -1, scale = 0)
    public Date getLastFinishedDate() {
        return lastFinishedDate;
    }

    public void setLastFinishedDate(Date value) {
        this.lastFinishedDate = value;
        this.set("last_finished_date", value);
    }

    @AnnotationColumn(name = "total_run_mills", dataType = "java.lang.Long", precision = 18, scale = 0)
    public long getTotalRunMills() {
        return totalRunMills;
    }

    public void setTotalRunMills(Long value) {
        this.totalRunMills = value;
        this.set("total_run_mills", value);
    }

    @AnnotationColumn(name = "fail_times", dataType = "java.lang.Integer", precision = 9, scale = 0)
    public int getFailTimes() {
        return failTimes;
    }

    /**
     * Overwrites the count rather than adding to it. For example, to record one more failure on a
     * task at 3, pass 4.
     */
    public void setFailTimes(Integer value) {
        this.failTimes = value;
        this.set("fail_times", value);
    }

    @AnnotationColumn(name = "success_times", dataType = "java.lang.Integer", precision = 9, scale = 0)
    public int getSuccessTimes() {
        return successTimes;
    }

    /**
     * Also overwrites the count. Callers read getSuccessTimes, add one and pass the result here.
     */
    public void setSuccessTimes(Integer value) {
        this.successTimes = value;
        this.set("success_times", value);
    }

    @AnnotationColumn(name = "list_order", dataType = "java.lang.Integer", precision = 9, scale = 0)
    public int getListOrder() {
        return listOrder;
    }

    public void setListOrder(Integer value) {
        this.listOrder = value;
        this.set("list_order", value);
    }

    @AnnotationColumn(name = "is_visible", dataType = "java.lang.Integer", precision = 9, scale = 0)
    public int getIsVisible() {
        return isVisible;
    }

    /**
     * Any int is accepted. Nothing here limits the value to 0 or 1.
     */
    public void setIsVisible(Integer value) {
        this.isVisible = value;
        this.set("is_visible", value);
    }

    @AnnotationColumn(name = "state", dataType = "java.lang.Integer", precision = 9, scale = 0)
    public int getState() {
        return state;
    }

    /**
     * This int column is separate from the text column cur_state. Changing one setter leaves the
     * other field and column as they were.
     */
    public void setState(Integer value) {
        this.state = value;
        this.set("state", value);
    }

}
