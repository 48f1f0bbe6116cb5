-- Tables of the monitor agent (MonitorService.init(), its check tasks, MonitorAction), in the
-- database of the pool named by check.progName in monitor_config/monitor.properties.
-- tcm_item: one row a check (check_class extends AbstractCheck; item_args and item_standard are JSON;
-- state 1 = started, 0 = stopped; execute_interval in ms); each run writes item_current, err_level,
-- err_desc and check_date.
CREATE TABLE IF NOT EXISTS tcm_item (
  item_id               INT           NOT NULL,
  group_name            VARCHAR(100),
  item_name             VARCHAR(200),
  alias                 VARCHAR(200),
  host_role             VARCHAR(50)   NOT NULL,
  computer_id           VARCHAR(50)   NOT NULL,
  check_class           VARCHAR(400),
  item_args             TEXT,
  default_item_args     TEXT,
  item_standard         TEXT,
  default_item_standard TEXT,
  state                 INT           DEFAULT 0,
  execute_interval      BIGINT        DEFAULT 0,
  list_order            INT           DEFAULT 0,
  item_current          MEDIUMTEXT,
  err_level             INT           DEFAULT 0,
  err_desc              TEXT,
  check_date            DATETIME,
  mod_date              DATETIME,
  memo                  VARCHAR(1000),
  keywords              VARCHAR(1000) NOT NULL DEFAULT '',
  alert_level           INT           DEFAULT 0,
  alert_desc            VARCHAR(1000),
  PRIMARY KEY (item_id, computer_id)
);
-- tcm_param: the agent's state per computer: ready_code (1 confirmed, 0 waiting, -1 refused),
-- tcm_item_md5, tcm_file_standard_md5, apply_abs_client, apply_abs, apply_date, batch_num.
CREATE TABLE IF NOT EXISTS tcm_param (
  computer_id       VARCHAR(50)   NOT NULL,
  param_name        VARCHAR(100)  NOT NULL,
  param_value       VARCHAR(1000),
  param_description VARCHAR(500),
  PRIMARY KEY (computer_id, param_name)
);
-- tcm_file_standard: the MD5 baseline of the files that a CheckFileTaskImpl item watches.
CREATE TABLE IF NOT EXISTS tcm_file_standard (
  computer_id VARCHAR(50)  NOT NULL,
  file_name   VARCHAR(500) NOT NULL,
  file_abs    VARCHAR(64),
  list_order  INT          DEFAULT 0,
  mod_date    DATETIME,
  PRIMARY KEY (computer_id, file_name)
);
