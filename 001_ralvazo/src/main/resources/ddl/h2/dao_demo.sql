-- H2 1.4 schema of the DAO example tables (VOs in cn.com.ralvazo.utility.db.demo,
-- mapping in table_mapping.xml, settings in dao_config.xml, sqls in sql_config.xml).
create table if not exists t_demo_dept (
  dept_id bigint not null,
  dept_code varchar(20) not null,
  dept_name varchar(100),
  create_date datetime,
  primary key (dept_id),
  constraint ak_demo_dept_code unique (dept_code)
);
create table if not exists t_demo_emp (
  emp_id bigint not null,
  dept_id bigint,
  emp_name varchar(100),
  salary decimal(12,2),
  state int,
  hire_date datetime,
  resume clob,
  primary key (emp_id),
  constraint fk_demo_emp_dept foreign key (dept_id) references t_demo_dept (dept_id)
);
create index if not exists idx_demo_emp_name on t_demo_emp (emp_name);
create table if not exists t_demo_log (
  log_id bigint auto_increment not null,
  table_name varchar(50),
  op_type varchar(20),
  op_key varchar(100),
  log_date datetime,
  primary key (log_id)
);
