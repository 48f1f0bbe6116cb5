/*
 * Empty interface that declares no methods.
 */
package cn.com.ralvazo.utility.db.impl.dao.adapter;

public interface DbAdapter {
}
