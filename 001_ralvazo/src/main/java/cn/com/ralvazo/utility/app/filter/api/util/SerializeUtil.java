/*
 * Round-trips an object through a byte array with standard Java serialization, and closes each
 * object stream in a finally block even when reading or writing throws.
 */
package cn.com.ralvazo.utility.app.filter.api.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java serialization of the values kept in redis as bytes; the object must be Serializable.
 */
public class SerializeUtil {

	/**
	 * 序列化对象为字节数组
	 */
	public static byte[] serialize(Object obj) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		try {
			oos.writeObject(obj);
			oos.flush();
		} finally {
			// Closing after the flush leaves the whole stream in baos, which toByteArray then
			// copies out.
			oos.close();
		}
		return baos.toByteArray();
	}

	/**
	 * 由字节数组反序列化对象
	 */
	public static Object unserialize(byte[] bytes) throws IOException, ClassNotFoundException {
		ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
		try {
			// The returned object is of whatever class the bytes describe, and the caller must
			// cast it; a class absent from the classpath raises ClassNotFoundException.
			return ois.readObject();
		} finally {
			ois.close();
		}
	}
}
