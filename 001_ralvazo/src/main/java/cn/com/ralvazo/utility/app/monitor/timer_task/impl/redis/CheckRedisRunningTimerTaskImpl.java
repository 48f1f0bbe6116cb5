/*
 * Runs a scheduled Redis health check for one monitored item. execute proceeds only when the
 * stored ready code equals the confirm value and the item's flag in the shared TIMER_TASK_FLG_MAP
 * is free, and it loads the item's started row. It then marks the item busy and calls checkDo,
 * which connects with settings from the item's JSON arguments, writes and reads a test key, and
 * records a level and a message on the item. execute then saves the item, commits, sends the
 * result to the server and frees the flag and connection in finally; run lets a timer call execute
 * and logs anything that escapes.
 */
package cn.com.ralvazo.utility.app.monitor.timer_task.impl.redis;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.globalparam.impl.Pub3PasswordUtil;
import cn.com.ralvazo.utility.app.monitor.consts.MonitorConst;
import cn.com.ralvazo.utility.app.monitor.service.MonitorService;
import cn.com.ralvazo.utility.app.monitor.service.ParamServise;
import cn.com.ralvazo.utility.app.monitor.timer_task.AbstractCheckRedisRunning;
import cn.com.ralvazo.utility.app.monitor.vo.service.jsonBean.ClientCheckResultBean;
import cn.com.ralvazo.utility.app.monitor.vo.table.TcmItemVo;
import cn.com.ralvazo.utility.app.syslog.SysLogger;

import java.sql.Connection;
import java.util.Date;

import net.sf.json.JSONObject;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

public class CheckRedisRunningTimerTaskImpl extends AbstractCheckRedisRunning {
	private SysLogger logger = SysLogger.getLogger(CheckRedisRunningTimerTaskImpl.class);
	
	public CheckRedisRunningTimerTaskImpl(Integer _itemId) {
		super(_itemId);
	}

	@Override
	public void check() throws Exception {
		
	}

	@Override
	public void init() throws Exception {
		
	}

	/**
	 * Returns DO_FINISH after a full check, DO_HAS_DO when the item's flag is not free,
	 * DO_NO_CONFIRM when the ready code is not the confirm value, and null when no started row
	 * exists or anything throws.
	 */
	@Override
	public String execute() throws Exception {
		logger.info("内存使用情况定时检查");
		Connection conn = null;
		boolean markedBusy = false;
		
		try {
			conn = Beans.dbUtil.getConnection(MonitorConst.CHECK_DB_PROG_NAME);
			ParamServise paramServise = new ParamServise();
			// 1.判断是否履行
			String readyCode = paramServise.getParamValue(conn, MonitorConst.READY_CODE);
			if(MonitorConst.READY_CODE_CONFIRM.equals(readyCode)) {
				// 2.判断定时任务是否是占用状态
				String state = MonitorConst.TIMER_TASK_FLG_MAP.get(this.getItemId());
				if(MonitorConst.FREE_FLG.equals(state)) {
					// 3.从tcm_item表取
					MonitorService monitorService = new MonitorService();
					TcmItemVo tcmItemVo = monitorService.getTcmItemByItemId(conn,this.getItemId(),MonitorConst.TCM_ITEM_START);
					if(tcmItemVo != null) {
						// 4.加锁
						MonitorConst.TIMER_TASK_FLG_MAP.put(this.getItemId(), MonitorConst.BUSY_FLG);
						markedBusy = true;
						// 5.检查	
						logger.info("定时检查，内存使用情况");
						this.checkDo(conn, tcmItemVo);
						// 6.处理结果
						Beans.daoUtil.save(conn, tcmItemVo);
						// Committing before the send keeps the saved result even if sending fails;
						// the catch then has nothing left to roll back and still returns null.
						conn.commit();
						logger.info("内存使用情况定时检查，发送检查结果到服务器开始");
						ClientCheckResultBean clientCheckResultBean = new ClientCheckResultBean();
						monitorService.sentTcmItemInfoToServer(tcmItemVo,MonitorConst.CHECK_RESULT_XML,clientCheckResultBean);
						logger.info("内存使用情况定时检查，发送检查结果到服务器结束");
						logger.info("内存使用情况定时检查结束：ItemId:"+getItemId());
						return MonitorConst.DO_FINISH;
					} else {
						return null;
					}
				} else {
					// 3.定时任务占用中
					return MonitorConst.DO_HAS_DO;
				}
			} else {
				// 2.未履行
				return MonitorConst.DO_NO_CONFIRM;
			}
		} catch (Throwable e) {
			if(conn != null) {
				// If rollback itself throws, that exception leaves execute, but finally still
				// frees the flag and the connection.
				conn.rollback();
			}
			logger.error(e);
			e.printStackTrace();
			return null;
		} finally {
			// 7.解锁
			// Only the run that marked the item busy marks it free again; a run that finds the
			// item busy leaves the flag to the run holding it.
			if (markedBusy) {
				MonitorConst.TIMER_TASK_FLG_MAP.put(this.getItemId(), MonitorConst.FREE_FLG);
			}
			if(conn !=null) {
				Beans.dbUtil.freeConnection(conn);
			}
		}
	}
	
