/*
 * Keeps one pool of reusable objects: idle ones sit in the unUse list and borrowed ones in the
 * using set, and the injected IPoolAdapter creates, validates and destroys them. init must run
 * first, because it reads the config from the adapter, builds the logger and, in checkOnTimer
 * mode, starts a CheckPoolTimer. get fills the pool to its minimum size on first use, refuses when
 * full, takes an idle object and swaps it for a new one if validation fails. freeObj moves an
 * object back to unUse or destroys it. checkAllAvailable, autoShrink and objMonitor are
 * maintenance steps, each throttled by a timestamp kept in the PoolRunStateVo.
 */
package cn.com.ralvazo.utility.pool.impl;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.syslog.SysLogger;
import cn.com.ralvazo.utility.pool.IPoolAdapter;
import cn.com.ralvazo.utility.pool.IPoolObject;
import cn.com.ralvazo.utility.pool.common.EnumPoolMold;
import cn.com.ralvazo.utility.pool.common.PoolConfigVo;
import cn.com.ralvazo.utility.pool.common.PoolRunStateVo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;

/**
 * 一个连接池对象
 *
 * @param <PoolNameT>
 */
public class OnePool<PoolNameT, T extends IPoolObject> {
	/**
	 * 未使用的对象
	 */
	private List<T> unUse;
	/**
	 * 正在使用的对象
	 */
	private Set<T> using;
	/**
	 * 池配置
	 */
	private PoolConfigVo<PoolNameT> config = null;
	/**
	 * 适配器
	 */
	private IPoolAdapter<PoolNameT, T> adapter = null;
	/**
	 * 检查定时器
	 */
	private Timer checkTimer = null;
	/**
	 * Logger
	 */
	private SysLogger logger = null;
	/**
	 * 池运行状态
	 */
	private PoolRunStateVo runState = null;

	public OnePool() {
		super();
		// Both collections are synchronized wrappers because borrowers, freeObj and the timer
		// thread reach them from different threads; iterating still needs the collection's own
		// lock, as checkOverPoolSize, get and checkAllAvailable take it.
		this.unUse = Collections.synchronizedList(new ArrayList<T>());
		this.using = Collections.synchronizedSet(new HashSet<T>());
		this.checkTimer = null;
		this.runState = new PoolRunStateVo();
	}

	/**
	 * The timer is cancelled first so no further scheduled check starts while objects are being
	 * destroyed; idle and borrowed objects are both destroyed, but neither collection is cleared.
	 */
	public void destroy() throws Exception {
		if (this.checkTimer != null) {
			this.checkTimer.cancel();
		}
		for (T obj : this.unUse) {
			this.adapter.destroyObject(obj);
		}
		for (T obj : this.using) {
			this.adapter.destroyObject(obj);
		}
	}

	/**
	 * 初始化
	 */
	public void init(IPoolAdapter<PoolNameT, T> adapter) {
		this.adapter = adapter;
		this.config = adapter.getConfig();
		// With no log4j name configured, the pool name is used instead, so each pool logs under
		// this class's full name followed by a dot and that name.
		String temp = this.config.getBaseInfo().getLog4jName();
		if (Beans.strUtil.isEmpty(temp)) {
			temp = this.config.getBaseInfo().getName().toString();
		}
		String loggerName = OnePool.class.getName() + "." + temp;
		this.logger = SysLogger.getLogger(loggerName);
		// Only marks the fill as pending; initObj creates the minimum objects on the first get,
		// not here.
		this.runState.setObjInitted(false);
		this.logger.info(String.format("初始化池 %s", this.config.getBaseInfo().getName()));
		if (this.config.getBaseInfo().getPoolMold() == EnumPoolMold.checkOnTimer) {
			this.checkTimer = new Timer();
			// The first run comes after one second and then one every second, with this pool
			// handed to the task.
			this.checkTimer.schedule(new CheckPoolTimer(this), 1000L, 1000L);
		}
		this.logger.info(String.format("初始化池 %s 结束", this.config.getBaseInfo().getName()));
	}

