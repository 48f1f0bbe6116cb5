/*
 * Declares a class with no fields or methods, so its instances carry no data.
 */
package cn.com.ralvazo.utility.db.impl.pool.common;

public class RemoteCallableStatementResultVo {

}
