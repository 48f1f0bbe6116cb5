/*
 * Runs the timer-task and data-pipeline daemon helpers against rows in t_timer_task and
 * t_data_pipeline_daemon, using nested caller classes whose callbacks write into shared static
 * lists. DemoTask adds one entry to runs for each successful doTask and keeps every saved log
 * record in logs. DemoPipe takes records one at a time from queue, adds each processed record to
 * done, and adds every state change and exception message to events. The tests sleep or poll, then
 * assert on those lists and on the table counters. The lists are static and nothing here clears
 * them, so counts include every earlier run in the same JVM.
 */
package cn.com.ralvazo.utility.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.ralvazo.utility.app.data_pipeline.DataPipelineContext;
import cn.com.ralvazo.utility.app.data_pipeline.DataPipelineDaemonHelper;
import cn.com.ralvazo.utility.app.data_pipeline.EnumSeqDaemonState;
import cn.com.ralvazo.utility.app.data_pipeline.IDataPipelineListener;
import cn.com.ralvazo.utility.app.data_pipeline.IDataPipelineProcessor;
import cn.com.ralvazo.utility.app.data_pipeline.IDataPipelineRecordRetriever;
import cn.com.ralvazo.utility.app.timer_task.AbstractTimerTask;
import cn.com.ralvazo.utility.app.timer_task.TimerTaskDaemonHelper;
import cn.com.ralvazo.utility.app.timer_task.consts.TimerTaskConst;
import cn.com.ralvazo.utility.app.timer_task.enums.EnumHostRole;
import cn.com.ralvazo.utility.app.timer_task.vo.TimerTaskLogVo;
import cn.com.ralvazo.utility.app.timer_task.vo.TnTimerTaskVo;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;

/** TimerTaskDaemonHelper (t_timer_task) and DataPipelineDaemonHelper (t_data_pipeline_daemon) with the caller's classes. */
public class DaemonJobsTest {
	/**
	 * Each entry is "id:name:count" from one DemoTask run; the list is synchronized because the
	 * helper's threads add to it while the test thread reads it.
	 */
	static final List<String> runs = Collections.synchronizedList(new ArrayList<String>());
	static final List<TimerTaskLogVo> logs = Collections.synchronizedList(new ArrayList<TimerTaskLogVo>());
	/**
	 * A plain LinkedList, so every read and write, in the test and in DemoPipe, is wrapped in
	 * synchronized (queue).
	 */
	static final LinkedList<String> queue = new LinkedList<String>();
	static final List<String> done = Collections.synchronizedList(new ArrayList<String>());
	static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	/** The caller's timer task. */
	public static class DemoTask extends AbstractTimerTask {
		protected void addSysLog(String objectId, String operation, String detail) { }
		/**
		 * Keeps each log record in memory, so the test can check results and error text without a
		 * log table.
		 */
		protected void saveTimerTaskLog(TimerTaskLogVo vo) { logs.add(vo); }
		public void doTask() throws Exception {
			// getIntArgument runs before runs.add, so row 4 (count=x) throws here and never
			// appears in runs; its NumberFormatException ends up in the error description of its
			// log.
			runs.add(getTnTimerTaskVo().getTimerTaskId() + ":" + getArgument("name") + ":" + getIntArgument("count"));
		}
	}

	/** The caller's retriever, processor and listener: records from a queue, taken one batch at a time. */
	public static class DemoPipe implements IDataPipelineRecordRetriever<Object, String>, IDataPipelineProcessor<Object, String>,
			IDataPipelineListener<Object, String> {
		/**
		 * Returns at most one record, the queue head, without removing it. Once the queue is empty
		 * it returns an empty list, and the test expects the daemon to report waitting after that.
		 */
		public List<String> doRetrieveSourceList(DataPipelineContext<Object, String> c) {
			synchronized (queue) {
				List<String> batch = new ArrayList<String>();
				if (!queue.isEmpty()) {
					batch.add(queue.peek());
				}
				return batch;
			}
		}
		public long getCurRecordId(DataPipelineContext<Object, String> c) { return 0; }
		public void doResetContext(DataPipelineContext<Object, String> c) { }
		public void doPreProcess(DataPipelineContext<Object, String> c) { }
		/**
		 * The record is polled before the checks below, so a record that throws has already left
		 * the queue and the next batch moves on to the record after it.
		 */
		public void doProcess(DataPipelineContext<Object, String> c) throws Exception {
			synchronized (queue) {
				queue.poll();
			}
			// Pauses the daemon from inside processing; the record still runs to the end and is
			// added to done.
			if (c.getCurSource().startsWith("pause")) {
				c.getDataPipeLineDaemon().setSemaphore(EnumSeqDaemonState.pause, "");
			}
			// This message reaches doOnExceptionProcess, which adds it to events for the ordering
			// check.
			if (c.getCurSource().startsWith("bad")) {
				throw new IllegalStateException("cannot take " + c.getCurSource());
			}
			done.add(c.getCurSource());
		}
		public void doPostProcess(DataPipelineContext<Object, String> c) { }
		public void doPostLoopProcess(DataPipelineContext<Object, String> c) { }
		/**
		 * State names such as waitting, error and running are recorded in the order the daemon
		 * reports them.
		 */
		public void doOnChangeStateProcess(DataPipelineContext<Object, String> c, EnumSeqDaemonState s, String d) { events.add(s.name()); }
		public void doOnExceptionProcess(DataPipelineContext<Object, String> c, Throwable t) { events.add(t.getMessage()); }
	}