	/**
	 * 得到一个对象
	 *
	 * @throws Exception
	 */
	private T getOneObj() throws Exception {
		// Tries up to the configured retry count, sleeping the retry interval before every attempt
		// after the first; t keeps the latest failure and is cleared on success. With a count of
		// 3, fail, fail, succeed returns the third object. With a count of zero or less no attempt
		// runs and null is returned.
		T obj = null;
		Exception t = null;
		for (int i = 0; i < this.config.getBaseInfo().getGetOneRetryCount(); i++) {
			try {
				if (i > 0) {
					Thread.sleep(this.config.getBaseInfo().getRetryIntervalMillis());
				}
				obj = this.adapter.createObject();
				// The key comes from a counter shared by all pools; PoolsImpl uses it later to map
				// the object back to its pool.
				obj.setKey(PoolObjIdGenerator.getPoolObjId(this.config.getBaseInfo().getName()));
				t = null;
			} catch (Exception e) {
				e.printStackTrace();
				t = e;
			}
			if (t == null) {
				break;
			}
		}
		// Rethrown only when every attempt failed, and only the last exception.
		if (t != null) {
			throw t;
		}
		if (obj == null) {
			System.out.println("adapter得到的对象是空");
		}
		return obj;
	}

	/**
	 * 从未使用中得到一个对象
	 *
	 * @return
	 * @throws Exception
	 */
	private synchronized T getFromUnUse() throws Exception {
		// Synchronized so growing and taking happen as one step between borrowers. A new object is
		// made only when none is idle and fewer than maxSize are borrowed; with maxSize 5, 5
		// borrowed and 0 idle, creation is skipped and the exception below is thrown.
		if (this.unUse.size() <= 0 && this.using.size() < this.config.getBaseInfo().getMaxSize()) {
			T obj = this.getOneObj();
			if (obj == null) {
				throw new Exception("获取的对象是空");
			}
			this.unUse.add(obj);
		}
		T obj = null;
		if (this.unUse.size() > 0) {
			// Taken from the end, and freeObj appends there, so the most recently returned object
			// is reused first.
			obj = this.unUse.get(this.unUse.size() - 1);
			this.unUse.remove(obj);
			this.using.add(obj);

			// Last-use time feeds the idle test in autoShrink and the long-use checks in
			// objMonitor and checkOnFreeConn.
			obj.getCheckInfo().refreshLastUseDate();
			obj.getCheckInfo().incUseTime();
			if (this.config.getPoolObjectMonitor().isLogApplyStackTrace()) {
				obj.getCheckInfo().setApplyStackTrace(Beans.strUtil.getStackTrace());
			}
			return obj;
		} else {
			throw new Exception(
					"超出连接池大小，当前连接池大小" + "using.size=" + this.using.size() + " unuse.size=" + this.unUse.size());
		}
	}

	/**
	 * 用最小值初始化池
	 */
	private void initObj() throws Exception {
		// Runs once, while the pool is empty and not yet marked filled; it creates minSize
		// objects, calls afterPoolSetKey on each, and the flag stops an empty pool from being
		// refilled here later.
		if (this.unUse.size() == 0 && this.using.size() == 0 && !this.runState.isObjInitted()) {
			for (int i = 0; i < this.config.getBaseInfo().getMinSize(); i++) {
				T obj = getOneObj();
				obj.afterPoolSetKey(config);
				this.logger.debug(String.format("%s 池初始化对象.", obj.getKey()));
				this.unUse.add(obj);
			}
			this.runState.setObjInitted(true);
		}
	}

	/**
	 * Throttle state for the stack dumps in checkOverPoolSize; protectionTime (180000 ms, three
	 * minutes) is also the minimum check interval in isCheckAvailableTime.
	 */
	private long logAllStacktraceOnOverLoadMaxTime = 0;
	private long protectionTime = 60000L * 3L;
	private int poolStackTraceOutputTimes = 0;

	private boolean isFull() {
		// Full means nothing idle and the total at or above maxSize: with maxSize 10, 10 borrowed
		// and 0 idle is full, but 9 borrowed and 0 idle is not, since getFromUnUse can still
		// create one.
		return (this.unUse.size() == 0 && this.unUse.size() + this.using.size() >= this.config.getBaseInfo().getMaxSize());
	}

	/**
	 * 检查对象池数量等是否超出范围
	 *
	 * @throws Exception
	 */
	private void checkOverPoolSize() throws SQLException {
		long oneTimeRetryInterval = 1000;
		long maxTryCount = this.config.getBaseInfo().getMaxWaitMillisOnGetObj() / oneTimeRetryInterval; // 最大重试次数
		boolean poolFull = isFull();
		if (poolFull) {
			String msg = String.format("超过池设定的最大值。池名:%s 池最小值:%s 池最大值:%s 当前池大小:%s", this.config.getBaseInfo().getName(),
					this.config.getBaseInfo().getMinSize(), this.config.getBaseInfo().getMaxSize(), this.unUse.size() + this.using.size());
			this.logger.error(msg);
			// Stack traces of all borrowed objects are dumped on the first overload and then at
			// most once per protectionTime; overloads at 0 s and 60 s give one dump, and another
			// at 200 s gives a second.
			if (this.poolStackTraceOutputTimes == 0
					|| (System.currentTimeMillis() - this.logAllStacktraceOnOverLoadMaxTime) > this.protectionTime) {
				this.logAllStacktraceOnOverLoadMaxTime = System.currentTimeMillis();
				int i = 0;
				this.poolStackTraceOutputTimes++;
				synchronized (this.using) {
					for (T objTemp : this.using) {
						this.logger.error(String.format("第%d个对象，连接堆栈如下", i));
						this.logger.error(objTemp.getCheckInfo().getApplyStackTrace());
						i++;
					}
				}
			}
			// Fails at once instead of waiting for an object to come back.
			throw new SQLException(msg);
		}
	}

