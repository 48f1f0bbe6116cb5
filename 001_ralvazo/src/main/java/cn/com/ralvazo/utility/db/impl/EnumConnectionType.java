/*
 * Lists the database connection types that the db utility code tells apart.
 */
package cn.com.ralvazo.utility.db.impl;

public enum EnumConnectionType {
	oracle, mysql, h2,ralvazo_bus_remote
}
