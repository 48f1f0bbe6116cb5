/*
 * Names of the XML elements and attributes used in the DAO configuration files, in three groups.
 * The first is the SQL file (root, other-files, file, sqls, sql, namespace, id). The second is the
 * table-structure file (tables, table, columns, aks, fks, indexs, and property attributes such as
 * type, pri, precision, scale, can_null and def_value, with "true" as the true value). The third
 * is the Hibernate configuration and mapping files. Several groups share the same text, such as
 * "other-files", "file", "class", "name", "type" and "id". The fields are public static but not
 * final, so any code can reassign one and every later reader sees the new value.
 */
package cn.com.ralvazo.utility.db.impl.dao.common;

/**
 * <pre>
 *      Dao所有的配置xml文件的常用配置名称
 * </pre>
 */
public class DaoConfigXmlConst {
	/**
	 * sql配置文件的根名
	 */
	public static String SQL_CONFIG_XML_ROOT_NAME = "sql-configuratioin";
	/**
	 * sql配置中其他配置文件
	 */
	public static String SQL_CONFIG_OTHER_FILES = "other-files";
	/**
	 * sql配置中的配置文件
	 */
	public static String SQL_CONFIG_FILE = "file";
	/**
	 * sql配置中sqls节点
	 */
	public static String SQL_CONFIG_SQLS = "sqls";
	/**
	 * sql配置中sql节点
	 */
	public static String SQL_CONFIG_SQL = "sql";
	/**
	 * sql配置中namespace属性
	 */
	public static String SQL_CONFIG_NAMESPACE = "namespace";
	/**
	 * sql配置中id属性
	 */
	public static String SQL_CONFIG_ID = "id";
	// ---------------------------------------------------------------
	/**
	 * 表结构配置根名
	 */
	public static String ALL_IN_ONE_ROOT_NAME = "ralvazo-configuratioin";
	/**
	 * 表结构配置的其他配置文件
	 */
	public static String ALL_IN_ONE_OTHER_FILES = "other-files";
	/**
	 * 表结构配置的表结构文件
	 */
	public static String ALL_IN_ONE_FILE = "file";
	/**
	 * 表结构配置文件内为“tables”节点
	 */
	public static String ALL_IN_ONE_TABLES = "tables";
	/**
	 * 表结构配置文件内的表节点
	 */
	public static String ALL_IN_ONE_TABLE = "table";
	/**
	 * 表信息中的class属性
	 */
	public static String ALL_IN_ONE_CLASS = "class";
	/**
	 * 表信息中的tablename属性
	 */
	public static String ALL_IN_ONE_TABLENAME = "tablename";
	/**
	 * 表信息中的columns节点名
	 */
	public static String ALL_IN_ONE_COLUMNS = "columns";
	/**
	 * 表信息中的columns节点的子columns
	 */
	public static String ALL_IN_ONE_COLUMN = "column";
	/**
	 * 表信息中的aks节点
	 */
	public static String ALL_IN_ONE_AKS = "aks";
	/**
	 * 表信息中的aks节点下的ak节点
	 */
	public static String ALL_IN_ONE_AK = "ak";
	/**
	 * 表信息中的ak下的ak_name节点
	 */
	public static String ALL_IN_ONE_AK_NAME = "ak_name";
	/**
	 * 表信息中的fks节点
	 */
	public static String ALL_IN_ONE_FKS = "fks";
	/**
	 * 表信息中的fk节点
	 */
	public static String ALL_IN_ONE_FK = "fk";
	/**
	 * 表信息中的fk_name节点
	 */
	public static String ALL_IN_ONE_FK_NAME = "fk_name";
	/**
	 * 表信息中的fk下的delete-constraint节点
	 */
	public static String ALL_IN_ONE_FK_DELETE_CONSTRAINT = "delete-constraint";
	/**
	 * 表信息中的fk下的parent-tablename节点
	 */
	public static String ALL_IN_ONE_FK_PARENT_TABLENAME = "parent-tablename";
	/**
	 * 表信息中的fk下的child-columns节点
	 */
	public static String ALL_IN_ONE_FK_CHILD_COLUMNS = "child-columns";
	/**
	 * 表信息中的fk下的parent-columns节点
	 */
	public static String ALL_IN_ONE_FK_PARENT_COLUMNS = "parent-columns";
	/**
	 * 表信息中的indexs节点
	 */
	public static String ALL_IN_ONE_INDEXS = "indexs";
	/**
	 * 表信息中indexs的子元素index
	 */
	public static String ALL_IN_ONE_INDEX = "index";
	/**
	 * 表信息中其他的属性节点名称为name
	 */
	public static String ALL_IN_ONE_NAME = "name";
	/**
	 * 表信息中的property节点
	 */
	public static String ALL_IN_ONE_PROPERTY = "property";
	/**
	 * 表信息中的property节点的type属性
	 */
	public static String ALL_IN_ONE_TYPE = "type";
	/**
	 * 表信息中property节点的pri属性
	 */
	public static String ALL_IN_ONE_PRI = "pri";
	/**
	 * 表信息中property节点的precision属性
	 */
	public static String ALL_IN_ONE_PRECISION = "precision";
	/**
	 * 表信息中property节点的scale属性
	 */
	public static String ALL_IN_ONE_SCALE = "scale";
	/**
	 * 表信息中属性节点的 为true的值
	 */
	public static String ALL_IN_ONE_TRUE = "true";
	/**
	 * 属性节点的的can_null属性
	 */
	public static String ALL_IN_ONE_CAN_NULL = "can_null";
	/**
	 * 属性节点的的def_value属性
	 */
	public static String ALL_IN_ONE_DEF_VALUE = "def_value";
	// ---------------------------------------------------------------
	/**
	 * hibernate配置文件的根名
	 */
	public static String HIBERNATE_XML_ROOT_NAME = "hibernate-configuration";
	/**
	 * Carries the same text as HIBERNATE_SESSION_FACTORY, "session-factory", so either constant
	 * names the same element under the Hibernate root.
	 */
	public static String HIBERNATE_XML_2_NAME = "session-factory";
	/**
	 * hibernate配置文件中的session-factory节点
	 */
	public static String HIBERNATE_SESSION_FACTORY = "session-factory";
	/**
	 * hibernate配置文件中session-factory的子元素mapping
	 */
	public static String HIBERNATE_MAPPING = "mapping";
	/**
	 * hibernate配置文件中mapping元素的resource属性
	 */
	public static String HIBERNATE_RESOURCE = "resource";
	/**
	 * hibernate配置文件中class元素
	 */
	public static String HIBERNATE_CLASS = "class";
	/**
	 * hibernate配置文件中的class元素的name属性
	 */
	public static String HIBERNATE_NAME = "name";
	/**
	 * 表名
	 */
	public static String HIBERNATE_TABLE = "table";
	/**
	 * hibernate配置文件中的class元素子property元素的type属性
	 */
	public static String HIBERNATE_TYPE = "type";
	/**
	 * hibernate配置文件中的class元素子property元素的column属性
	 */
	public static String HIBERNATE_COLUMN = "column";
	/**
	 * 主键
	 */
	public static String HIBERNATE_ID = "id";
	
}