	/**
	 * 得到一个对象
	 *
	 * @throws Exception
	 */
	public T get() throws Exception {
		// In noPool mode every call creates an object that is never tracked. Otherwise the order
		// matters: initObj fills the pool, checkOverPoolSize rejects a full pool, getFromUnUse
		// borrows, and only then is the object validated.
		T result = null;
		if (this.config.getBaseInfo().getPoolMold() == EnumPoolMold.noPool) {
			return getOneObj();
		}
		this.initObj();
		this.checkOverPoolSize();
		result = this.getFromUnUse();
		boolean canUse = false;
		try {
			canUse = this.adapter.validateObject(result);
		} catch (Exception e) {
			System.out.println("链接获取验证失败---------------------------------:" + (result != null ? result.getKey()
					: ""));
			e.printStackTrace();
		}
		// A validation exception counts as invalid. Under the set's lock the invalid object is
		// removed and destroyed, with failures only logged, and is replaced by a new one. The new
		// one is added to using so that freeObj accepts it.
		synchronized (this.using) {
			this.using.add(result);
			if (!canUse) {
				this.using.remove(result);
				try {
					this.adapter.destroyObject(result);
				} catch (Exception e) {
					this.logger.error(String.format("从连接池%s中获得对象时，发现连接不可用，执行关闭对象。在关闭时发生异常", this.config.getBaseInfo().getName()), e);
				}
				result = getOneObj();
				System.out.println("获取数据库新链接 getOneObj()----------------:" + result.getKey());
				this.using.add(result);
			}
		}
		// Records the highest number of concurrent borrows and when it was reached.
		if (this.using.size() > this.runState.getMaxConcurrent()) {
			this.runState.setMaxConcurrent(this.using.size());
			this.runState.setMaxConcurrentTime(new Date());
		}
		return result;
	}

	/**
	 * 检查单个对象是否有效，获得对象时使用
	 *
	 * @param obj
	 * @return
	 */
	private boolean checkOneObjIsValidOnGet(T obj) {
		// Any Throwable from isActive is logged and treated as invalid.
		try {
			return obj.isActive();
		} catch (Throwable t) {
			this.logger.error(this.config.getBaseInfo().getName() + "池测试对象是否有效时，发生异常\r\n" + Beans.convertUtil.exceptionToString(t));
			return false;
		}
	}

	/**
	 * 检查单个对象是否有效，如果无效，则abadon
	 *
	 * @param obj
	 * @return 返回可以用的
	 */
	private T checkOneObjIsValidAndReturnCanUse(T obj) throws Exception {
		// An object that fails the adapter's validation is destroyed and replaced by a new one, so
		// the caller gets back what should go in its place, or null if creation returned null.
		T result = obj;
		if (!this.adapter.validateObject(obj)) {
			this.adapter.destroyObject(obj);
			result = this.getOneObj();
		}
		if (result == null) {
			this.logger.error(this.config.getBaseInfo().getName() + "池测试对象是否有效时，重新获取到的对象是空");
		}
		return result;
	}

	/**
	 * 判断当前是否可以执行池的检查操作.
	 *
	 * @return 允许返回true，否则返回false
	 */
	private boolean isCheckAvailableTime() {
		// For checkOnGet and checkOnTimer the success or failure interval is chosen by whether the
		// pool was last seen valid; other modes keep -1 and return false. A configured 30000 ms is
		// raised to 180000 ms.
		long checkInterval = -1;
		if (this.config.getBaseInfo().getPoolMold() == EnumPoolMold.checkOnGet) {
			if (this.runState.isCurPoolIsValid()) {
				checkInterval = this.config.getCheckAvailable().getCheckOnGetCheckIntervalMillisOnSuccess();
			} else {
				checkInterval = this.config.getCheckAvailable().getCheckOnGetCheckIntervalMillisOnFail();
			}
		} else if (this.config.getBaseInfo().getPoolMold() == EnumPoolMold.checkOnTimer) {
			if (this.runState.isCurPoolIsValid()) {
				checkInterval = this.config.getCheckAvailable().getCheckOnTimerExcuteIntervalMillisOnSuccess();
			} else {
				checkInterval = this.config.getCheckAvailable().getCheckOnTimerExcuteIntervalMillisOnFail();
			}
		}
		if (checkInterval > 0) {
			if (checkInterval < this.protectionTime) {// 不允许配置过小的值
				checkInterval = this.protectionTime;
			}
			return PoolsImplUtil.isOnTime(this.runState.getCheckAllAvaliableLastTime(), checkInterval);
		}
		return false;
	}

