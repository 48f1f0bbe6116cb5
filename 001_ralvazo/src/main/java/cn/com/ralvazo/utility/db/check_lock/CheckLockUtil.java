/*
 * Tracks, for each connection id, the insert, update and delete statements added for it, together
 * with their start time and a captured call stack. A Timer periodically logs those older than a
 * configured threshold. addCheckSql appends entries, removeCheckSql drops all entries for a
 * connection, and snapshootLock scans the shared map. All three are static synchronized methods,
 * so they take turns on the class lock. addCheckSql, removeCheckSql and startSnapshootLockTask do
 * nothing when CHECK_DB_LOCK_ENABLE is false.
 */
package cn.com.ralvazo.utility.db.check_lock;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.syslog.SysLogger;
import cn.com.ralvazo.utility.db.config.ConfigDbPool;
import cn.com.ralvazo.utility.db.impl.pool.connx.ConnectionX;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <B>类名称：</B>CheckLockUtil<BR>
 * <B>类描述：</B>提供检查数据库死锁方法<BR>
 */
public class CheckLockUtil {

	/**
	 * One logger receives the timed-out SQL text, and the other receives the same lines with their
	 * captured stacks.
	 */
	private static SysLogger sqlLogger = SysLogger.getLogger(CheckLogSql.class);
	private static SysLogger stackLogger = SysLogger.getLogger(CheckLogSatck.class);

	/** 监控数据库锁集合 */
	private static Map<Long, CheckLockVo> LOCK_MAP = Collections.synchronizedMap(new HashMap<Long, CheckLockVo>());

	/**
	 * <B>方法名称：</B>添加一个监控sql执行时间<BR>
	 * 
	 * @param connectionX
	 * @param sql
	 * @throws SQLException
	 */
	public synchronized static void addCheckSql(ConnectionX connectionX, String sql) throws SQLException {
		if (!ConfigDbPool.CHECK_DB_LOCK_ENABLE) {
			return;
		}

		// 只检查可能导致 insert +update +delete
		if (!isDanger(sql)) {
			// Statements that isDanger rejects, such as selects, never enter the map.
			return;
		}

		long connId = connectionX.getConnId();
		// Negative ids are rejected, while zero is accepted.
		if (connId < 0) {
			throw new SQLException("不合法的checkConnId=[" + connId + "]");
		}
		CheckLockVo checkLockVo = LOCK_MAP.get(connId);
		// An existing CheckLockVo keeps its first date and its list, and new SQL is appended to
		// it. That date is printed later as the connection acquisition time.
		if (checkLockVo == null) {
			checkLockVo = new CheckLockVo();
			checkLockVo.setInitDate(new Date());
		}

		CheckSqlVo sqlVo = new CheckSqlVo();
		sqlVo.setSql(sql);
		sqlVo.setInitDate(new Date());

		// 抛出再捕获异常以记录当前调用堆栈
		try {
			// The throw is unconditional, so the catch block always runs and records the caller's
			// stack as text.
			throw new Exception("调试堆栈");
		} catch (Exception e) {
			sqlVo.setStack(Beans.convertUtil.exceptionToString(e));

			checkLockVo.getSqlVoList().add(sqlVo);

			// The put is required for a newly created vo; for an existing entry it re-stores the
			// same object.
			LOCK_MAP.put(connId, checkLockVo);
		}
	}

	private static boolean isDanger(String sql) {
		// The match is case-sensitive, needs a trailing space, and only the first occurrence
		// counts, which must start before index 10. For example, "  update t" matches at index 2,
		// while "UPDATE t" does not match.
		if ((sql.indexOf("insert ") >= 0 && sql.indexOf("insert ") < 10) || (sql.indexOf("update ") >= 0 && sql.indexOf("update ") < 10)
				|| (sql.indexOf("delete ") >= 0 && sql.indexOf("delete ") < 10)) {
			return true;
		}

		return false;
	}

	/**
	 * <B>方法名称：</B>移除sql监控<BR>
	 * 
	 * @param connectionX
	 */
	public synchronized static void removeCheckSql(ConnectionX connectionX) {
		if (!ConfigDbPool.CHECK_DB_LOCK_ENABLE) {
			return;
		}

		long connId = connectionX.getConnId();
		// This removes every tracked statement for the connection at once.
		LOCK_MAP.remove(connId);
	}