	/**
	 * Level 0 means normal; any failure uses error_level from itemStandard. itemArgs must hold
	 * redis_port, redis_host, redis_timeout and an encrypted redis_password (empty for a Redis without one), or parsing throws
	 * before the check date is set.
	 */
	public void checkDo(Connection conn, TcmItemVo tcmItemVo) throws Exception {
		// Stays 0 and is written as the level only when both Redis commands succeed.
		int currentLevel = 0 ;
		
		JedisPool jedisPool = null;
		Jedis jedis = null;
		
		JSONObject itemArgsJson = JSONObject.fromObject(tcmItemVo.getItemArgs());
		int port = itemArgsJson.getInt("redis_port");
		String host = itemArgsJson.getString("redis_host"); 
		int timeout = itemArgsJson.getInt("redis_timeout"); 
		String encryptPassword = itemArgsJson.getString("redis_password"); 
		Pub3PasswordUtil passwordUtil = Pub3PasswordUtil.getInstance(MonitorConst.REDIS_PASSWORD_SEED);
		// The same seed must have been used to encrypt redis_password, or decryption yields a
		// different string.
		String password = passwordUtil.decryptPassword(encryptPassword);
		
		JSONObject itemStandardJson = JSONObject.fromObject(tcmItemVo.getItemStandard());
		int errorLevel = itemStandardJson.getInt("error_level");

		// testOnReturn validates the connection as it goes back to the pool; the pool lives only
		// for this one check.
		JedisPoolConfig config = new JedisPoolConfig();
        config.setTestOnBorrow(false);
        config.setMaxIdle(10);
        config.setTestOnReturn(true);
        
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(MonitorConst.CHECK_RESULT_TYPE, MonitorConst.NORMAL);
        StringBuffer checkResult = new StringBuffer();
		// Set before connecting, so both a success and a failure carry the time of the attempt.
		tcmItemVo.setCheckDate(new Date());
		try {
			// 写入并读取测试键，确认redis可用
			jedisPool = new JedisPool(config, host, port, timeout, Beans.strUtil.isEmpty(password) ? null : password); // empty: no AUTH
			jedis = jedisPool.getResource();
			jedis.set("testRedis","normal");
			// The read value is not compared; success means both commands completed without an
			// exception.
			jedis.get("testRedis");
			tcmItemVo.setErrLevel(currentLevel);
			checkResult.append("IP[" + host + "],redis运行正常");
		} catch (Exception e) {
			logger.error(e);
			tcmItemVo.setErrLevel(errorLevel);
			checkResult.append("IP[" + host + "],redis异常,<font style='color:red';>异常原因:"+e.getMessage());
			// The exception is not rethrown, so execute saves and sends the failure level like a
			// normal result, and finally still writes the message.
			return ;
		}finally {
			if(jedisPool != null) {
				if(jedis != null) {
					jedisPool.returnResource(jedis);
				}
				jedisPool.close();
			}
			// Runs on both paths; the item's current value becomes a JSON object whose result
			// field holds, for example, IP[<host>] followed by the status text.
			jsonObject.put(MonitorConst.CHECK_RESULT, checkResult.toString());
			tcmItemVo.setItemCurrent(jsonObject.toString());
		}
	}

	@Override
	public void run() {
		try {
			this.execute();
		} catch (Exception e) {
			logger.error(e);
			e.printStackTrace();
		}
	}

}