	/**
	 * 校验所有未使用对象是否有效，无效的替换为新对象.
	 */
	public void checkAllAvailable() throws Exception {
		if (this.isCheckAvailableTime()) {
			// The timestamp is set before the scan, so callers arriving within the interval skip
			// it; the scan runs over a copy taken under the list's lock.
			this.runState.setCheckAllAvaliableLastTime(System.currentTimeMillis());
			List<T> snapshot;
			synchronized (this.unUse) {
				snapshot = new ArrayList<T>(this.unUse);
			}
			for (T objTemp : snapshot) {
				// Each object is taken out of the idle list before validating, so a concurrent
				// borrow cannot receive it, and the usable result is put back afterwards; if the
				// check throws, the unchecked object goes back to the list.
				if (objTemp != null && this.unUse.remove(objTemp)) {
					T checked = objTemp;
					try {
						checked = this.checkOneObjIsValidAndReturnCanUse(objTemp);
					} finally {
						this.unUse.add(checked);
					}
				}
			}
		}

	}

	/**
	 * 释放
	 *
	 * @param obj
	 * @throws Exception
	 */
	public void freeObj(T obj) throws Exception {
		// Null is ignored. A borrowed object that is still active goes back to unUse; an inactive
		// one is destroyed and marks the pool invalid, which makes isCheckAvailableTime use the
		// failure interval. An object not in using is only logged together with the current stack.
		if (obj == null) {
			return;
		}
		if (this.config.getBaseInfo().getPoolMold() == EnumPoolMold.noPool) {
			this.adapter.destroyObject(obj);
		}
		if (this.using.contains(obj)) {
			if (obj.isActive()) {
				this.using.remove(obj);
				this.unUse.add(obj);
			} else {
				this.runState.setCurPoolIsValid(false);
				this.using.remove(obj);
				this.adapter.destroyObject(obj);
			}
			// Called in both branches, after the object has left using.
			obj.afterPoolFreeObj();
		} else {
			String msg = "释放时，未发现指定对象 " + obj.getKey();
			this.logger.error(msg);
			this.logger.error(Beans.strUtil.getStackTrace());
		}
		if (obj != null) {
			this.checkOnFreeConn(obj);
		}
	}

	/**
	 * 当前连接释放时，检查当前连接是否使用超过最大时间限制.
	 *
	 * @param obj
	 */
	private void checkOnFreeConn(T obj) {
		// Logs an object whose last use is older than the monitor's upper bound, adding apply
		// time, elapsed milliseconds and execution info when present, and can raise the adapter's
		// monitor event. An inactive object triggers checkAllAvailable, which still keeps to its
		// own interval. Exceptions are logged and never reach freeObj's caller.
		if (obj != null) {
			try {
				if (this.config.getPoolObjectMonitor().isEnable()) {
					if (PoolsImplUtil.isOnTime(obj.getCheckInfo().getLastUseTime(),
							this.config.getPoolObjectMonitor().getTimeUpperBoundMillisOnExcute())) {
						if (obj.getCheckInfo() != null && obj.getExcuteInfo() != null) {
							this.logger.error(
									String.format("池 %s 连接[%s]发现长时间未关闭的连接.对象申请时间: %s 执行时间:%d 毫秒 执行参数:%s",
											this.config.getBaseInfo().getName().toString(),
											obj.getKey().toString(), Beans.dateUtil.dateToStr(
													new Date(obj.getCheckInfo().getLastUseTime()),
													"yyyy-MM-dd HH:mm:ss"),
											(System.currentTimeMillis() - obj.getCheckInfo().getLastUseTime()),
											obj.getExcuteInfo().toString()));
						} else {
							this.logger.error(String.format("池 %s 发现长时间未关闭的连接.", this.config.getBaseInfo().getName().toString()));
						}
						this.logger.error("申请时的堆栈：" + obj.getCheckInfo().getApplyStackTrace());
						if (this.config.getPoolObjectMonitor().isTriggerMonitorEventOnPoolObjClose()) {
							this.adapter.poolObjectMonitorEvent(obj);
						}
					}
				}
				if (!obj.isActive()) {
					this.checkAllAvailable();
				}
			} catch (Exception e) {
				this.logger.error("池释放对象时发生异常", e);
			}
		}
	}

