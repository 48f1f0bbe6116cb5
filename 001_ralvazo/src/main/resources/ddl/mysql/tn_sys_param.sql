-- System parameters of the using program, read by CheckProgListener (pool "cms6"): the row with
-- channel_id 0 and param_ename 'web_id' names this site in its reports.
CREATE TABLE IF NOT EXISTS tn_sys_param (
  channel_id  INT           NOT NULL,
  param_ename VARCHAR(100)  NOT NULL,
  param_value VARCHAR(1000),
  PRIMARY KEY (channel_id, param_ename)
);
