/*
 * Keeps API filter sessions and per-window access counts in one of two modes fixed by init. Cache
 * mode holds both in in-memory maps pruned by two timer tasks; redis mode writes to redis directly
 * through RedisDbUtil or sends bus echo calls whose XML replies are parsed into Result objects.
 * init must run first: it sets the modes, loads page definitions and starts the timers or bus
 * center, and before it getRalvazoSession(String) and putRalvazoSession throw.
 */
package cn.com.ralvazo.utility.app.filter.api.util;

import cn.com.ralvazo.utility.AppBeans;
import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.bus.IBusCenter;
import cn.com.ralvazo.utility.app.bus.amqimpl.domain.BusReceiverInfoVo;
import cn.com.ralvazo.utility.app.code_review.annotations.Author;
import cn.com.ralvazo.utility.app.filter.api.consts.ApiFilterResultConst;
import cn.com.ralvazo.utility.app.filter.api.consts.RalvazoSessionConst;
import cn.com.ralvazo.utility.app.filter.api.enums.EnumCheckMode;
import cn.com.ralvazo.utility.app.filter.api.enums.EnumDBSessionMode;
import cn.com.ralvazo.utility.app.filter.api.enums.EnumMatchPattern;
import cn.com.ralvazo.utility.app.filter.api.enums.EnumSeedMode;
import cn.com.ralvazo.utility.app.filter.api.enums.EnumSessionMode;
import cn.com.ralvazo.utility.app.filter.api.timer.CleanAccessCountTimerTask;
import cn.com.ralvazo.utility.app.filter.api.timer.CleanRalvazoSessionTimerTask;
import cn.com.ralvazo.utility.app.filter.api.vo.table.TApiPageDefine;
import cn.com.ralvazo.utility.app.filter.api.vo.util.RalvazoSession;
import cn.com.ralvazo.utility.app.filter.config.ConfigApiFilter;
import cn.com.ralvazo.utility.vo.Result;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

/**
 * session相关方法<br>
 */
@Author(author = "chen ming")
public class RalvazoSessionUtil {
	
	/**
	 * Static, so one bus center is shared by all instances; only init in redis bus mode assigns
	 * it, and every bus branch calls it.
	 */
	private static IBusCenter busCenter;

	/**
	 * 缓存中的EnorthSession
	 */
	private Map<String, RalvazoSession> ralvazoSessions;
	/**
	 * 记录访问次数<br>
	 * 1 时间戳 <br>
	 * &nbsp;&nbsp;2 ralvazoSessionId<br>
	 * &nbsp;&nbsp;&nbsp;3 页面名称 <br>
	 * &nbsp;&nbsp;&nbsp;&nbsp;4 访问次数
	 */
	private Map<String, Map<String, Map<String, Long>>> accessCount;
	/**
	 * 页面备案数据集合
	 */
	private List<TApiPageDefine> pageDefines;
	/**
	 * 校验模式
	 */
	private EnumCheckMode checkMode;
	/**
	 * 是否已经初始化完成
	 */
	private boolean hasInitialled;
	/**
	 * 缓存模式
	 */
	private EnumSessionMode sessionMode;

	/**
	 * 缓存模式为EnorthSessionMode.redis时,使用的后台连接方式
	 */
	private EnumDBSessionMode dbSessionMode;

	/**
	 * 创建一个新的session
	 * 
	 * @return
	 */
	public RalvazoSession createRalvazoSession() {

		// Only cache mode stores the new session here; in redis mode it is not persisted until
		// passed to putRalvazoSession.
		RalvazoSession session = new RalvazoSession();
		if (sessionMode == EnumSessionMode.cache) {
			if (ralvazoSessions == null) {
				ralvazoSessions = new ConcurrentHashMap<String, RalvazoSession>();
			}
			// Once the map holds more than the configured size, all cached sessions are discarded
			// before the new one is added; with size 1000, creating the 1002nd session clears the
			// other 1001.
			if (ralvazoSessions.size() > ConfigApiFilter.RALVAZO_SESSION_CACHE_SIZE) {
				ralvazoSessions.clear();
			}
			ralvazoSessions.put(session.getRalvazoSessionId(), session);
		}

		return session;
	}

