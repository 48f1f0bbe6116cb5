-- Timer tasks started by TimerTaskDaemonHelper (rows with state=1), execute_class extends AbstractTimerTask.
-- cur_state: 运行/等待/停止/错误, interval_type: fix_date/fix_interval, run_host_role: an EnumHostRole name.
CREATE TABLE IF NOT EXISTS t_timer_task (
  timer_task_id          INT           NOT NULL,
  timer_task_name        VARCHAR(200),
  timer_task_type        VARCHAR(20),
  execute_class          VARCHAR(400),
  cur_state              VARCHAR(40),
  priority_level         INT,
  first_execute_date     DATETIME,
  first_execute_interval BIGINT,
  execute_interval       BIGINT,
  sys_cost               INT,
  description            VARCHAR(4000),
  run_host_role          VARCHAR(50),
  interval_type          VARCHAR(20),
  arguments              VARCHAR(1000),
  task_description       VARCHAR(4000),
  last_run_date          DATETIME,
  last_finished_date     DATETIME,
  total_run_mills        BIGINT,
  fail_times             INT,
  success_times          INT,
  list_order             INT,
  is_visible             INT,
  state                  INT,
  PRIMARY KEY (timer_task_id)
);
