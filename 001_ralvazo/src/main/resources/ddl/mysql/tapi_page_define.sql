-- API pages guarded by ApiFilter, read by Beans.ralvazoSessionUtil.init(conn) ("select * from
-- tapi_page_define order by page_id"). The page is the request's servlet path:
--   match_pattern  equals (page_name = path) or contains (path contains page_name; the last such row wins)
--   check_access   1: the checks below run; 0: the page is open (a session is still made)
--   check_login    1: the caller's session (parameter ralvazoSessionId) must be logged in
--   check_param    1: parameter check_sum must be the check sum of check_fields (";" separated, "*" all
--                  parameters) minus uncheck_fields, sorted by name when fields_order is not empty,
--                  and the session's seed (AppBeans.checkSumCenter().getCheckSum)
--   time_step, access_frequency  at most access_frequency + 1 calls per session in each time_step
--                  milliseconds (time_step 0: no limit)
CREATE TABLE IF NOT EXISTS tapi_page_define (
  page_id          INT           NOT NULL,
  page_name        VARCHAR(100)  NOT NULL,
  match_pattern    VARCHAR(40)   NOT NULL DEFAULT 'equals',
  check_access     INT           NOT NULL DEFAULT 1,
  check_login      INT           NOT NULL DEFAULT 0,
  check_param      INT           NOT NULL DEFAULT 0,
  check_fields     VARCHAR(4000),
  uncheck_fields   VARCHAR(4000),
  fields_order     VARCHAR(200),
  time_step        BIGINT        NOT NULL DEFAULT 0,
  access_frequency INT           NOT NULL DEFAULT 0,
  PRIMARY KEY (page_id)
);
