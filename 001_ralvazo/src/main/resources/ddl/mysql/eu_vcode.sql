-- Captcha tables read by VcodeCenter.init() (AppBeans.getVcodeCenter(), VcodeServlet) on the pool
-- "/<progname>/db/", progname from config/utility_cfg.xml (node /vcode_config/).
-- Global parameters (t_global_param) of the program:
--   /<progname>/db/               db_url, db_username, db_password
--   /<progname>/config/cookies/   domain, maxAge (seconds), encodeKey (DES key of the answer cookie)
--   /<progname>/config/file_url/  pubPath (images and JS, served by the web server), unPubPath (image
--                                 data), pubUrlRoot (URL of pubPath), md5Seed (image names),
--                                 servletRoot (URL of the VcodeServlet's folder, used by the JS)
-- eu_vcode_server_config: one enabled row (enable=1) per captcha type. ename names the characters
-- used, parts joined by "_" from lower, uppper, number (e.g. number, lower_number); java_class is the
-- IVcodeProducer (cn.com.ralvazo.utility.app.vcode.impl.producers.google.GoogleVcodeProducer), whose
-- create_config is the XML of GoogleVcodeConfigVo under the node google_vcode_config; create_count
-- images are made at start; intervals are milliseconds.
CREATE TABLE IF NOT EXISTS eu_vcode_server_config (
  ename                      VARCHAR(100)  NOT NULL,
  description                VARCHAR(500),
  enable                     INT           NOT NULL DEFAULT 1,
  visiable                   INT           NOT NULL DEFAULT 1,
  java_class                 VARCHAR(200)  NOT NULL,
  java_class_param           VARCHAR(500),
  create_config              TEXT,
  use_count                  INT           NOT NULL DEFAULT 100,
  safe_use_inteval           BIGINT        NOT NULL DEFAULT 0,
  vcode_use_utilization_rate INT           NOT NULL DEFAULT 80,
  min_recreate_interval      BIGINT        NOT NULL DEFAULT 60000,
  max_recreate_interval      BIGINT        NOT NULL DEFAULT 3600000,
  js_filename                VARCHAR(200)  NOT NULL,
  create_count               INT           NOT NULL DEFAULT 10,
  mod_date                   DATETIME,
  PRIMARY KEY (ename)
);

-- eu_vcode_prog: which captcha types (ename) each program uses, highest list_order first.
CREATE TABLE IF NOT EXISTS eu_vcode_prog (
  ename      VARCHAR(100) NOT NULL,
  progname   VARCHAR(200) NOT NULL,
  list_order BIGINT       NOT NULL DEFAULT 0,
  PRIMARY KEY (ename, progname)
);
