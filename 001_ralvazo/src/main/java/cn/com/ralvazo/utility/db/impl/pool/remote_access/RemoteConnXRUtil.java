/*
 * Encodes and decodes the messages that carry ConnectionX method calls across the application bus.
 * A sender records a method's name, its parameter type names, handle ids, argument values and
 * set-value list in a map, writes it as XML under "root_sender" and Base64-encodes the UTF-8
 * bytes. The receiver reverses those steps, resolves each type name to a Class and looks up the
 * matching public Method on a given class. Replies travel back as Base64 XML under
 * "root_listener". senderResolveResult sends a request with echo to the bus and program parsed
 * from a colon-separated URL, then unwraps the reply. Connection info itself travels as JSON.
 */
package cn.com.ralvazo.utility.db.impl.pool.remote_access;

import cn.com.ralvazo.utility.AppBeans;
import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.bus.amqimpl.domain.BusReceiverInfoVo;
import cn.com.ralvazo.utility.db.config.ConfigDbPool;
import cn.com.ralvazo.utility.db.impl.pool.common.BusRemoteConnXRInfoVo;
import cn.com.ralvazo.utility.db.impl.pool.common.RemoteMethodParamVo;
import cn.com.ralvazo.utility.db.impl.pool.common.RemotePreStatmentSetValueVo;
import cn.com.ralvazo.utility.db.impl.pool.connx.ConnectionX;
import cn.com.ralvazo.utility.file.XmlConfig;

