-- Global parameters read by GlobalParamUtil (AppBeans.getGlobalUtil()), one row per program and parameter.
CREATE TABLE IF NOT EXISTS t_global_param (
  prog_name   VARCHAR(200)  NOT NULL,
  param_name  VARCHAR(200)  NOT NULL,
  param_value VARCHAR(4000),
  param_mark  VARCHAR(500),
  PRIMARY KEY (prog_name, param_name)
);
