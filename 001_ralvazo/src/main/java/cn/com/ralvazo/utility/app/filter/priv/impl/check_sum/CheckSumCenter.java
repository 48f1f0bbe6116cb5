/*
 * Computes and checks request checksums by joining parameter values, appending a seed and hashing
 * the result. One style joins only the listed fields, in list order, and picks the hash from the
 * check_type value. The other joins every field except one, in sorted key order, and always uses
 * MD5. Each validate method reads the caller's checksum from the map (key check_sum by default),
 * recomputes its own and compares the two.
 */
package cn.com.ralvazo.utility.app.filter.priv.impl.check_sum;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.enums.EnumCheckType;
import cn.com.ralvazo.utility.app.filter.priv.consts.PrivPageDefineConst;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 数据校验中心
 * */
public class CheckSumCenter {
	/**
	 * Absent or empty fields add nothing: with fields [a,b], a="1", b absent and seed "s", the
	 * hashed text is "1s". An absent or empty check_type means MD5; any other value must exactly
	 * match an EnumCheckType name, or valueOf throws IllegalArgumentException.
	 */
	public String getCheckSum(List<String> fieldsList, String seed, Map<String,String> data) throws UnsupportedEncodingException {
		String paramValue = "";
		for(String paramName : fieldsList){
			if(data.containsKey(paramName)){
				String value = data.get(paramName);
				if(!Beans.strUtil.isEmpty(value)){
					paramValue += value;
				}
			}
		}
		paramValue += seed;
		String checkType = data.get(PrivPageDefineConst.CHECK_TYPE);
		EnumCheckType enumCheckType = (Beans.strUtil.isEmpty(checkType) ? EnumCheckType.MD5 :  EnumCheckType.valueOf(checkType));
		String checkSum = null;
		switch (enumCheckType) {
		case MD5:
			checkSum = Beans.md5.getMD5(paramValue, "utf-8");
			break;
		case SHA256:
			checkSum = Beans.sha256Util.getSHA(paramValue);
			break;
		case SHA384:
			checkSum = Beans.sha384Util.getSHA(paramValue);
			break;
		case SHA512:
			checkSum = Beans.sha512Util.getSHA(paramValue);
			break;
		// A type with no case here leaves the checksum null, which checkSumEquals reports as a
		// mismatch.
		default:
			break;
		}
		return checkSum;
	}
	
	public boolean validateCheckSum(List<String> fieldsList, String seed, Map<String,String> data, String checkSumFieldName) throws UnsupportedEncodingException{
		// A missing checksum field fails at once, before any hash is computed.
		if(!data.containsKey(checkSumFieldName))
			return false;
		String userCheckSum = data.get(checkSumFieldName);
		String ourCheckSum = getCheckSum(fieldsList, seed, data);
		
		return checkSumEquals(userCheckSum, ourCheckSum);
	}
	/**
	 * MessageDigest.isEqual compares the bytes in time that does not depend on where they first
	 * differ. A null user value throws NullPointerException at getBytes.
	 */
	private static boolean checkSumEquals(String userCheckSum, String ourCheckSum) {
		byte[] userBytes = userCheckSum.getBytes(StandardCharsets.UTF_8);
		if (ourCheckSum == null) {
			return false;
		}
		return MessageDigest.isEqual(userBytes, ourCheckSum.getBytes(StandardCharsets.UTF_8));
	}
	public boolean validateCheckSum(List<String> fieldsList, String seed, Map<String,String> data) throws UnsupportedEncodingException{
		return validateCheckSum(fieldsList, seed, data, PrivPageDefineConst.CHECK_SUM);
	}
	public String getCheckSum(String seed, Map<String,String> data, String ignoreFieldName) throws UnsupportedEncodingException {
		// The TreeMap orders values by key: {b:"2", a:"1"} with seed "s" hashes "12s". The ignored
		// field, normally the checksum itself, is left out.
		Map<String, String> treeMap = new TreeMap<String, String>();
		for (Map.Entry<String, String> entry : data.entrySet()) {
			treeMap.put(entry.getKey(), entry.getValue());
		}
		String paramValue = "";
		for (Map.Entry<String, String> entry : treeMap.entrySet()) {
			if (!entry.getKey().equals(ignoreFieldName)) {
				paramValue += entry.getValue();
			}
		}
		paramValue += seed;
		return Beans.md5.getMD5(paramValue, "utf-8");
	}
	public boolean validateCheckSum(String seed, Map<String,String> data, String ignoreFieldName, String checkSumFieldName) throws UnsupportedEncodingException{
		if(!data.containsKey(checkSumFieldName))
			return false;
		String userCheckSum = data.get(checkSumFieldName);
		String ourCheckSum = getCheckSum(seed, data, ignoreFieldName);
		
		return checkSumEquals(userCheckSum, ourCheckSum);
	}
	public boolean validateCheckSum(String seed, Map<String,String> data, String ignoreFieldName) throws UnsupportedEncodingException{
		return validateCheckSum(seed, data, ignoreFieldName, PrivPageDefineConst.CHECK_SUM);
	}
}