import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoteConnXRUtil {

	/**
	 * Class.forName cannot resolve primitive names, so these five are looked up here first; any
	 * other primitive name, such as "short", falls through to Class.forName and throws
	 * ClassNotFoundException.
	 */
	private static Map<String, Class> baseTypeMap = new HashMap<String, Class>();
	static {
		baseTypeMap.put("int", int.class);
		baseTypeMap.put("long", long.class);
		baseTypeMap.put("double", double.class);
		baseTypeMap.put("boolean", boolean.class);
		baseTypeMap.put("float", float.class);
	}

	/**
	 * 获取对应的方法
	 * @param name
	 * @param param
	 * @return
	 */
	public static Method getMethod(String name, Class... param) {
		try {
			// getMethod finds only public methods, inherited ones included; the checked exceptions
			// are wrapped so callers need no throws clause.
			return ConnectionX.class.getMethod(name, param);
		} catch (NoSuchMethodException | SecurityException e) {

			throw new RuntimeException(e);
		}
	}

	/**
	 * 获取远程数据中心的信息
	 * @param url
	 * @return
	 * @throws SQLException
	 */
	public static BusRemoteConnXRInfoVo getBusRemoteConnXRInfo(String url) throws SQLException {
		BusRemoteConnXRInfoVo result = new BusRemoteConnXRInfoVo();
		String temp = url.trim();

		// The URL must split into exactly four parts, and the first is ignored;
		// "x:prog1:bus2:poolA" gives progId prog1, targetBusId bus2 and poolName poolA. Trailing
		// empty parts are dropped by split, so "x:prog1:bus2:" yields three parts and is rejected.
		String[] params = temp.split(":");
		if (params.length == 4) {
			result.setProgId(params[1]);
			result.setTargetBusId(params[2]);
			result.setPoolName(params[3]);
		} else {
			throw new SQLException("BusRemote dbUrl is  error format.");
		}

		return result;
	}

	/**
	 * 获取对应的类
	 * @param classType
	 * @return
	 * @throws ClassNotFoundException
	 */
	public static Class string2Class(String classType) throws ClassNotFoundException{
		// Primitive names come from the map; anything else must be a fully qualified name such as
		// "java.lang.String".
		Class clazz = baseTypeMap.get(classType);
		if(clazz == null)
			clazz = Class.forName(classType);
		return clazz;
	}

	/**
	 * 为ConnInfo做序列化数据
	 * @param connInfo
	 * @return
	 * @throws Exception
	 */
	public static String senderGetConnectionSerialize(
			BusRemoteConnXRInfoVo connInfo) throws Exception {
		String data = Beans.jsonUtil.objectToJson(connInfo);
		return data;
	}

	/**
	 * 解析来自sender发送过来的数据,将数据转换成connInfo对象
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public static BusRemoteConnXRInfoVo listenerGetConnectionUnSerializ(
			Object data) throws Exception {
		// String.valueOf accepts any payload object, turning null into the text "null" before JSON
		// parsing.
		BusRemoteConnXRInfoVo connInfo = Beans.jsonUtil.jsonToObject(
				String.valueOf(data), BusRemoteConnXRInfoVo.class);
		return connInfo;
	}

	/**
	 * 序列化数据
	 * @param method
	 * @param values
	 * @return
	 * @throws Exception
	 */
	public static String senderAccessVoSerialize(long connXRId,long preparedStatementXRId, long statementXRId, long resultSetXRId,
			Method method, List<RemotePreStatmentSetValueVo> setValueVoList, Object... values) throws Exception {
		Map<String, Object> data = new HashMap<String, Object>();
		// Parameter types are sent by name so the receiver can pick the same overload; a method
		// with any array parameter, such as one taking byte[], aborts with an exception before
		// anything is built.
		Class<?>[] paramTypes = method.getParameterTypes();
		List<String> pClassName = new ArrayList<String>();
		for (Class<?> paramType : paramTypes) {
			if (paramType.isArray())
				throw new Exception(String.format("can not serialize method name=%s ,param class=%s", method.getName(),
						paramType.getName()));
			pClassName.add(paramType.getName());
		}
        // All four ids are always written; the receiver falls back to -1 only when a key is
        // missing.
        data.put("connXRId",connXRId);
        data.put("preparedStatementXRId",preparedStatementXRId);
        data.put("statementXRId",statementXRId);
        data.put("resultSetXRId",resultSetXRId);
		data.put("methodName", method.getName());
		data.put("paramClassName", pClassName);
		List<Object> valuesList = new ArrayList<Object>();
		// Values keep their call order, and their count is not checked against the parameter
		// types.
		if(values.length > 0){
			for (Object obj : values) {
				valuesList.add(obj);
			}
		}

		data.put("paramValues", valuesList);
		data.put("setValueVoList",setValueVoList);

		// The root name "root_sender" must match the "/root_sender" path that
		// listenerAccessVoUnserialize reads.
		String xmlStr = Beans.xmlUtil.objectToXml("root_sender", data, new XmlConfig());
		return String.valueOf(Beans.base64.encode(xmlStr.getBytes("UTF-8")));
	}

	/**
	 * 将数据进行去序列化
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public static Object listenerGetSenderInfo(Object data) throws Exception {
		// The payload must be a byte[], or the cast throws ClassCastException; its "/root" node is
		// what ConnectionListener passes on.
		data = Beans.xmlUtil.xmlToObject((byte[]) data,"/root");
		return data;
	}

	/**
	 * 将数据转换成对象
	 * @param content
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public static RemoteMethodParamVo listenerAccessVoUnserialize(Class<?> clazz, String content) throws Exception {
		// Reverses senderAccessVoSerialize: Base64 decode, UTF-8 text, then parse at
		// "/root_sender".
		byte[] resultStr = Beans.base64.decode(String.valueOf(content).toCharArray());
		Map data= null;
		try {
			data = (Map) Beans.xmlUtil.xmlToObject(new String(resultStr, "UTF-8"), "UTF-8", "/root_sender");
		}catch (Exception e){
			System.out.println("----------------------------------------");
			System.out.println(new String(resultStr, "UTF-8"));
			System.out.println("----------------------------------------");
			e.printStackTrace();
			throw  new Exception(e);
		}
		// Each missing id defaults to -1; a missing methodName stays "", and clazz.getMethod then
		// throws NoSuchMethodException.
		long connXRId = -1;
		if (data.containsKey("connXRId"))
			connXRId = Long.valueOf(data.get("connXRId").toString());

		long preparedStatementXRId = -1;
		if (data.containsKey("preparedStatementXRId"))
			preparedStatementXRId = Long.valueOf(data.get("preparedStatementXRId").toString());

		long statementXRId = -1;
		if (data.containsKey("statementXRId"))
			statementXRId = Long.valueOf(data.get("statementXRId").toString());

		long resultSetXRId = -1;
		if (data.containsKey("resultSetXRId"))
			resultSetXRId = Long.valueOf(data.get("resultSetXRId").toString());

		String methodName = "";
		if (data.containsKey("methodName"))
			methodName = (String)  data.get("methodName");

		System.out.println("methodName:" + methodName);

		List paramClassName = new ArrayList();
		if (data.containsKey("paramClassName"))
			paramClassName = (List) data.get("paramClassName");
		List paramValueStr = new ArrayList();
		if (data.containsKey("paramValues"))
			paramValueStr = (List) data.get("paramValues");

		List<RemotePreStatmentSetValueVo> setValueVoList = new ArrayList<RemotePreStatmentSetValueVo>();
		if (data.containsKey("setValueVoList"))
			setValueVoList = (List<RemotePreStatmentSetValueVo>) data.get("setValueVoList");


		// Each type name is resolved in order; ["int", "java.lang.String"] gives int.class and
		// String.class, so getMethod selects the overload taking (int, String).
		Class<?>[] paramTypes = new Class[paramClassName.size()];
		for (int i = 0; i < paramClassName.size(); i++) {
			paramTypes[i] = string2Class(String.valueOf(paramClassName.get(i)));
		}
		Method method = clazz.getMethod(methodName, paramTypes);

		RemoteMethodParamVo remoteMethodParamVo = new RemoteMethodParamVo();
		remoteMethodParamVo.setMethod(method);

		remoteMethodParamVo.setConnXRId(connXRId);
		remoteMethodParamVo.setPreparedStatementXRId(preparedStatementXRId);
		remoteMethodParamVo.setStatementXRId(statementXRId);
		remoteMethodParamVo.setResultSetXRId(resultSetXRId);

		// The values go through as parsed from the XML and are not converted to the resolved
		// parameter types here.
		remoteMethodParamVo.setParams(paramValueStr.toArray());
		remoteMethodParamVo.setSetValueVoList(setValueVoList);
		return remoteMethodParamVo;
	}

	/**
	 * Listener返回给Sender的数据进行序列化
	 * @param resultVo
	 * @return
	 * @throws Exception
	 */
	public static String listenerSenderResultInfo(Object resultVo) throws Exception {
		// Mirrors the request format under the root "root_listener", which senderResolveResult
		// later reads.
		String xmlStr = Beans.xmlUtil.objectToXml("root_listener", resultVo, new XmlConfig());
		String xmlBase64Str = String.valueOf(Beans.base64.encode(xmlStr.getBytes("UTF-8")));
		return xmlBase64Str;
	}

	/**
	 * 获取从Listener返回过来的数据
	 * @param busRemoteConnXRInfoVo：远程数据中心的信息
	 * @param listenerId:设置好的监听器Id
	 * @param data：发送给远程监听器的数据
	 * @return
	 */
	public static Object senderResolveResult(BusRemoteConnXRInfoVo busRemoteConnXRInfoVo ,String listenerId, String data) throws Exception {

		// Both the listener id and the encoded request are required, and the message quotes them.
		if (Beans.strUtil.isEmpty(listenerId) || Beans.strUtil.isEmpty(data))
			throw new Exception("远程数据库发送信息时listenerId和数据不能为空,listenerId:["+ listenerId +"]data:["+data+"]");

		// The request goes to the target bus and program from the parsed URL, waiting up to
		// ConfigDbPool.BUS_DB_TIMEOUT for the reply.
		Object busResult = AppBeans.getEpBusCenter().echo(busRemoteConnXRInfoVo.getTargetBusId(), busRemoteConnXRInfoVo.getProgId(), listenerId, "", data, ConfigDbPool.BUS_DB_TIMEOUT);

		if (busResult == null)
			throw new Exception("远程数据库发送信息后,接收返回值时结果为空,发送的数据listenerId:["+ listenerId +"]data["+data+"]");

		BusReceiverInfoVo busReceiverInfoVo = (BusReceiverInfoVo) busResult;


		if (busReceiverInfoVo.getData() == null)
			throw new Exception("远程数据库发送信息后,从接收的返回值中获取result时为空,发送的数据listenerId:["+ listenerId +"]data["+data+"]");

		// The reply has two layers: the bus payload is XML whose "/root" value is the Base64 text
		// from listenerSenderResultInfo, which is then decoded and parsed at "/root_listener".
		Object result = Beans.xmlUtil.xmlToObject((byte[])busReceiverInfoVo.getData(), "/root");


		byte[] resultStr = Beans.base64.decode(String.valueOf(result).toCharArray());

		String s = new String(resultStr, "UTF-8");
		Object o = Beans.xmlUtil.xmlToObject(s, "UTF-8", "/root_listener");
		return o;
	}
}
