-- Schema of check.db3 (SQLite), the data of the program check (CheckProgListener, CheckHelper),
-- looked up on the classpath. Its maker fills it and signs it with the maker's private key:
-- t_sys_param holds remote_server_address, check_key, check_interval (ms), prog_name, prog_id,
-- client_name, client_id, db_prog_name and the signed digests system_check_sum_sys_param,
-- system_check_sum_check_list and system_check_sum_check_list_detai (hex, RSA).
CREATE TABLE IF NOT EXISTS t_sys_param (
  param_name  VARCHAR(100) NOT NULL PRIMARY KEY,
  param_value VARCHAR(4000)
);
-- the paths to check (check_type 1) or to leave out (0); match_pattern start_with, eq or end_with
CREATE TABLE IF NOT EXISTS t_check_list (
  path_file_name VARCHAR(1000) NOT NULL PRIMARY KEY,
  check_type     INT           NOT NULL,
  match_pattern  VARCHAR(20)   NOT NULL
);
-- the MD5 of each checked file, by path relative to the web application ("/WEB-INF/web.xml")
CREATE TABLE IF NOT EXISTS t_check_list_detail (
  path_file_name VARCHAR(1000) NOT NULL PRIMARY KEY,
  check_sum      VARCHAR(64)
);
-- items fingerprinted at start: check_type 'file' (a path relative to the web application) or
-- 'sql' (a query, stored signed)
CREATE TABLE IF NOT EXISTS t_check_item (
  check_type      VARCHAR(10)   NOT NULL,
  check_item_name VARCHAR(4000) NOT NULL
);