	/** 启动检查数据库死锁定时任务 */
	public static void startSnapshootLockTask() {
		System.out.println("是否启用定时检查数据库死锁：" + ConfigDbPool.CHECK_DB_LOCK_ENABLE);

		if (!ConfigDbPool.CHECK_DB_LOCK_ENABLE) {
			return;
		}

		// Each call starts its own Timer and task.
		Timer timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				snapshootLock();
			}
		};

		// 5秒后首次执行，之后按配置频率重复
		System.out.println("开始设置检查数据库死锁定时任务：频率=" + ConfigDbPool.CHECK_DB_LOCK_EXECUTE_INTERVAL);
		// The first run is 5 seconds from now. Timer.schedule(task, Date, long) then repeats it
		// with a fixed delay of CHECK_DB_LOCK_EXECUTE_INTERVAL milliseconds.
		timer.schedule(timerTask, Beans.dateUtil.addSecond(new Date(), 5), ConfigDbPool.CHECK_DB_LOCK_EXECUTE_INTERVAL);
	}

	/**
	 * This method does not check the enable flag itself.
	 */
	public synchronized static void snapshootLock() {
		System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!执行死锁检查!!!!!!!!!!!!!!!!!!!!!!!!");
		Date now = new Date();

		boolean hasTimeout = false;

		// 两个日志文件的日志内容： 区别在 stackStr是否有调用堆栈log
		String sqlLogStr = "";// 日志2：异常sql详细信息
		String stackLogStr = "";

		String startStr = "============================start:" + Beans.dateUtil.dateToStr(now, "yyyy-MM-dd HH:mm:ss SSS")
				+ "==========================";
		sqlLogStr = startStr + "\r\n";
		stackLogStr = startStr + "\r\n";

		// The method holds the class lock, as addCheckSql and removeCheckSql do, so the map and
		// the lists do not change while they are walked.
		for (Map.Entry<Long, CheckLockVo> entry : LOCK_MAP.entrySet()) {
			Long id = entry.getKey();
			CheckLockVo vo = entry.getValue();
			List<CheckSqlVo> list = vo.getSqlVoList();

			String idMsg = "conn获取时间[" + Beans.dateUtil.dateToStr(vo.getInitDate(), "yyyy-MM-dd HH:mm:ss SSS") + "]";

			for (int i = 0; i < list.size(); i++) {
				CheckSqlVo checkSqlVo = list.get(i);

				// 检查sql执行是否超时
				float sqlDateDiff = Beans.dateUtil.dateDiff(now, checkSqlVo.getInitDate(), Calendar.MILLISECOND);
				// Age is measured against the single scan time now. For example, with a 30000 ms
				// threshold, a 45000 ms entry is logged as 45.0 s.
				if (sqlDateDiff < ConfigDbPool.CHECK_DB_LOCK_MILLISECONDS) {// 正常执行
					continue;
				}

				// sql执行超时情况
				hasTimeout = true;
				String sqlMsg = "\tsql开始执行时间[" + Beans.dateUtil.dateToStr(checkSqlVo.getInitDate(), "yyyy-MM-dd HH:mm:ss SSS")
						+ "]\tsql执行耗时[" + sqlDateDiff / 1000 + "]s";

				// The tag is id-index, so [17-2] is the third entry on connection 17. Skipped
				// entries still count toward the index.
				sqlLogStr += "\t[" + id + "-" + i + "]\t" + idMsg + sqlMsg + "\t" + checkSqlVo.getSql() + "\r\n";

				stackLogStr += "\t[" + id + "-" + i + "]\t" + idMsg + sqlMsg + "\r\n" + checkSqlVo.getStack() + "\r\n";
			}
		}

		now = new Date();
		String endStr = "============================end:" + Beans.dateUtil.dateToStr(now, "yyyy-MM-dd HH:mm:ss SSS")
				+ "==========================\r\n";
		sqlLogStr += endStr;
		stackLogStr += endStr;

		// Both loggers write at error level either way. When nothing timed out, only "正常" is
		// written and the header and footer are dropped.
		if (hasTimeout) {
			sqlLogger.error(sqlLogStr);
			stackLogger.error(stackLogStr);
		} else {
			sqlLogger.error("正常");
			stackLogger.error("正常");
		}
	}

}
