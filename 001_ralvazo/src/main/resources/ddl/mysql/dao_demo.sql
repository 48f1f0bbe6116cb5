-- MySQL / MariaDB schema of the DAO example tables (VOs in cn.com.ralvazo.utility.db.demo,
-- mapping in table_mapping.xml, settings in dao_config.xml, sqls in sql_config.xml),
-- and the sequence table with the nextval()/curval() functions that DbUtilMysqlImpl calls.
-- Run with: mysql -h127.0.0.1 -uralvazo -pralvazo ralvazo_test < dao_demo.sql
create table if not exists t_demo_dept (
  dept_id bigint not null,
  dept_code varchar(20) not null,
  dept_name varchar(100),
  create_date datetime,
  primary key (dept_id),
  unique key ak_demo_dept_code (dept_code)
) engine=InnoDB default charset=utf8;
create table if not exists t_demo_emp (
  emp_id bigint not null,
  dept_id bigint,
  emp_name varchar(100),
  salary decimal(12,2),
  state int,
  hire_date datetime,
  resume longtext,
  primary key (emp_id),
  key idx_demo_emp_name (emp_name),
  constraint fk_demo_emp_dept foreign key (dept_id) references t_demo_dept (dept_id)
) engine=InnoDB default charset=utf8;
create table if not exists t_demo_log (
  log_id bigint not null auto_increment,
  table_name varchar(50),
  op_type varchar(20),
  op_key varchar(100),
  log_date datetime,
  primary key (log_id)
) engine=InnoDB default charset=utf8;

-- Sequences: one row per sequence; nextval(name) adds increment_value and returns the new
-- value, curval(name) returns the current one; both return -1 for an unknown name.
create table if not exists t_sequence (
  seq_name varchar(64) not null,
  current_value bigint not null default 0,
  increment_value int not null default 1,
  primary key (seq_name)
) engine=InnoDB default charset=utf8;
drop function if exists `nextval`;
drop function if exists `curval`;
DELIMITER $$
create function `nextval`(p_seq_name varchar(64)) returns bigint
  modifies sql data
begin
  declare v bigint default -1;
  update t_sequence set current_value = current_value + increment_value where seq_name = p_seq_name;
  if row_count() = 0 then
    return -1;
  end if;
  select current_value into v from t_sequence where seq_name = p_seq_name;
  return v;
end $$
create function `curval`(p_seq_name varchar(64)) returns bigint
  reads sql data
begin
  declare v bigint default -1;
  select current_value into v from t_sequence where seq_name = p_seq_name;
  return v;
end $$
DELIMITER ;
