/*
 * Plain value object with three string fields: a program id, a target bus id and a pool name. Each
 * field is null until its setter is called.
 */
package cn.com.ralvazo.utility.db.impl.pool.common;

/**
 * RemoteConnXRInfo在前端的对应VO。
 */
public class BusRemoteConnXRInfoVo {

	private String progId;
	private String targetBusId;
	//采用哪个数据库连接池。
	private String poolName;
	
	public String getTargetBusId() {
		return targetBusId;
	}

	public void setTargetBusId(String targetBusId) {
		this.targetBusId = targetBusId;
	}

	public String getPoolName() {
		return poolName;
	}

	public void setPoolName(String poolName) {
		this.poolName = poolName;
	}

	public String getProgId() {
		return progId;
	}

	public void setProgId(String progId) {
		this.progId = progId;
	}

	@Override
	public String toString() {
		// Builds one line of text from all three fields, in declaration order; a null field prints
		// as "null".
		return "BusRemoteConnXRInfoVo[progId="+progId+";targetBusId="+targetBusId+";poolName="+poolName+ "]";
	}

}
