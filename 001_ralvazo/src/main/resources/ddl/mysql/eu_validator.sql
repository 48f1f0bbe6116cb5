-- Validation rules read by ValidatorCenterImpl.init(progName) (pool "validate", ValidateConst.VALIDATE_PROG_NAME):
-- active groups (state=0) by ename, their active rules (state=0) ordered by vid, and the regular
-- expressions that matchRegx rules name in param1 (or param1_def).
CREATE TABLE IF NOT EXISTS eu_validator_group (
  group_id  VARCHAR(32)  NOT NULL,
  ename     VARCHAR(100) NOT NULL,
  cname     VARCHAR(200),
  state     INT          NOT NULL DEFAULT 0,
  mod_date  DATETIME,
  PRIMARY KEY (group_id)
);

-- validator_op: GT, LT, GTEQ, LTEQ, EQ, NOTEQ, IN, BETWEEN, REQUIRED, NUMBER, MATCHREGX (any case);
-- deal_value: VALUE or LENGTH; java_field_name: bean fields (comma separated) checked on the server;
-- jquery_selector: the form field checked by the generated JavaScript.
CREATE TABLE IF NOT EXISTS eu_validator (
  vid             INT           NOT NULL,
  group_id        INT           NOT NULL,
  jquery_selector VARCHAR(200),
  java_field_name VARCHAR(200),
  deal_value      VARCHAR(20)   NOT NULL DEFAULT 'value',
  validator_op    VARCHAR(20)   NOT NULL,
  cname           VARCHAR(200),
  param1          VARCHAR(500),
  param1_def      VARCHAR(500),
  param2          VARCHAR(500),
  param2_def      VARCHAR(500),
  tips            VARCHAR(500),
  error           VARCHAR(500),
  description     VARCHAR(500),
  state           INT           NOT NULL DEFAULT 0,
  mod_date        DATETIME,
  PRIMARY KEY (vid)
);

CREATE TABLE IF NOT EXISTS eu_validator_regx (
  ename     VARCHAR(100) NOT NULL,
  cname     VARCHAR(200),
  js_regx   VARCHAR(500),
  java_regx VARCHAR(500),
  mod_date  DATETIME,
  PRIMARY KEY (ename)
);