	/**
	 * Polls every 20 ms for at most 250 rounds, about 5 s. On timeout it returns without error and
	 * leaves the next assertion to fail.
	 */
	private static void waitFor(List<String> list, String item) throws InterruptedException {
		for (int i = 0; i < 250 && !list.contains(item); i++) {
			Thread.sleep(20);
		}
	}

	@Test
	public void timerTasksRunAtFixedIntervalAndFixedDateAndLog() throws Exception {
		AppJobsDb.ddl("t_timer_task.sql");
		AppJobsDb.sql("delete from t_timer_task");
		// first_execute_interval 100 and execute_interval 1000 are fixed in the SQL text, and the
		// counters start at zero. Only the id, name, state, role, interval type, arguments and
		// enabled flag differ between rows.
		String sql = "insert into t_timer_task (timer_task_id,timer_task_name,execute_class,cur_state,first_execute_date,first_execute_interval,"
				+ "execute_interval,run_host_role,interval_type,arguments,state,success_times,fail_times,total_run_mills) values (?,?,?,?,?,100,1000,?,?,?,?,0,0,0)";
		String cls = DemoTask.class.getName();
		// A first execute date 5 s in the past means no row waits for its start date.
		java.sql.Timestamp past = new java.sql.Timestamp(System.currentTimeMillis() - 5000);
		// Rows 1 and 2 are the only ones expected to run: 3 has the slave role, 4 has a count that
		// is not a number, 5 has the stopped state and 6 has state 0.
		AppJobsDb.sql(sql, 1, "interval", cls, "等待", past, "master", "fix_interval", "name=a;count=3", 1);
		AppJobsDb.sql(sql, 2, "date", cls, "运行", past, "master", "fix_date", "name=b; count=4", 1);
		AppJobsDb.sql(sql, 3, "other host", cls, "等待", past, "slave", "fix_interval", "name=c;count=1", 1);
		AppJobsDb.sql(sql, 4, "bad argument", cls, "等待", past, "master", "fix_interval", "name=d;count=x", 1);
		AppJobsDb.sql(sql, 5, "stopped", cls, "停止", past, "master", "fix_interval", "name=e;count=1", 1);
		AppJobsDb.sql(sql, 6, "disabled", cls, "等待", past, "master", "fix_interval", "name=f;count=1", 0);

		// This is a static shared with other tests, so it is set to 0 only for this run and
		// restored in finally.
		long logInterval = TimerTaskConst.MIN_TIMER_TASK_LOG_INTERVAL;
		TimerTaskConst.MIN_TIMER_TASK_LOG_INTERVAL = 0;
		TimerTaskDaemonHelper helper = new TimerTaskDaemonHelper();
		helper.setDataSource(AppJobsDb.pool());
		try {
			// Only master tasks are started, which is why row 3 is never loaded and
			// getTimerTaskById(3) is null.
			helper.startAllDaemon(EnumSet.of(EnumHostRole.master));
			// With a 1000 ms interval, 2600 ms leaves room for the two runs each of rows 1 and 2
			// that the assertions require.
			Thread.sleep(2600);
		} finally {
			// Cancels every loaded task so none of them keeps adding to runs or logs after this
			// test.
			for (int id = 1; id <= 6; id++) {
				if (helper.getTimerTaskById(id) != null) {
					helper.getTimerTaskById(id).cancel();
				}
			}
			TimerTaskConst.MIN_TIMER_TASK_LOG_INTERVAL = logInterval;
		}
		try {
			assertTrue(runs.toString(), Collections.frequency(runs, "1:a:3") >= 2 && Collections.frequency(runs, "2:b:4") >= 2);
			// Every entry comes from rows 1 or 2; row 4 throws before it adds anything.
			assertTrue(runs.toString(), runs.size() == Collections.frequency(runs, "1:a:3") + Collections.frequency(runs, "2:b:4"));
			assertNull(helper.getTimerTaskById(3));
			assertNull(helper.getTimerTaskById(5));
			assertNull(helper.getTimerTaskById(6));

			int failLogs = 0;
			for (TimerTaskLogVo log : new ArrayList<TimerTaskLogVo>(logs)) {
				// Row 4 must log only failures and every other row only successes.
				assertEquals(log.getTimerTaskId() == 4 ? AbstractTimerTask.EXECUTE_RESULT_FAIL : AbstractTimerTask.EXECUTE_RESULT_OK, log.getExecResult());
				failLogs += log.getTimerTaskId() == 4 && log.getErrorDescription().contains("NumberFormatException") ? 1 : 0;
			}
			assertTrue(failLogs >= 1);
			try (Connection c = AppJobsDb.connect();
					ResultSet rs = c.createStatement().executeQuery("select timer_task_id,success_times,fail_times,description from t_timer_task order by 1")) {
				while (rs.next()) {
					int id = rs.getInt(1);
					// Both sides are booleans: rows 1 and 2 need a success and the completion text
					// in description, and for rows 3 to 6 that pair must be false.
					assertEquals(rs.getString(4), id <= 2, rs.getInt(2) >= 1 && rs.getString(4).contains("执行完毕"));
					// Only row 4 has a failure counted in the table.
					assertEquals(id == 4, rs.getInt(3) >= 1);
				}
			}
		} finally {
			// Clears the rows in finally, so a failed assertion does not leave tasks behind for
			// the next test.
			AppJobsDb.sql("delete from t_timer_task");
		}
	}

