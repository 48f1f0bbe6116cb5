/*
 * Hands out sequence numbers obtained from the message bus, and supplies shared JDBC helpers:
 * null-tolerant close and rollback, typed parameter binding, and detection of the database kind
 * behind a connection. Sequence values are cached per program key in a static map shared by every
 * instance. A single-permit semaphore per key makes callers for the same key take turns, so the
 * bus is asked only when that key's cached list is empty. getDbUtil feeds getConnType(Connection),
 * which may fall back to getConnType(String), to choose a dialect implementation.
 */
package cn.com.ralvazo.utility.db.impl;

import cn.com.ralvazo.utility.AppBeans;
import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.bus.IBusCenter;
import cn.com.ralvazo.utility.app.bus.amqimpl.domain.BusReceiverInfoVo;
import cn.com.ralvazo.utility.db.ICommonDbUtil;
import cn.com.ralvazo.utility.db.IDbUtil;
import cn.com.ralvazo.utility.db.impl.pool.connxr.ConnectionXR;
import cn.com.ralvazo.utility.vo.ProgramSeqBo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public abstract class CommonDbUtil implements ICommonDbUtil {

	private static Logger logger = Logger.getLogger(CommonDbUtil.class);
    /**
     * Values fetched but not yet handed out, keyed by program key and consumed from the front of
     * each list; being static, the cache is shared across all instances.
     */
    private static final ConcurrentHashMap<String, List<Long>>   seqCache		= new ConcurrentHashMap<String, List<Long>>();  
    /**
     * A plain HashMap is enough because it is only touched inside the synchronized static
     * getSemaphore, so two threads can never create different semaphores for one key.
     */
    private static final Map<String, Semaphore> seqSemaphore = new HashMap<String, Semaphore>();
    
    private static final String SEQ_BUS_LISTENER = "cn.com.ralvazo.bus.service.SeqCenterListener";
    
	/**
	 * On a cache miss this asks the bus for only one value, so every call reaches the bus.
	 */
	public long getLongNextValByBus(String progName)  {
		return getLongNextValByBus(progName, 1);
	}

	public Long getLongNextValByBus(String progName, int num) {
		// StringUtils.split treats adjacent colons as one separator, so empty tokens are dropped;
		// e.g. "x:busA:busB:order" gives send_bus_id busA, busId busB and programKey order, while
		// the first token is never read.
		String[] progNameArr = StringUtils.split(progName, ":");
		if (progNameArr.length != 4) {
			try {
				throw new Exception("从序列中心获取序列传入名称错误，错误名称为：" + progName);
			} catch (Exception e) {
				e.printStackTrace();
				return -1L;
			}
        }
		String send_bus_id = progNameArr[1];
        String busId 	   = progNameArr[2];
        String programKey  = progNameArr[3];
        
		// 对信号量处理
		Semaphore semaphore = getSemaphore(programKey);
		semaphore.acquireUninterruptibly();
		try {
			List<Long> seqs = seqCache.get(programKey);
			// num only matters on a miss; while the cached list still has values, they are served
			// and num is ignored.
			if (CollectionUtils.isEmpty(seqs)) {
				// 调用总线
				IBusCenter busCenter = AppBeans.getEpBusCenter();
				ProgramSeqBo programSeqBo = new ProgramSeqBo();
				programSeqBo.setProgramKey(programKey);
				programSeqBo.setNum(num);
				
				try {
					String programSeqBoStr = Beans.jsonUtil.objectToJson(programSeqBo);
					BusReceiverInfoVo busResult = (BusReceiverInfoVo)busCenter.echo(busId, send_bus_id, SEQ_BUS_LISTENER, null, programSeqBoStr, 5000L);
							
					seqs = (List<Long>) Beans.xmlUtil.xmlToObject(busResult.getData(), "/root");
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("调用序列中心总线异常");
					// The finally block still releases the semaphore on this early return.
					return -1L;
				}
			}
			
			// -1 is also the result when the bus reply holds an empty list. Example: num=3 on a
			// miss returns [7,8,9]; this call gets 7 and [8,9] stay cached for the next two calls.
			Long result = -1L;
			if(seqs.size() > 0){
				result = seqs.get(0);
				// Because result is a Long, this is remove(Object), deleting the value itself
				// rather than an index.
				seqs.remove(result);
				seqCache.put(programKey, seqs);
			}
			return result;
		} finally {
			semaphore.release();// 释放信号量
		}
	}
	
	/**
	 * Synchronized on the class, so creating and looking up semaphores is serialized across all
	 * instances.
	 */
	private synchronized static Semaphore getSemaphore(String programKey) {
		Semaphore semaphore = seqSemaphore.get(programKey);
		if (semaphore == null) {
			semaphore = new Semaphore(1);
			seqSemaphore.put(programKey, semaphore);
		}
		return semaphore;
	}

	public synchronized int getIntNextValByBus(String progName)  {
		return getIntNextValByBus(progName, 1);
	}

	public synchronized int getIntNextValByBus(String progName, int num)  {
		// intValue keeps only the low 32 bits of the long; the -1 failure value stays -1.
		return getLongNextValByBus(progName, num).intValue();
	}
	@Override
	public void close(Statement stmt) {
		// An SQLException is logged and not rethrown, so calling this from a finally block does
		// not hide an earlier exception.
		if(stmt!=null){
			try{
				stmt.close();
			}catch(SQLException exc){
				logger.error(exc.getMessage(), exc);
			}
		}
	}

	@Override
	public void close(Connection conn) {
		if(conn!=null){
			try{
				conn.close();
			}catch(SQLException exc){
				logger.error(exc.getMessage(), exc);
			}
		}
		
	}
	@Override
	public void close(ResultSet rs) {
		if(rs!=null){
			try{
				rs.close();
			}catch(SQLException exc){
				logger.error(exc.getMessage(), exc);
			}
		}
		
	}
	@Override
	public void rollback(Connection conn) {
		// Same null check and log-only handling as the close methods.
		if(conn != null){
			try{
				conn.rollback();
			}catch(SQLException exc){
				logger.error(exc.getMessage(), exc);
			}
		}
		
	}
	@Override
	public void setPreparedStatement(List paramet, PreparedStatement stmp)
			throws SQLException {
		this.setPreparedStatement(paramet.toArray(),stmp);
		
	}

	@Override
	public void setPreparedStatement(Object[] paramet, PreparedStatement stmp)
			throws SQLException {
		// A null array binds nothing and leaves the statement as it is.
		if(paramet != null){
			// JDBC indexes start at 1, so {"a", 5} binds setString(1,"a") and setInt(2,5).
			for(int i = 0; i <= paramet.length -1 ;i ++){
				if(paramet[i] == null){
					stmp.setObject(i + 1, null);
				}else if(paramet[i] instanceof String){
					stmp.setString(i + 1, (String)paramet[i]);
				}else if(paramet[i] instanceof Integer){
					stmp.setInt(i + 1, ((Integer)paramet[i]).intValue());
				}else if(paramet[i] instanceof Date){
					stmp.setTimestamp(i + 1, Beans.dateUtil.dateToTimestamp((Date)paramet[i]));
				}else if(paramet[i] instanceof Long){
					stmp.setLong(i + 1, ((Long)paramet[i]).longValue());
				}else if(paramet[i] instanceof Double){
					stmp.setDouble(i + 1, ((Double)paramet[i]).doubleValue());
				}
				else{
					// Any other type, e.g. Boolean or BigDecimal, is rejected; getClass is safe
					// here because null was handled first.
					throw new IllegalArgumentException("set prepared statement 时不支持的数据类型" + paramet[i].getClass().getName());
				}
			}
		}
		
	}

	@Override
	public EnumConnectionType getConnType(Connection conn) throws SQLException {
		EnumConnectionType connType = null;
		// A ConnectionXR reports its own type, so no metadata query is needed.
		if(conn instanceof ConnectionXR){
			connType = ((ConnectionXR)conn).getConnType();
		}else{
			String url = conn.getMetaData().getURL().toLowerCase();
			connType = this.getConnType(url);
		}
		return connType;
	}

	@Override
	public EnumConnectionType getConnType(String url) throws SQLException {
		// Any URL without a known marker falls back to mysql. Markers may appear anywhere in the
		// string, and this overload does not lowercase, so "jdbc:h2:mem:test" gives h2.
		EnumConnectionType connType = EnumConnectionType.mysql;
		String temp = url.trim();
		if(temp.indexOf("jdbc:mysql:") != -1){
			connType = EnumConnectionType.mysql;
		}else if(temp.indexOf("jdbc:oracle:") != -1){
			connType = EnumConnectionType.oracle;
		}else if(temp.indexOf("jdbc:h2:") >= 0){
			connType = EnumConnectionType.h2;
		}else if(temp.indexOf("ralvazo_bus_remote:") >= 0){
			connType = EnumConnectionType.ralvazo_bus_remote;
		}
		return connType;
	}

	/**
	 * Only mysql and oracle get an implementation. h2 and ralvazo_bus_remote connections reach the
	 * exception.
	 */
	@Override
	public IDbUtil getDbUtil(Connection conn) throws SQLException {
		// A new dialect object is created on every call.
		EnumConnectionType connType = this.getConnType(conn);
		if(connType.equals(EnumConnectionType.mysql)){
			return new DbUtilMysqlImpl();
		}else if(connType.equals(EnumConnectionType.oracle)){
			return new DbUtilOracleImpl();
		}
		throw new UnsupportedOperationException("Only mysql and oracle is supported.");		
	}

}
