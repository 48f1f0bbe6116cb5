/*
 * Base for jobs run by java.util.Timer. run stamps the start time, calls the subclass's doTask,
 * then adds to the success count and total run time on the task record. It saves that record and a
 * per-run log row. Any failure goes to onError, which counts the failure and writes a failure row
 * and a system log entry. setTnTimerTaskVo must be called before run. It also parses the record's
 * "key=value;key=value" argument string into the map read by the typed getters. Database writes on
 * the success path happen only when the task id is positive and enough time has passed since the
 * last logged run.
 */
package cn.com.ralvazo.utility.app.timer_task;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.syslog.SysLogger;
import cn.com.ralvazo.utility.app.timer_task.consts.TimerTaskConst;
import cn.com.ralvazo.utility.app.timer_task.vo.TimerTaskLogVo;
import cn.com.ralvazo.utility.app.timer_task.vo.TnTimerTaskVo;
import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractTableVo;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

import javax.sql.DataSource;

public abstract class AbstractTimerTask extends TimerTask {
    /**
     * Result codes stored in each log row's exec result: 0 for a finished doTask, -1 when onError
     * writes the row.
     */
    public final static int	EXECUTE_RESULT_OK				= 0;
    public final static int	EXECUTE_RESULT_FAIL				= -1;

    private boolean			         inited 							= false;
    private TnTimerTaskVo 	tnTimerTaskVo;														// 定时任务对象

    protected Map<String,String> arguments = new HashMap<String, String>();	//配置的参数信息

    /**
     * Zero means the first run with a positive task id always passes the interval check in
     * logToDb.
     */
    private long lastLogDate	= 0l;		// 上次输出到日志的时间

    /**
     * getClass is the runtime class, so log lines carry the concrete task's name.
     */
    protected SysLogger			         logger						= SysLogger.getLogger(this.getClass());

    private DataSource dataSource;

    public DataSource getDataSource() {
        return dataSource;
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }
    /**
     * 日志输出到系统日志中。
     * @param objectId
     * @param operation
     * @param operationDetail
     * @throws Exception
     */
    protected abstract void addSysLog(String objectId, String operation,
                                      String operationDetail) throws Exception;
    /**
     * 保存日志日志表。
     * @param timerTaskLogVo
     * @throws Exception
     */
    protected abstract void saveTimerTaskLog(TimerTaskLogVo timerTaskLogVo) throws Exception;

    /**
     * Takes a connection from dataSource, saves the object with daoUtil and commits. On failure it
     * rolls back and rethrows. The connection is freed in every case.
     */
    private void saveVo(AbstractTableVo vo) throws SQLException, IOException {
        Connection conn = null;
        try {
            conn = dataSource.getConnection();
            Beans.daoUtil.save(conn, vo);
            conn.commit();
        } catch (Exception e) {
            e.printStackTrace();
            conn.rollback();
            throw e;
        } finally {
            Beans.dbUtil.freeConnection(conn);
        }
    }

    /**
     * 设置arguments 参数列表
     * @param arguments
     */
    private void setArguments(String arguments) {
        // Each ';' segment must split on '=' into exactly two parts, and both parts are trimmed.
        // For example, "size = 10;mode=fast" gives {size:"10", mode:"fast"}, while "a=b=c" or
        // "flag" throws with the segment's index. A later duplicate key overwrites an earlier one.
        if (!Beans.strUtil.isEmpty(arguments)) {
            String[] tempPairs = Beans.strUtil.splitStr(arguments, ";");
            String[] pair ;
            for(int i =0;i<tempPairs.length;i++){
                pair = Beans.strUtil.splitStr(tempPairs[i],"=");
                if(pair.length!=2){
                    throw new IllegalArgumentException("argument "+i+": "+tempPairs[i]+" is invalid( the argument must contain and only contain one equal operator )!");
                }
                this.arguments.put(pair[0].trim(), pair[1].trim());
            }
        }
    }

