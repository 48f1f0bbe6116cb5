/*
 * Converts a property path's string value into an object for propertiesToObj.
 */
package cn.com.ralvazo.utility.app.globalparam;

public interface StringObjectBuilder {
	Object toObject(String path, String value) throws Exception;
}