	/**
	 * 通过enorthSessionId获取对应的enorthSession
	 * 
	 * @param ralvazoSessionId
	 * @return
	 * @throws Exception 
	 */
	@SuppressWarnings("unchecked")
	public RalvazoSession getRalvazoSession(String ralvazoSessionId) throws Exception {
		// Before init, sessionMode is null and switching on it throws a NullPointerException.
		switch (sessionMode) {
		case cache:
			if (ralvazoSessions == null) {
				ralvazoSessions = new ConcurrentHashMap<String, RalvazoSession>();
			}
			// ConcurrentHashMap rejects null keys, so a null id is answered with null instead of
			// reaching get.
			RalvazoSession ralvazoSession = ralvazoSessionId == null ? null : ralvazoSessions.get(ralvazoSessionId);
			return ralvazoSession;
		case redis:
			if (dbSessionMode == EnumDBSessionMode.bus) {
				BusReceiverInfoVo rtn = (BusReceiverInfoVo) busCenter.echo(ConfigApiFilter.API_FILTER_BUS_ID,
						ConfigApiFilter.API_FILTER_PROG_ID, ConfigApiFilter.BUS_CLASS_GET_SESSION, "", ralvazoSessionId,
						ConfigApiFilter.BUS_ECHO_TIME_OUT);
				Result<RalvazoSession> r = (Result<RalvazoSession>) Beans.xmlUtil.xmlToObject(rtn.getData(), "/root");
				// The reply's XML is read from its /root node into a Result: the session-timeout
				// code means no session, the exception code is rethrown with its message, and any
				// other code returns the carried session.
				if (r.getCode() == ApiFilterResultConst.RESULT_CODE_FAIL_SESSION_TIME_OUT) {
					return null;
				} else if (r.getCode() == ApiFilterResultConst.RESULT_CODE_EXCEPTION) {
					throw new Exception(r.getMessage());
				}
				return r.getResult();
			} else {
				String key = ConfigApiFilter.REDIS_KEY_PREFIX + ralvazoSessionId;
				Object obj = RedisDbUtil.getBytes(key.getBytes());
				if (obj == null) {
					return null;
				}
				// The stored bytes come from SerializeUtil, so the cast holds only for values
				// written by putRalvazoSession.
				return (RalvazoSession) obj;
			}
		default:
			throw new Exception("未知的session模式["+sessionMode+"]");
		}
	}

	/**
	 * 从request中获取session,redis模式下按request中的enorthSessionId查找
	 * @param request
	 * @return
	 * @throws Exception 
	 */
	public RalvazoSession getRalvazoSession(HttpServletRequest request) throws Exception {
		// A session stored under the request attribute key is returned first in every mode,
		// skipping any store lookup.
		Object attribute = request.getAttribute(RalvazoSessionConst.REQUEST_RALVAZO_SESSION_KEY);
		if (attribute != null) {
			RalvazoSession session = (RalvazoSession) attribute;
			return session;
		}
		// Without that attribute, cache mode returns null; only redis mode falls back to the
		// session id attribute and a store lookup.
		if (sessionMode == EnumSessionMode.redis) {
			Object obj = request.getAttribute(RalvazoSessionConst.RALVAZO_SESSION_ID_KEY);
			if (obj != null) {
				String ralvazoSessionId = (String) obj;
				return getRalvazoSession(ralvazoSessionId);
			}
		}
		return null;
	}

