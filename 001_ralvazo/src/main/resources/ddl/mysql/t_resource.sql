-- Multi-language texts read and added by AbstractResUtil subclasses: t_resource holds one row a text,
-- t_resource_detail its value per language and country.
CREATE TABLE IF NOT EXISTS t_resource (
  resource_name VARCHAR(235) NOT NULL,
  chinese_name  VARCHAR(255),
  update_date   DATETIME,
  PRIMARY KEY (resource_name)
);
CREATE TABLE IF NOT EXISTS t_resource_detail (
  resource_name  VARCHAR(235) NOT NULL,
  lang           VARCHAR(10)  NOT NULL,
  country        VARCHAR(10)  NOT NULL,
  resource_value VARCHAR(1000),
  skin           VARCHAR(10)  NOT NULL,
  update_date    DATETIME,
  PRIMARY KEY (resource_name, lang, country, skin)
);
