/*
 * Holds, as public static fields, the element and attribute names read from the DAO and cache XML
 * configuration, the separators used to build cache keys, and a size for the result-set metadata
 * cache. Java runs the field initialisers in text order and only then the static block. So
 * Beans.configUtil.setAllStaticFiledName is handed the class with every declared default already
 * in place. The main method is a separate entry point that passes the class to
 * saveToFileAllStaticFiledName.
 */
package cn.com.ralvazo.utility.db.config;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.annotations.Comment;

public class ConfigDaoCacheConst {

	@Comment(cname = "vocache.xml的文件名")
	public static String CONFIG_FILENAME = "dao_config.xml";
	@Comment(cname = "cache_dao_config.xml的文件名")
	public static String CONFIG_CACHE_FILENAME = "cache_dao_config.xml";

	@Comment(cname = "递归节点名")
	public static String CONFIG_INHERIT_ELEMENT = "voInherited";

	@Comment(cname = "vo节点名")
	public static String CONFIG_RELATION_ELEMENT = "voRelationCache";

	@Comment(cname = "vo源表名")
	public static String RELATION_SRC_TABLE_NAME = "srcTableName";

	@Comment(cname = "附加表名")
	public static String RELATION_ATT_TABLE_NAME = "targetTableName";

	@Comment(cname = "源字段名")
	public static String RELATION_SRC_FIELD = "srcFieldName";

	@Comment(cname = "附加表对应字段名")
	public static String RELATION_ATT_FIELD = "targetFieldName";

	@Comment(cname = "方法名")
	public static String RELATION_METHODNAME = "methodName";

	@Comment(cname = "排序")
	public static String RELATION_SORT = "sort";

	@Comment(cname = "返回类型")
	public static String RELATION_RETURN_TYPE = "relationCacheReturnType";

	@Comment(cname = "是否有缓存的方法")
	public static String RELATION_HAS_CACHE_METHOD = "hasCacheMethod";

	@Comment(cname = "返回map时的key值")
	public static String RELATION_KEY_FIELD = "key_field";

	/**
	 * Holds the same string as RELATION_SRC_TABLE_NAME, as INHERIT_METHOD_NAME does with
	 * RELATION_METHODNAME; since they are separate fields, each pair can diverge if one side is
	 * reassigned while its twin keeps the default.
	 */
	@Comment(cname = "递归源表名")
	public static String INHERIT_SRC_TABLE_NAME = "srcTableName";

	@Comment(cname = "递归类")
	public static String INHERIT_ITERATOR = "iterator";

	@Comment(cname = "验证类")
	public static String INHERIT_VALUE_VALIDATOR = "valueValidator";

	@Comment(cname = "字段名")
	public static String INHERIT_FIELD_NAME = "fieldName";

	@Comment(cname = "方法名")
	public static String INHERIT_METHOD_NAME = "methodName";

	@Comment(cname = "get方法名")
	public static String INHERIT_GET_MAP_METHOD = "getMapMethod";

	@Comment(cname = "key值")
	public static String INHERIT_KEY = "key";

	/**
	 * This and CACHE_CONFIG_ROOT are final with constant initialisers, so Java inlines them into
	 * any class that reads them; changing either means recompiling those readers, and neither can
	 * be reassigned after initialisation.
	 */
	@Comment(cname = "生成cache Key 的分隔符")
	public static final String CACHE_KEY_DELIMTER = "#";
	@Comment(cname = "cache 配置xml文件的根")
	public static final String CACHE_CONFIG_ROOT = "root";

	/**
	 * By its label, this joins the parts of a multi-column key held as Object[]. It contains
	 * CACHE_KEY_DELIMTER, so for parts 7 and 9 the text 7#%@#9 would also split on a bare # into
	 * 7, %@ and 9.
	 */
	@Comment(cname = "cache中多主键的objec[]做key,中间的分隔符")
	public static String CACHE_KEY_SEP = "#%@#";

	@Comment(cname = "dao_config中tables")
	public static String TABLE_CONFIG_TABLES = "tables";

	@Comment(cname = "dao_config中table")
	public static String TABLE_CONFIG_TABLE = "table";

	@Comment(cname = "dao_config中tablename")
	public static String TABLE_CONFIG_TABLENAME = "tablename";

	@Comment(cname = "dao_config中fkChecker")
	public static String TABLE_CONFIG_FKCHECKER = "fkChecker";

	@Comment(cname = "dao_config中columns")
	public static String TABLE_CONFIG_COLUMNS = "columns";

	@Comment(cname = "dao_config中column")
	public static String TABLE_CONFIG_COLUMN = "column";

	@Comment(cname = "dao_config中name")
	public static String TABLE_CONFIG_COLUMNS_NAME = "name";

	@Comment(cname = "dao_config中autoTruncate")
	public static String TABLE_CONFIG_COLUMNS_AUTOTRUNCATE = "autoTruncate";

	@Comment(cname = "dao_config中defaultValue")
	public static String TABLE_CONFIG_COLUMNS_DEFAULTVALUE = "defaultValue";

	@Comment(cname = "dao_config中defaultValueClass")
	public static String TABLE_CONFIG_COLUMNS_DEFAULTVALUECALSS = "defaultValueClass";

	@Comment(cname = "dao_config中defaultValueClassParam")
	public static String TABLE_CONFIG_COLUMNS_DEFAULTVALUECLASSPARAM = "defaultValueClassParam";