    /**
     * 根据参数名称获取参数值
     * @param argname
     * @return
     */
    public String getArgument(String argname) {
        // Unknown names throw rather than return null; use isSetArgument first for optional
        // arguments.
        if(	this.arguments.containsKey(argname)){
            return this.arguments.get(argname);
        }else{
            throw new IllegalArgumentException("invalid argument name:"+argname);
        }

    }
    public boolean isSetArgument(String argname) {
        return this.arguments.containsKey(argname);
    }
    /**
     * 根据参数名称获取参数，返回int类型
     * @param argname
     * @return
     */
    public int getIntArgument(String argname) {
        // A value that is not an integer makes parseInt throw NumberFormatException; the long and
        // double getters behave the same way.
        return Integer.parseInt(this.getArgument(argname));
    }

    /**
     * 根据参数名称获取参数，返回long类型
     * @param argname
     * @return
     */
    public long getLongArgument(String argname){
        return Long.parseLong(this.getArgument(argname));
    }
    /**
     * 根据参数名称获取参数，返回double类型
     * @param argname
     * @return
     */
    public double getDoubleArgument(String argname){
        return Double.parseDouble(this.getArgument(argname));
    }
    /**
     * 根据参数名称获取参数，返回boolean类型
     * @param argname
     * @return
     */
    public boolean getBoolArgument(String argname){
        // Any value other than "true", ignoring case, gives false instead of an error.
        return "true".equalsIgnoreCase(this.getArgument(argname)) ;
    }

    /**
     * 任务每次执行的具体处理
     * 由具体任务实现的抽象方法
     */
    public abstract void doTask() throws Exception;

    /**
     * 模板中的初始化方法，只允许调用一次
     * @throws Exception
     */
    public void init() throws Exception {
        // Guards against a second init; the daemon helper calls it once before scheduling.
        if (inited) {
            throw new IllegalStateException(this.getClass().toString() + " has been inited!");
        }
        this.inited = true;
    }

    /**
     * Empty hook that the daemon helper calls after init and before the timer is scheduled;
     * subclasses may override it.
     */
    public void preTask() throws Exception {

    }

    @Override
    public void run() {
        try {
            // The start time is kept on every run, so the cost below is measured from it; the
            // start record is only written when logging is due.
            this.tnTimerTaskVo.setLastRunDate(new Date());
            // This try is separate from the one below, so a failure while saving the start record
            // is reported through onError and doTask still runs.
            if (this.logToDb()) {
                this.tnTimerTaskVo.setDescription("定时任务于 " + Beans.dateUtil.dateToStr(new Date(), "yyyy-MM-dd HH:mm:ss.SSS") + " 启动执行！");
                saveVo(tnTimerTaskVo);
            }
        } catch (Exception e) {
            logger.error(e);
            this.onError(tnTimerTaskVo, e);
        }

        try {
            doTask();
            this.tnTimerTaskVo.setLastFinishedDate(new Date());
            // Milliseconds between the start stamp and the finish stamp. For example, a start at
            // 10:00:00.000 and a finish at 10:00:02.500 add 2500 to the total.
            long cost = this.tnTimerTaskVo.getLastFinishedDate().getTime()-this.tnTimerTaskVo.getLastRunDate().getTime();
            this.tnTimerTaskVo.setDescription("定时任务于 " + Beans.dateUtil.dateToStr(new Date(), "yyyy-MM-dd HH:mm:ss.SSS") + " 执行完毕！");
            // Counters are updated in memory on every run, so a record saved after skipped runs
            // carries their totals too.
            this.tnTimerTaskVo.setSuccessTimes(this.tnTimerTaskVo.getSuccessTimes() + 1);
            this.tnTimerTaskVo.setTotalRunMills(this.tnTimerTaskVo.getTotalRunMills() + cost);
            // lastLogDate stays unchanged until the end of this block, so each logToDb check here
            // compares against the same last-log time.
            if(this.logToDb()){
                saveVo(tnTimerTaskVo);
            }


            if (this.logToDb()) {
                Date endDate = new Date();
                TimerTaskLogVo vo = new TimerTaskLogVo();
                vo.setTimerTaskId(this.getTnTimerTaskVo().getTimerTaskId());
                vo.setEndDate(endDate);
                vo.setStartDate(this.tnTimerTaskVo.getLastRunDate());
                vo.setMillsCost(cost);
                vo.setExecResult(EXECUTE_RESULT_OK);
                saveTimerTaskLog(vo);
            }
            if (this.logToDb()) {
                // Opens the next logging window: with now = t, lastLogDate = t-1, so logToDb
                // returns true again once more than MIN_TIMER_TASK_LOG_INTERVAL-1 ms have passed.
                this.lastLogDate = System.currentTimeMillis() - 1;
            }
        } catch (Throwable t) {
            logger.error(t);
            this.onError(tnTimerTaskVo, t);
        }

    }