	/**
	 * 自动收缩
	 * @throws Exception
	 */
	public void autoShrink() throws Exception {
		// Runs at most once per configured interval. Each outer pass removes the first idle object
		// older than maxIdleMillis, and stops when nothing can be removed or the idle count is
		// down to minSize; minSize 2 with 5 idle, 4 of them stale, removes 3.
		if (this.config.getAutoShrink().isEnable()
				&& PoolsImplUtil.isOnTime(this.runState.getExcuteAutoShrinkLastTime(), this.config.getAutoShrink().getExcuteIntervalMillis())) {

			this.runState.setExcuteAutoShrinkLastTime(System.currentTimeMillis());
			T obj = null;

			// Objects are only collected here and are destroyed after the scan, not while walking
			// the live list.
			List<T> needClose = new ArrayList<T>();
			while (this.unUse.size() > this.config.getBaseInfo().getMinSize()) {
				boolean removed = false;
				for (int i = 0; i < this.unUse.size(); i++) {
					if (i < this.unUse.size()) {// 在执行循环体时，unuse列表可能发生变化
						obj = null;
						try {
							// Another thread can shrink the list between the size test and this
							// read; the pass then ends.
							obj = this.unUse.get(i);
						} catch (Exception e) {
							break;
						}
						if (obj != null) {
							if (obj.getCheckInfo() != null) {
								if (PoolsImplUtil.isOnTime(obj.getCheckInfo().getLastUseTime(), this.config.getAutoShrink().getMaxIdleMillis())) {
									removed = true;
									if (!this.unUse.remove(obj)) {
										break;
									}
									try {
										needClose.add(obj);
										this.logger.info("自动释放连接");
										break;
									} catch (Throwable e) {
										this.logger.error("释放连接时出现错误", e);
										break;
									}
								}
							} else {
								this.logger.error("从对象 " + obj.getClass().getName() + " 得到的checkInfo是空。");
							}
						} else {
							needClose.add(obj);
						}
					}
				}
				if (!removed) {// 没有可释放的空闲对象
					break;
				}
			}
			for(T t:needClose){
				adapter.destroyObject(t);
			}
		}
	}

	/**
	 * 对象状态监控.
	 */
	public void objMonitor() throws Exception {
		// Logs each borrowed object held longer than the upper bound, with its apply stack; unlike
		// checkOnFreeConn it raises no adapter event.
		if (this.config.getPoolObjectMonitor().isEnable()
				&& PoolsImplUtil.isOnTime(this.runState.getExcuteObjMonitorLastTime(), this.config.getPoolObjectMonitor().getExcuteIntervalMillis())) {
			this.runState.setExcuteObjMonitorLastTime(System.currentTimeMillis());
			for (T obj : using) {
				if (PoolsImplUtil.isOnTime(obj.getCheckInfo().getLastUseTime(), this.config.getPoolObjectMonitor().getTimeUpperBoundMillisOnExcute())) {
					this.logger.error(String.format("池 %s 发现长时间未关闭的连接.对象申请时间: %s 执行时间:%d 毫秒 执行参数:%s",
							this.config.getBaseInfo().getName().toString(),
							Beans.dateUtil.dateToStr(new Date(obj.getCheckInfo().getLastUseTime()), "yyyy-MM-dd HH:mm:ss"),
							(System.currentTimeMillis() - obj.getCheckInfo().getLastUseTime()),
							(obj.getExcuteInfo() != null ? obj.getExcuteInfo().toString() : "")));
					this.logger.error("申请时的堆栈：" + obj.getCheckInfo().getApplyStackTrace());
				}
			}
		}
	}

	public void removeFromUnUse(T obj) {
		this.unUse.remove(obj);
	}

	public SysLogger getLogger() {
		return this.logger;
	}

	public PoolConfigVo<PoolNameT> getConfig() {
		return this.config;
	}

	public PoolRunStateVo getRunState() {
		return this.runState;
	}

	/**
	 * These return the live synchronized collections, not copies; PoolsImpl.remove changes unUse
	 * through this one.
	 */
	public List<T> getUnUse() {
		return unUse;
	}

	public Set<T> getUsing() {
		return using;
	}

	public IPoolAdapter<PoolNameT, T> getAdapter() {
		return adapter;
	}

}
