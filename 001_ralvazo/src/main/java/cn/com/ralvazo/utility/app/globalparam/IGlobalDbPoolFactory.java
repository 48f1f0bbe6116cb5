/*
 * Supplies the shared pool GlobalDbUtil takes on its first initDbPool.
 */
package cn.com.ralvazo.utility.app.globalparam;

public interface IGlobalDbPoolFactory {
	IGlobalDbPool getGlobalDbPool();
}