    /**
     * A task id of zero or less never writes to the database. Otherwise logging is due when more
     * than MIN_TIMER_TASK_LOG_INTERVAL ms have passed since lastLogDate. For example, with
     * lastLogDate 1000 and an interval of 60000, the result is true only after 61000.
     */
    public boolean logToDb() {
        if (this.tnTimerTaskVo.getTimerTaskId() <= 0) {
            return false;
        } else {
            if (System.currentTimeMillis() - this.lastLogDate > TimerTaskConst.MIN_TIMER_TASK_LOG_INTERVAL) {
                return true;
            } else {
                return false;
            }
        }
    }

    public TnTimerTaskVo getTnTimerTaskVo() {
        return this.tnTimerTaskVo;
    }

    public void setTnTimerTaskVo(TnTimerTaskVo tnTimerTaskVo) {
        this.tnTimerTaskVo = tnTimerTaskVo;
        // Parsed entries are added to the existing map, which is not cleared, so a second call
        // merges with earlier arguments.
        String arguments = this.tnTimerTaskVo.getArguments();
        if(!Beans.strUtil.isEmpty(arguments)){
            this.setArguments(arguments);
        }
    }

    /**
     * Only runs for a positive task id, and it ignores the logging interval, so every failure is
     * saved. lastLogDate is not updated here. Any exception inside is logged and swallowed, so run
     * returns normally.
     */
    private void onError(TnTimerTaskVo timerTaskVo, Throwable e) {
        try {
            if (0 < timerTaskVo.getTimerTaskId()) {
                timerTaskVo.setLastFinishedDate(new Date());
                timerTaskVo.setDescription("定时任务出错:" + Beans.convertUtil.exceptionToString(e));
                timerTaskVo.setFailTimes(timerTaskVo.getFailTimes() + 1);
                // Cost runs from the start stamp set at the top of run to this failure time.
                long cost = timerTaskVo.getLastFinishedDate().getTime()-timerTaskVo.getLastRunDate().getTime();
                timerTaskVo.setTotalRunMills(timerTaskVo.getTotalRunMills()+ cost);
                saveVo(timerTaskVo);

                // 写系统日志。
                String objectId = String.valueOf(getTnTimerTaskVo().getTimerTaskId());
                String operation = "执行失败!";
                String operationDetail = Beans.convertUtil.exceptionToString(e);
                addSysLog(objectId, operation, operationDetail);

                TimerTaskLogVo vo = new TimerTaskLogVo();
                vo.setTimerTaskId(getTnTimerTaskVo().getTimerTaskId());
                vo.setEndDate(timerTaskVo.getLastFinishedDate());
                vo.setStartDate(timerTaskVo.getLastRunDate());
                vo.setExecResult(EXECUTE_RESULT_FAIL );
                vo.setMillsCost(cost);
                vo.setErrorDescription(Beans.convertUtil.exceptionToString(e));
                saveTimerTaskLog(vo);
            }
        } catch (Exception t) {
            logger.error(t.getMessage(), t);
        }
    }

}
