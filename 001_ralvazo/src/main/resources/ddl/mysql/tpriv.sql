-- Privilege filter (a subclass of AbstractPrivFilter, AppBeans.getPrivCheckCenter().init(progname))
-- on the pool of the program's global parameters (PrivDb.init(progname)); settings in
-- page_filter_config.xml. Run with: mysql -h127.0.0.1 -uralvazo -pralvazo ralvazo_test < tpriv.sql
--
-- tpriv_page_define: one row per guarded page (the request's servlet path).
--   match_pattern      equals, start_with, contains or end_with; an equals row wins, then the first
--                      other match in list_order descending
--   check_access       1: checked by access_check_mode: session, token, eedit_token, session_token
--                      (token when the parameter api_token is given, else session), sign (parameter
--                      check_sum of check_fields, "," separated, and the key of the program's
--                      IGetAccessCheckSignKey), custom (no check here)
--   check_priv         1: the filter's confirmPriv(user, values of object_name_1..3, obj_name, oper_name)
--   rule_id            row of tpriv_page_rule (primary key rules, PrivCheckCenter.initRule)
CREATE TABLE IF NOT EXISTS tpriv_page_define (
  page_id              INT           NOT NULL,
  page_name            VARCHAR(100)  NOT NULL,
  match_pattern        VARCHAR(40)   NOT NULL DEFAULT 'equals',
  check_priv           INT           NOT NULL DEFAULT 0,
  priv_get_user_method VARCHAR(100),
  obj_name             VARCHAR(100),
  oper_name            VARCHAR(100),
  object_name_1        VARCHAR(500),
  object_name_2        VARCHAR(500),
  object_name_3        VARCHAR(500),
  check_access         INT           NOT NULL DEFAULT 0,
  access_check_mode    VARCHAR(40),
  check_fields         VARCHAR(4000),
  list_order           INT           NOT NULL DEFAULT 0,
  description          VARCHAR(1000),
  mod_date             DATETIME,
  rule_id              INT           NOT NULL DEFAULT 1,
  PRIMARY KEY (page_id)
);

CREATE TABLE IF NOT EXISTS tpriv_page_rule (
  rule_id         INT           NOT NULL,
  rule_name       VARCHAR(100),
  pk_columns      VARCHAR(2000),
  state           INT           NOT NULL DEFAULT 0,
  init_date       DATETIME,
  owner_name      VARCHAR(30),
  priv_deal_class VARCHAR(200),
  PRIMARY KEY (rule_id)
);

-- The operations (obj_name, oper_name) that pages and users' privileges name.
CREATE TABLE IF NOT EXISTS tpriv_module_oper (
  obj_name   VARCHAR(100) NOT NULL,
  oper_name  VARCHAR(100) NOT NULL,
  mod_date   DATETIME,
  list_order INT          NOT NULL DEFAULT 0,
  PRIMARY KEY (obj_name, oper_name)
);

-- Sequence sn_page_id (page ids of paths inserted when autoInsertServletPathOnAccess is on), kept
-- as DbUtilMysqlImpl reads sequences: the table t_sequence and the functions nextval()/curval()
-- (the same as in dao_demo.sql).
CREATE TABLE IF NOT EXISTS t_sequence (
  seq_name        VARCHAR(64) NOT NULL,
  current_value   BIGINT      NOT NULL DEFAULT 0,
  increment_value INT         NOT NULL DEFAULT 1,
  PRIMARY KEY (seq_name)
);
INSERT IGNORE INTO t_sequence (seq_name, current_value, increment_value) VALUES ('sn_page_id', 1000, 1);
DROP FUNCTION IF EXISTS `nextval`;
DROP FUNCTION IF EXISTS `curval`;
DELIMITER $$
CREATE FUNCTION `nextval`(p_seq_name VARCHAR(64)) RETURNS BIGINT
  MODIFIES SQL DATA
BEGIN
  DECLARE v BIGINT DEFAULT -1;
  UPDATE t_sequence SET current_value = current_value + increment_value WHERE seq_name = p_seq_name;
  IF ROW_COUNT() = 0 THEN
    RETURN -1;
  END IF;
  SELECT current_value INTO v FROM t_sequence WHERE seq_name = p_seq_name;
  RETURN v;
END $$
CREATE FUNCTION `curval`(p_seq_name VARCHAR(64)) RETURNS BIGINT
  READS SQL DATA
BEGIN
  DECLARE v BIGINT DEFAULT -1;
  SELECT current_value INTO v FROM t_sequence WHERE seq_name = p_seq_name;
  RETURN v;
END $$
DELIMITER ;