	/**
	 * 更新session对应的缓存数据
	 * 
	 * @param ralvazoSession
	 * @throws Exception 
	 */
	@SuppressWarnings("unchecked")
	public void putRalvazoSession(RalvazoSession ralvazoSession) throws Exception {
		// In cache and direct redis mode the session's own id keys the entry, so repeated puts
		// overwrite one entry.
		if (EnumSessionMode.cache == sessionMode) {
			if (ralvazoSessions == null) {
				ralvazoSessions = new ConcurrentHashMap<String, RalvazoSession>();
			}
			ralvazoSessions.put(ralvazoSession.getRalvazoSessionId(), ralvazoSession);
		} else if (EnumSessionMode.redis == sessionMode) {
			if (EnumDBSessionMode.bus == dbSessionMode) {
				BusReceiverInfoVo rtn = (BusReceiverInfoVo) busCenter.echo(ConfigApiFilter.API_FILTER_BUS_ID,
						ConfigApiFilter.API_FILTER_PROG_ID, ConfigApiFilter.BUS_CLASS_PUT_SESSION, "", ralvazoSession,
						ConfigApiFilter.BUS_ECHO_TIME_OUT);
				Result<RalvazoSession> r = (Result<RalvazoSession>) Beans.xmlUtil.xmlToObject(rtn.getData(), "/root");
				// Only the exception code counts as failure; any other reply code is taken as
				// stored.
				if (r.getCode() == ApiFilterResultConst.RESULT_CODE_EXCEPTION) {
					throw new Exception(r.getMessage());
				}
			} else {
				String key = ConfigApiFilter.REDIS_KEY_PREFIX + ralvazoSession.getRalvazoSessionId();
				// The timeout is in milliseconds; setex takes seconds.
				RedisDbUtil.setBytes(key.getBytes(), ralvazoSession,
						(int) (ConfigApiFilter.RALVAZO_SESSION_TIMEOUT_DURATION / 1000));
			}
		} else {
			throw new IllegalArgumentException("无法处理的session类型["+sessionMode+"]");
		}
	}

	/**
	 * 检查是否访问过于频繁
	 * 
	 * @param ralvazoSessionId
	 * @param timeStep
	 * @param pageName
	 * @param frequency
	 * @return true表示访问频率过高,false访问频率正常
	 * @throws Exception 
	 */
	@SuppressWarnings("unchecked")
	public boolean checkAccessCount(String ralvazoSessionId, long timeStep, String pageName, int frequency) throws Exception {
		// A zero or negative window turns the check off and keeps the divisions by timeStep below
		// from dividing by zero.
		if (timeStep <= 0L) {
			return false;
		}
		Long count;
		if (sessionMode == EnumSessionMode.cache) {
			// The lock makes the read, increment and write of a count atomic across request
			// threads; the concurrent maps alone would let two threads read the same count.
			synchronized (this) {
			if (accessCount == null) {
				accessCount = new ConcurrentHashMap<String, Map<String, Map<String, Long>>>();
			}
			// Windows are fixed and aligned to the epoch: with timeStep 60000 at 125000 ms the key
			// is "2_60000", which the access cleaning task removes once the index moves on.
			String timeKey = (System.currentTimeMillis() / timeStep) + "_" + timeStep;
			Map<String, Map<String, Long>> sessionCountMap = accessCount.get(timeKey);
			if (sessionCountMap == null) {
				sessionCountMap = new ConcurrentHashMap<String, Map<String, Long>>();
				accessCount.put(timeKey, sessionCountMap);
			}
			Map<String, Long> apiPageCountMap = sessionCountMap.get(ralvazoSessionId);
			if (apiPageCountMap == null) {
				apiPageCountMap = new ConcurrentHashMap<String, Long>();
				sessionCountMap.put(ralvazoSessionId, apiPageCountMap);
			}
	
			count = apiPageCountMap.get(pageName);
			if (count == null) {
				count = 1L;
			} else if (count < Long.MAX_VALUE) {
				count++;
			}
			apiPageCountMap.put(pageName, count);
			// The count includes this call, so with frequency 3 calls one to four in a window pass
			// (count - 1 of 0 to 3 is not above 3) and the fifth returns true.
			return count - 1L > frequency;
			}
		} else {
			if (dbSessionMode == EnumDBSessionMode.bus) {
				// The whole request is packed as id:page:index|frequency:step and the verdict
				// comes back as the Result's boolean.
				String infoStr = ralvazoSessionId + ":" + pageName + ":" + (System.currentTimeMillis() / timeStep) + "|" + frequency + ":" + timeStep;
				BusReceiverInfoVo rtn = (BusReceiverInfoVo) busCenter.echo(ConfigApiFilter.API_FILTER_BUS_ID,
						ConfigApiFilter.API_FILTER_PROG_ID, ConfigApiFilter.BUS_CLASS_PUT_SESSION, "", infoStr, ConfigApiFilter.BUS_ECHO_TIME_OUT);
				Result<Boolean> r = (Result<Boolean>) Beans.xmlUtil.xmlToObject(rtn.getData(), "/root");
				if(r.getCode() == ApiFilterResultConst.RESULT_CODE_EXCEPTION) {
					throw new Exception(r.getMessage());
				}
				return r.getResult();
			} else {
				String key = ralvazoSessionId + ":" + pageName + ":" + (System.currentTimeMillis() / timeStep);
				String value = RedisDbUtil.get(key);
				if (Beans.strUtil.isEmpty(value)) {
					// Expiry is timeStep in seconds so the counter lapses with its window; a step
					// under 1000 ms gives 0, which set stores without expiry.
					RedisDbUtil.set(key, "1", (int) (timeStep/1000));
					return false;
				} else {
					int count1 = Integer.valueOf(value);
					// Compares the count stored before this call, so with frequency 3 the value
					// goes 1, 2, 3, 4 and the fifth call sees 4 > 3, as in cache mode; a refused
					// call leaves the count unchanged.
					if (count1 > frequency) {
						return true;
					} else {
						count1 += 1;
						RedisDbUtil.set(key, (count1+""), (int) (timeStep/1000));
						return false;
					} 
				}
			}
		}
	}