	@Comment(cname = "dao_config中trigers")
	public static String TABLE_CONFIG_TRIGERS = "trigers";

	@Comment(cname = "dao_config中before")
	public static String TABLE_CONFIG_BEFORE = "before";

	@Comment(cname = "dao_config中after")
	public static String TABLE_CONFIG_AFTER = "after";

	@Comment(cname = "dao_config中allTriger")
	public static String TABLE_CONFIG_ALLTRIGER = "allTriger";

	@Comment(cname = "dao_config中insertTrigger")
	public static String TABLE_CONFIG_INSERTTRIGGER = "insertTrigger";
	
	@Comment(cname = "dao_config中updateTrigger")
	public static String TABLE_CONFIG_UPDATETRIGGER = "updateTrigger";
	
	@Comment(cname = "dao_config中deleteTrigger")
	public static String TABLE_CONFIG_DELETETRIGGER = "deleteTrigger";
	
	@Comment(cname = "dao_config中item")
	public static String TABLE_CONFIG_ALLTRIGER_ITEM = "item";

	@Comment(cname = "dao_config中className")
	public static String TABLE_CONFIG_ALLTRIGER_ITEM_CLASSNAME = "className";

	@Comment(cname = "dao_config中checkConditions")
	public static String TABLE_CONFIG_CHECKCONDITIONS = "checkConditions";

	@Comment(cname = "dao_config中condition")
	public static String TABLE_CONFIG_CONDITION = "condition";

	@Comment(cname = "dao_config中after_commit")
	public static String TABLE_CONFIG_AFTER_COMMIT = "afterCommit";
	
	
	@Comment(cname = "dao_config中dao_config节点")
	public static String TABLE_CONFIG = "tableConfig";
	
	@Comment(cname = "dao_config中defaultMaxResultSet节点")
	public static String TABLE_CONFIG_DEFAULT_MAX_RESULTSET = "defaultMaxResultSet";
	
	@Comment(cname = "dao_config中maxResultSet节点")
	public static String TABLE_CONFIG_MAX_RESULTSET = "maxResultSet";
	
	
	@Comment(cname = "dao_config中memoryDbEnable节点")
	public static String MEMORY_DB_ENABLE = "memoryDbEnable";
	
	@Comment(cname = "dao_config中useMemoryDb节点")
	public static String USE_MEMORY_DB = "useMemoryDb";
	
	@Comment(cname = "dao_config中checkFkOnDeleteEnable节点")
	public static String CHECK_FK_ON_DELETE_ENABLE = "checkFkOnDeleteEnable";
	
	@Comment(cname = "dao_config中checkSqlEnable节点")
	public static String CHECK_SQL_ENABLE = "checkSqlEnable";
	
	
	
	@Comment(cname = "dao_config中sqlChecker")
	public static String TABLE_CONFIG_SQLCHECKER = "sqlChecker";
	@Comment(cname = "dao_config中update")
	public static String TABLE_CONFIG_SQLCHECKER_UPDATE = "update";
	
	@Comment(cname = "dao_config中delete")
	public static String TABLE_CONFIG_SQLCHECKER_DELETE = "delete";
	
	@Comment(cname = "dao_config中checkPkEqEnable")
	public static String TABLE_CONFIG_SQLCHECKER_CHECK_PK = "checkPkEqEnable";
	
	@Comment(cname = "dao_config中mustUseColumns")
	public static String TABLE_CONFIG_SQLCHECKER_MUST_USE_COLUMNS = "mustUseColumns";
	
	/**
	 * Shares the value column with TABLE_CONFIG_COLUMN, and the next field shares name with
	 * TABLE_CONFIG_COLUMNS_NAME; each is its own field, so reassigning one leaves its twin
	 * unchanged.
	 */
	@Comment(cname = "dao_config中column")
	public static String TABLE_CONFIG_SQLCHECKER_COLUMN = "column";
	
	@Comment(cname = "dao_config中name")
	public static String TABLE_CONFIG_SQLCHECKER_NAME = "name";
	
	@Comment(cname = "dao_config中operType")
	public static String TABLE_CONFIG_SQLCHECKER_OPERTYPE = "operType";
	

	/**
	 * This is a count rather than a node name, and it is the only int here; the static block reads
	 * it only after the configuration call, so it sees any value set there.
	 */
	@Comment(cname = "resultset的meta data cache的最大数")
	public static int MAX_META_DATA_CACHE_SIZE = 5000;
	
	@Comment(cname = "dao_config中useuseSqlChecker节点")
	public static String USE_SQL_CHECKER = "useSqlChecker";
	
	static {
		// If the call fails partway, the fields it has not yet reassigned still hold the declared
		// defaults.
		try {
			Beans.configUtil.setAllStaticFiledName(ConfigDaoCacheConst.class);
			if (MAX_META_DATA_CACHE_SIZE < 100) {
				System.out.println();
			}
		} catch (Exception e) {
			// The exception is printed instead of rethrown, which keeps class initialisation from
			// failing; a failure there would surface as ExceptionInInitializerError on the first
			// use of any field.
			e.printStackTrace();
		}
	}

	/**
	 * Calling this static method first initialises the class, so the static block has already run
	 * before the fields are saved to the fixed output directory.
	 */
	public static void main(String[] args) throws Exception {
		Beans.configUtil.saveToFileAllStaticFiledName(ConfigDaoCacheConst.class,
				"E:\\work2014\\eclipse\\enorth-utility\\src\\test\\resources");
	}

}
