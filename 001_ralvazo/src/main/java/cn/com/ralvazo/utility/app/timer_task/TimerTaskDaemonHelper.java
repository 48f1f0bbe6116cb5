/*
 * Reads active task rows (state=1, ordered by id) and schedules each one whose current state is 等待
 * or 运行 and whose host role is in the given set, each on its own Timer. The task object is built
 * by reflection and given this helper's data source when no Spring context was set; otherwise it
 * is fetched from the context by class. Each task gets setTnTimerTaskVo, init and preTask before
 * scheduling, and started tasks are kept by id. A too-short interval, or any failure while
 * starting a task, calls SysInitHelper.exit with -1.
 */
package cn.com.ralvazo.utility.app.timer_task;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.globalparam.SysInitHelper;
import cn.com.ralvazo.utility.app.syslog.SysLogger;
import cn.com.ralvazo.utility.app.timer_task.consts.TimerTaskConst;
import cn.com.ralvazo.utility.app.timer_task.enums.EnumHostRole;
import cn.com.ralvazo.utility.app.timer_task.enums.EnumSeqDaemonState;
import cn.com.ralvazo.utility.app.timer_task.enums.EnumTimerTaskIntervalType;
import cn.com.ralvazo.utility.app.timer_task.vo.TnTimerTaskVo;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

import javax.sql.DataSource;

import org.springframework.context.ApplicationContext;

public class TimerTaskDaemonHelper {

    private SysLogger		                    logger					     = SysLogger.getLogger(this.getClass());
    /**
     * Gets one Timer for each task that matches a host role.
     */
    private List<Timer> 						timers					     = new ArrayList<Timer>();
    private ApplicationContext 			        context					     = null;
    /**
     * Keyed by timer task id; a later row with the same id would replace the earlier task.
     */
    private Map<Integer,AbstractTimerTask>      timerTasks                   = new HashMap<Integer,AbstractTimerTask>();

    private DataSource dataSource;