	/**
	 * 通过页面定义查找遍历页面地址
	 * 
	 * @param pageName
	 * @return 匹配不成功返回null
	 */
	public TApiPageDefine getPageDefine(String pageName) {
		// Returns null until init, or setPageDefines, supplies the list.
		if (pageDefines == null) {
			return null;
		}
		TApiPageDefine result = null;
		for (TApiPageDefine pageDefine : pageDefines) {
			// valueOf throws IllegalArgumentException for a pattern naming no constant. An equals
			// match returns at once; contains matches only set a fallback that a later contains
			// match replaces, in page_id order. For [contains "/api", equals "/api/user"],
			// "/api/user" yields the equals one.
			if (EnumMatchPattern.valueOf(pageDefine.getMatchPattern()) == EnumMatchPattern.equals) {
				if (pageDefine.getPageName().equals(pageName)) {
					return pageDefine;
				}
			} else {// 如果是包含模式,取最后一个匹配的定义
				if (pageName.contains(pageDefine.getPageName())) {
					result = pageDefine;
				}
			}
		}
		return result;
	}

	/**
	 * 根据配置初始化enorthSessionUtil
	 * 
	 * @param conn
	 * @throws Exception
	 */
	public void init(Connection conn) throws Exception {
		// Each config string must spell an enum constant exactly, or valueOf throws
		// IllegalArgumentException before anything is set.
		EnumCheckMode checkMode = EnumCheckMode.valueOf(ConfigApiFilter.API_FILTER_CHECK_MOD);
		EnumSeedMode seedMode = EnumSeedMode.valueOf(ConfigApiFilter.API_FILTER_SEED_MOD);
		EnumSessionMode sessionMode = EnumSessionMode.valueOf(ConfigApiFilter.RALVAZO_SESSION_MOD);
		EnumDBSessionMode dbSessionMode = EnumDBSessionMode.valueOf(ConfigApiFilter.RALVAZO_DB_SESSION_MOD);
		init(conn, checkMode, seedMode, sessionMode, dbSessionMode);
	}

	/**
	 * 以本地缓存模式初始化
	 * 
	 * @param conn
	 * @param checkMode
	 * @param seedMode
	 * @throws Exception
	 */
	public void init(Connection conn, EnumCheckMode checkMode, EnumSeedMode seedMode) throws Exception {

		// Passes a null dbSessionMode, which no cache-mode branch reads.
		init(conn, checkMode, seedMode, EnumSessionMode.cache, null);
	}