	/**
	 * Two runs 300 ms apart with an empty doTask must together total well under 300 ms. The sleep
	 * between runs would push the total over 300 if it were counted.
	 */
	@Test
	public void timerTaskCostIsMeasuredFromEachRunsStart() throws Exception {
		// an id of 0 is never logged, as a run inside the log interval
		AbstractTimerTask task = new AbstractTimerTask() {
			protected void addSysLog(String objectId, String operation, String detail) { }
			protected void saveTimerTaskLog(TimerTaskLogVo log) { }
			public void doTask() { }
		};
		TnTimerTaskVo vo = new TnTimerTaskVo();
		vo.setTimerTaskId(0);
		task.setTnTimerTaskVo(vo);
		task.run();
		Thread.sleep(300);
		task.run();
		// Both runs are counted on the VO itself; no database is used.
		assertEquals(2, vo.getSuccessTimes());
		assertTrue(String.valueOf(vo.getTotalRunMills()), vo.getTotalRunMills() < 300);
	}

	@Test
	public void pipelineProcessesWaitsAndWakesUp() throws Exception {
		AppJobsDb.ddl("t_data_pipeline_daemon.sql");
		AppJobsDb.sql("delete from t_data_pipeline_daemon");
		String cls = DemoPipe.class.getName();
		// min_wait_mills 100, max_wait_mills 60000, error_retry_mills 200. With a 60 s maximum
		// wait, only a wakeUp can explain r4 being done within the 5 s checked below.
		AppJobsDb.sql("insert into t_data_pipeline_daemon (daemon_id,daemon_name,cur_state,min_wait_mills,max_wait_mills,error_retry_mills,state,"
				+ "retriever_class,processor_class,listener_class) values (7,'demo','waitting',100,60000,200,1,?,?,?)", cls, cls, cls);
		synchronized (queue) {
			queue.add("r1");
			queue.add("r2");
		}
		DataPipelineDaemonHelper helper = new DataPipelineDaemonHelper();
		helper.setDataSource(AppJobsDb.pool());
		helper.startAllDaemon();
		try {
			// After r1 and r2 the queue is empty, so the first waitting event means both have been
			// processed.
			waitFor(events, "waitting");
			assertEquals("[r1, r2]", done.toString());
			synchronized (queue) {
				queue.add("bad3");
				queue.add("r4");
			}
			long start = System.currentTimeMillis();
			helper.wakeUp(7);
			waitFor(done, "r4");
			// woken at once, not after max_wait_mills; the bad record goes through error and retry
			assertTrue(System.currentTimeMillis() - start < 5000);
			assertEquals("[r1, r2, r4]", done.toString());
			// The error state must be reported before the exception message of bad3, and the
			// daemon must have gone back to running.
			assertTrue(events.toString(), events.indexOf("error") < events.indexOf("cannot take bad3") && events.contains("running"));
			// paused while a batch is processed: stays paused, not running again, until set running
			for (int i = 0; i < 250 && Collections.frequency(new ArrayList<String>(events), "waitting") < 2; i++) {
				Thread.sleep(20);
			}
			synchronized (queue) {
				queue.add("pause5");
				queue.add("r6");
			}
			helper.wakeUp(7);
			waitFor(done, "pause5");
			// Leaves 500 ms in which r6 could be processed; the assertion shows the paused daemon
			// did not take it.
			Thread.sleep(500);
			assertEquals("[r1, r2, r4, pause5]", done.toString());
			// Only this explicit state change lets the daemon take r6.
			helper.setState(7, EnumSeqDaemonState.running);
			waitFor(done, "r6");
			assertEquals("[r1, r2, r4, pause5, r6]", done.toString());
			// An unknown id throws, and the message names the id.
			try {
				helper.getDaemonById(8);
				fail();
			} catch (Exception e) {
				assertTrue(e.getMessage().contains("8"));
			}
		} finally {
			// Sets daemon 7 to pause before its row is deleted.
			helper.setState(7, EnumSeqDaemonState.pause);
			AppJobsDb.sql("delete from t_data_pipeline_daemon");
		}
	}
}