    public DataSource getDataSource() {
        return dataSource;
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * 获取任务清单
     * @return
     * @throws Exception
     */
    private List<TnTimerTaskVo> getTimerTask() throws Exception {
        List<TnTimerTaskVo> list = new ArrayList<>();
        Connection conn = null;
        try {
            conn = dataSource.getConnection();
            // Only rows with state=1 are loaded; the per-row state checks happen in
            // startAllDaemon.
            String sql = "select * from t_timer_task where state=1 order by timer_task_id asc";
            list = Beans.daoUtil.queryBySqlDynamic(conn,
                    TnTimerTaskVo.class, sql );
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            Beans.dbUtil.freeConnection(conn);
        }
        return list;
    }

    /**
     * With a context set, startAllDaemon takes task instances from it as beans instead of creating
     * them by reflection.
     */
    public void init(ApplicationContext applicationContext) {
        this.context = applicationContext;
    }

    public void init() {

    }

    /**
     * 根据id号返回timetask任务
     * @param id
     * @return
     */
    public AbstractTimerTask getTimerTaskById(int id){
        // Returns null for ids that were not started by startAllDaemon.
        return this.timerTasks.get(id);
    }

    /**
     * 启动任务日志处理(运行定义在指定角色中的定时任务)
     * @throws Exception
     */
    public void startAllDaemon(Set<EnumHostRole> hostRoles) throws Exception{
        List<TnTimerTaskVo> list  = this.getTimerTask();

        for (TnTimerTaskVo tnTimerTaskVo : list) {
            try {
                // valueOf throws for a state name that is not an enum constant, which lands in the
                // catch below. Rows in any other valid state are skipped.
                if (EnumSeqDaemonState.valueOf(tnTimerTaskVo.getCurState()) != EnumSeqDaemonState.等待 &&
                        EnumSeqDaemonState.valueOf(tnTimerTaskVo.getCurState()) != EnumSeqDaemonState.运行) {
                    continue;
                }

                // 角色与设定的角色不一致，则不启动该任务
                EnumHostRole role = EnumHostRole.valueOf(tnTimerTaskVo.getRunHostRole());
                if(hostRoles.contains(role)){
                    Timer timer = new Timer();
                    timers.add(timer);

                    if (tnTimerTaskVo.getExecuteInterval() < TimerTaskConst.MIN_TIMER_TASK_INTERVAL) {
                        new SysInitHelper().exit("启动TimerTaskDaemonHelper出错,任务[" + tnTimerTaskVo.getTimerTaskId() + "]的最小执行间隔["
                                + tnTimerTaskVo.getExecuteInterval() + "]小于系统规定的最小执行间隔[" + TimerTaskConst.MIN_TIMER_TASK_INTERVAL + "]毫秒:",  -1);
                    }
                    // Only a debug note; the throttling itself happens in
                    // AbstractTimerTask.logToDb.
                    if (tnTimerTaskVo.getExecuteInterval() < TimerTaskConst.MIN_TIMER_TASK_LOG_INTERVAL) {
                        logger.debug("定时任务[" + tnTimerTaskVo.getTimerTaskId()
                                + "]的执行间隔过短，系统将每个[" + TimerTaskConst.MIN_TIMER_TASK_LOG_INTERVAL + "]ms记录一次执行日志.");
                    }

                    logger.info(tnTimerTaskVo.getExecuteClass());
                    AbstractTimerTask timerTask = null;
                    if(context == null){
                        // Class.newInstance needs a no-arg constructor the caller can access. Only
                        // this path sets the data source on the task.
                        timerTask = (AbstractTimerTask)Class.forName(tnTimerTaskVo.getExecuteClass()).newInstance();
                        timerTask.setDataSource(dataSource);
                    }else {
                        timerTask = (AbstractTimerTask)context.getBean(Class.forName(tnTimerTaskVo.getExecuteClass()));
                    }

                    timerTask.setTnTimerTaskVo(tnTimerTaskVo);
                    //任务时间有以下两种情况
                    //1 从指定时间开始，按照一定的时间间隔重复下去。
                    //2 从首次执行间隔后开始，按照一定的间隔启动。
                    Date firstRunDate = tnTimerTaskVo.getFirstExecuteDate();

                    //每个具体执行的定时任务必须首先调用init 方法
                    timerTask.init();
                    timerTask.preTask();
                    // fix_date moves the first date forward by whole intervals until it is not
                    // before now. For example, a first date of 08:00, an interval of 1h and now at
                    // 10:30 step to 09:00, 10:00 and then 11:00, which is scheduled at a fixed
                    // rate.
                    if(EnumTimerTaskIntervalType.valueOf(tnTimerTaskVo.getIntervalType()) == EnumTimerTaskIntervalType.fix_date ){
                        Date today = new Date();
                        while(firstRunDate.getTime() < today.getTime()){
                            firstRunDate = new Date(firstRunDate.getTime()+tnTimerTaskVo.getExecuteInterval());
                        }

                        timer.scheduleAtFixedRate(timerTask, firstRunDate, tnTimerTaskVo.getExecuteInterval());
                    }else if(EnumTimerTaskIntervalType.valueOf(tnTimerTaskVo.getIntervalType()) == EnumTimerTaskIntervalType.fix_interval){
                        // fix_interval waits the first execute interval in ms, then repeats with a
                        // fixed delay between runs. The log line below then shows the row's stored
                        // first date, not when that delay ends.
                        timer.schedule(timerTask,tnTimerTaskVo.getFirstExecuteInterval(), tnTimerTaskVo.getExecuteInterval());
                    }else{
                        throw new Exception("定时任务[" + tnTimerTaskVo.getTimerTaskId() + "]无效的间隔类型["+tnTimerTaskVo.getIntervalType()+"]");
                    }

                    logger.info(timerTask.getClass() + " id="+timerTask.getTnTimerTaskVo().getTimerTaskId()+" firstRundate="+Beans.dateUtil.dateToStr(firstRunDate, "yyyyMMdd HH:mm:ss")+" interval="+timerTask.getTnTimerTaskVo().getExecuteInterval());
                    this.timerTasks.put(tnTimerTaskVo.getTimerTaskId(), timerTask);
                }
            } catch (Throwable t) {
                // Any failure starting a task, including an unknown interval type or a failing
                // init, is logged and passed to exit with -1.
                logger.error(t.getMessage(), t);
                new SysInitHelper().exit(t, "启动SyncFileDaemon出错:" + t.getMessage(),  -1);
            }
        }

    }

}
