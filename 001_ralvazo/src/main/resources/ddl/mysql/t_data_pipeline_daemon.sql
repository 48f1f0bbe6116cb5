-- Data pipeline daemons started by DataPipelineDaemonHelper (rows with state=1).
-- cur_state: running/waitting/pause/error, *_class: the caller's IDataPipeline* implementations.
CREATE TABLE IF NOT EXISTS t_data_pipeline_daemon (
  daemon_id         INT          NOT NULL,
  daemon_name       VARCHAR(200),
  cur_state         VARCHAR(20),
  cur_process_id    BIGINT,
  delay_mills       BIGINT,
  min_wait_mills    BIGINT,
  max_wait_mills    BIGINT,
  error_retry_mills BIGINT,
  state             INT,
  retriever_class   VARCHAR(200),
  processor_class   VARCHAR(200),
  filter_class      VARCHAR(200),
  skipper_class     VARCHAR(200),
  listener_class    VARCHAR(200),
  args              VARCHAR(200),
  description       VARCHAR(200),
  PRIMARY KEY (daemon_id)
);