	/**
	 * 
	 * @param conn
	 * @param checkMode
	 * @param seedMode
	 * @param sessionMode
	 * @param dbSessionMode
	 * @throws Exception 
	 */
	public void init(Connection conn, EnumCheckMode checkMode, EnumSeedMode seedMode, EnumSessionMode sessionMode, EnumDBSessionMode dbSessionMode)
			throws Exception {
		// Modes are assigned before the definition query, so a failing query leaves them set while
		// hasInitialled stays false.
		this.checkMode = checkMode;
		this.sessionMode = sessionMode;
		this.dbSessionMode = dbSessionMode;
		RalvazoSession.setSeedMode(seedMode);
		pageDefines = Beans.daoUtil.queryBySql(conn, TApiPageDefine.class, RalvazoSessionConst.LOAD_TAPI_PAGE_DEFINE_DATA_SQL,
				new ArrayList<Object>());
		hasInitialled = true;
		// 初始化定时器
		switch (sessionMode) {
		case cache:
			// Each cache-mode init starts two new non-daemon Timer threads; both tasks first run
			// after one period and then repeat every period.
			Timer cleanSessionTimer = new Timer();
			cleanSessionTimer.scheduleAtFixedRate(new CleanRalvazoSessionTimerTask(),
					ConfigApiFilter.RALVAZO_SESSION_CLEAN_DURATION,
					ConfigApiFilter.RALVAZO_SESSION_CLEAN_DURATION);
			Timer cleanAccessTimer = new Timer();
			cleanAccessTimer.scheduleAtFixedRate(new CleanAccessCountTimerTask(),
					ConfigApiFilter.RALVAZO_ACCESS_CLEAN_DURATION,
					ConfigApiFilter.RALVAZO_ACCESS_CLEAN_DURATION);
			break;
		case redis:
			if (this.dbSessionMode == EnumDBSessionMode.bus) {
				String progId = ConfigApiFilter.API_FILTER_PROG_ID;
				String progName = ConfigApiFilter.API_FILTER_BUS_DB_PROG_NAME;
				// Fetched by bus id and initialized with program name and id here; the bus
				// branches elsewhere rely on this having run.
				busCenter = AppBeans.getEpBusCenter(ConfigApiFilter.API_FILTER_BUS_ID);
				busCenter.init(progName, progId);
			}
			break;
		default:
			break;

		}
	}

	/**
	 * Returns the live map, not a copy; the session cleaning task removes entries through it.
	 */
	public Map<String, RalvazoSession> getRalvazoSessions() {
		return ralvazoSessions;
	}

	public void setRalvazoSessions(Map<String, RalvazoSession> ralvazoSessions) {
		this.ralvazoSessions = ralvazoSessions;
	}

	public Map<String, Map<String, Map<String, Long>>> getAccessCount() {
		return accessCount;
	}

	public void setAccessCount(Map<String, Map<String, Map<String, Long>>> accessCount) {
		this.accessCount = accessCount;
	}

	public List<TApiPageDefine> getPageDefines() {
		return pageDefines;
	}

	public void setPageDefines(List<TApiPageDefine> pageDefines) {
		this.pageDefines = pageDefines;
	}

	public EnumCheckMode getCheckMode() {
		return checkMode;
	}

	public void setCheckMode(EnumCheckMode checkMode) {
		this.checkMode = checkMode;
	}

	public boolean isHasInitialled() {
		return hasInitialled;
	}

	public void setHasInitialled(boolean hasInitialled) {
		this.hasInitialled = hasInitialled;
	}

	public EnumSessionMode getSessionMode() {
		return sessionMode;
	}

	public void setSessionMode(EnumSessionMode sessionMode) {
		this.sessionMode = sessionMode;
	}

	public EnumDBSessionMode getDbSessionMode() {
		return dbSessionMode;
	}

	public void setDbSessionMode(EnumDBSessionMode dbSessionMode) {
		this.dbSessionMode = dbSessionMode;
	}

}
