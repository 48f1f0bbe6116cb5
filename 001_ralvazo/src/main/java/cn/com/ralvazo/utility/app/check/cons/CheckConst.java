/*
 * Gathers the constants of the check module. These include a SQLite JDBC URL prefix, table names
 * such as t_sys_param and t_check_list, and parameter key names. They also include one-character
 * separators, match-pattern strings, and numeric result codes. Two enums sit beside the strings
 * and codes. Nothing here runs logic.
 */
package cn.com.ralvazo.utility.app.check.cons;

public class CheckConst {

	/**
	 * Prepending this to a database file path gives a SQLite JDBC URL.
	 */
	public final static String SQLITEDB_STRING = "jdbc:sqlite:";
	public final static String T_SYS_PARAM_CHECK_HOME = "check_home";
	public final static String T_SYS_PARAM_REMOTE_SERVER_ADDRESS = "remote_server_address";
	public final static String T_SYS_PARAM_CHECK_KEY = "check_key";
	public final static String T_SYS_PARAM_CHECK_INTERVAL = "check_interval";
	public final static String T_SYS_PARAM_PROG_NAME = "prog_name";
	public final static String T_SYS_PARAM_PROG_ID = "prog_id";
	public final static String T_SYS_PARAM_CLIENT_NAME = "client_name";
	public final static String T_SYS_PARAM_CLIENT_ID = "client_id";
	public final static String T_SYS_PARAM_DB_PROG_NAME = "db_prog_name";
	
	public final static String T_SYS_PARAM_CHECK_ITEM_ADDRESS = "check_item_address";
	/**
	 * Although prefixed like the key names, these two hold the delimiters ";" and "#" rather than
	 * names.
	 */
	public final static String T_SYS_PARAM_CHECK_SUM_SEPARATOR = ";";
	public final static String T_SYS_PARAM_CHECK_SUM_SEPARATOR2 = "#";
	public final static String T_SYS_PARAM_SYSTEM_CHECK_SUM_CHECK_LIST_DETAI = "system_check_sum_check_list_detai";
	public final static String T_SYS_PARAM_SYSTEM_CHECK_SUM_CHECK_LIST = "system_check_sum_check_list";
	public final static String T_SYS_PARAM_SYSTEM_CHECK_SUM_SYS_PARAM = "system_check_sum_sys_param";
	public final static String T_SYS_PARAM_NO_CHECK_SUM = "system_check_sum";
	public final static String T_SYS_PARAM = "t_sys_param";
	public final static String T_CHECK_LIST = "t_check_list";
	public final static String T_CHECK_LIST_DETAIL = "t_check_list_detail";
	public final static String T_CHECK_ITEM = "t_check_item";
	public final static String CHECK_TYPE = "check_type";
	/**
	 * The two check_type values are 1 and 0.
	 */
	public final static int CHECK_TYPE_CHECK = 1;
	public final static int CHECK_TYPE_NO_CHECK = 0;
	/**
	 * Each string equals the name of a matchPattern constant, so
	 * matchPattern.valueOf(MATCH_PATTERN_EQ) returns eq. Renaming either side breaks that lookup.
	 */
	public final static String MATCH_PATTERN_START_WITH="start_with";
	public final static String MATCH_PATTERN_EQ="eq";
	public final static String MATCH_PATTERN_END_WITH="end_with";
	
	public static String KEY_FILE = "c:/1.txt";
	
	public static String pubStr="008e3a2947889655704e86129c7016bb3e3231d335209de714b2bd3aecb59bc3a0c10939ea71d8251ae5809ea5b2fdde79ccb0b47622d1573edab76b37fb1f3c7171b59bcd1f998c7e384c691c3bab0f2e0fd5fc2af96aef1b7a3e62e92f0a758245a0d66cd8818f22e43e14a9ae2ba0a4edbfa2e4f6c81a41d5b595fc9423f42b419965519351e819832abe68765e8f8b5bc2f30bcf638144995efead4dfd1ac9ce5d81527cd2b0138f9343f2b5300a9d8b64d1bb5612a03e8c46d4b62f904a08796f03278832ae3b40b1cb99b165685fbc5955999f0bd82b840432b66baeb943d4fb3ff9ee2d1cfcfabd572652a7e7e0f52a49826055705041d942595ccac115/010001";
	
	/**
	 * The errors run from -1 to -4, with NORMAL as 1. checkResult has no field tying its constants
	 * to these numbers, and its ordinals 0 to 3 do not equal them.
	 */
	public final static int CHECK_SUM_ERROR_SYS_PARAM = -1;
	public final static int CHECK_SUM_ERROR_CHECK_LIST = -2;
	public final static int CHECK_SUM_ERROR_CHECK_LIST_DETAI = -3;
	public final static int CHECK_ERROR_CHECK_LIST_DETAI = -4;
	public final static int NORMAL = 1;
	
	public enum matchPattern{
		start_with,
		eq, 
		end_with;
	}
	
	public enum checkResult{
		sys_param_error,
		check_list_error,
		check_list_detai_error,
		normal;
	}
}
