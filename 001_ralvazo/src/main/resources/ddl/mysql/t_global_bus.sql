-- The message bus tables read by BusCenterImpl (AppBeans.getBusCenter()) and AmqBusCenterImpl.
-- t_global_bus: one row per bus. ip, user_name and pass_word hold global-parameter names (t_global_param
-- of the program given to init); port, table_size (bytes) and table_max_record hold values.
-- bus_type: inner (in-process), anything else the MongoDB/Redis bus.
CREATE TABLE IF NOT EXISTS t_global_bus (
  bus_id           VARCHAR(100) NOT NULL,
  bus_name         VARCHAR(200),
  bus_type         VARCHAR(50),
  url              VARCHAR(500),
  ip               VARCHAR(200),
  port             INT,
  user_name        VARCHAR(200),
  pass_word        VARCHAR(200),
  table_size       BIGINT,
  table_max_record INT,
  bus_enable       INT,
  mod_date         DATETIME,
  consumer_count   INT,
  jmx_service_url  VARCHAR(500),
  jmx_object_name  VARCHAR(500),
  PRIMARY KEY (bus_id)
);

-- Which buses a program (the progId given to init) uses.
CREATE TABLE IF NOT EXISTS t_global_bus_bind_prog (
  prog_id VARCHAR(100) NOT NULL,
  bus_id  VARCHAR(100) NOT NULL,
  PRIMARY KEY (prog_id, bus_id)
);

-- The listeners: class_name names an AbstractBusListener subclass.
CREATE TABLE IF NOT EXISTS t_global_bus_listener (
  listener_id     VARCHAR(200) NOT NULL,
  class_name      VARCHAR(500),
  listener_enable INT,
  mod_date        DATETIME,
  PRIMARY KEY (listener_id)
);

-- Which listeners a bus delivers to: every enabled listener whose id starts with listener_id_mask.
CREATE TABLE IF NOT EXISTS t_global_bus_listener_bind_bus (
  bus_id           VARCHAR(100) NOT NULL,
  listener_id_mask VARCHAR(200) NOT NULL,
  list_order       INT,
  bind_date        DATETIME,
  PRIMARY KEY (bus_id, listener_id_mask)
);
