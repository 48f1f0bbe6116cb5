/*
 * Keeps key-value pairs in memory, each either permanent or tied to an absolute expiry time in
 * epoch milliseconds. Values live in valueMap; a key with an expiry also has a SortableKey in
 * keyMap and in the expiry-ordered sortableKeys set. contains, get, keySet and size compare expiry
 * times with the current clock, so an expired key reads as absent before it is removed. A Cleaner
 * scheduled on a one-thread executor deletes expired keys under the store's monitor and hands each
 * one to the listener on a new thread. shutdown stops the executor and empties the store.
 */
package cn.com.ralvazo.utility.timerstore;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * <pre>
 * 基于内存的存活时间管理实现
 * 设置了有效期的key按过期时间排序保存，由清理线程定期检查并清除过期的key
 * </pre>
 * 
 * 
 */
public class InMemoryTimerStore<K,V> implements ITimerStore<K,V> {
	
	/**
	 * 默认检测周期时长未100毫秒，既表示会超时数据会再100毫秒后不可使用
	 */
	private static final int DEFAULT_CLEANER_RATE = 100;
	
	/**
	 * When null, expiry starts no notification threads.
	 */
	private KeyExpiredListener<K, V> expiredListener = null;
	private int cleanerRate = DEFAULT_CLEANER_RATE;
	
	/**
	 * Also holds expired values not yet cleaned; keyMap and sortableKeys share one SortableKey per
	 * key with an expiry, and every method here that changes one changes the other.
	 */
	private HashMap<K, V> valueMap = new HashMap<K, V>();
	private HashMap<K, SortableKey<K>> keyMap = new HashMap<K, SortableKey<K>>();
	private TreeSet<SortableKey<K>> sortableKeys = new TreeSet<SortableKey<K>>();

	/**
	 * Runs the Cleaner; once it is shut down, set and expireAt refuse further writes.
	 */
	private ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
	
	/**
	 * <pre>
	 * 初始化存活时间管理
	 * 默认100毫秒清理一次
	 * </pre>
	 */
	public InMemoryTimerStore(){
		this(null,DEFAULT_CLEANER_RATE);
	}
	
	/**
	 * <pre>
	 * 初始化存活时间管理并设置指定毫秒清理一次
	 * </pre>
	 * @param cleanerRate 清理周期rate（毫秒）
	 */
	public InMemoryTimerStore(int cleanerRate){
		this(null,cleanerRate);
	}
	
	/**
	 * <pre>
	 * 初始化存活时间管理
	 * 默认100毫秒清理一次
	 * </pre>
	 */
	public InMemoryTimerStore(KeyExpiredListener<K, V> expiredListener){
		this(expiredListener,DEFAULT_CLEANER_RATE);
	}
	
	/**
	 * <pre>
	 * 初始化存活时间管理并设置指定毫秒清理一次
	 * </pre>
	 * @param expiredListener 过期事件处理时间
	 * @param cleanerRate 清理周期rate（毫秒）
	 */
	public InMemoryTimerStore(KeyExpiredListener<K, V> expiredListener,int cleanerRate) {
		this.cleanerRate = cleanerRate;
		this.expiredListener = expiredListener;
		// Cleaning starts at once and repeats every cleanerRate ms, so an expired entry can stay
		// in valueMap for about one period, though contains and get already hide it; each instance
		// registers its own shutdown hook.
		executor.scheduleAtFixedRate(new Cleaner(this),0,cleanerRate,TimeUnit.MILLISECONDS);
		Runtime.getRuntime().addShutdownHook(new ShutdownHook(this));
	}
	
	@Override
	public synchronized V set(K key, V value) {
		if(executor.isShutdown()){
			throw new IllegalStateException("timer store is shutdown");
		}
		valueMap.put(key, value);
		// Any earlier expiry is dropped, so a plain set makes the key permanent.
		cancelExpire(key);
		return value;
	}
	
	@Override
	public synchronized V setIfExists(K key, V value) {
		if(contains(key)){
			return set(key,value);
		}
		return null;
	}
	
	@Override
	public synchronized V setIfNotExists(K key, V value) {
		if(!contains(key)){
			return set(key,value);
		}
		return null;
	}
	
	@Override
	public synchronized V set(K key,V value,long expireAt) {
		set(key, value);
		// The set above leaves the key present with no expiry, so expireAt's contains check
		// passes; an expiry at or before now makes the key read as absent at once.
		expireAt(key,expireAt);
		return value;
	}
	
	@Override
	public synchronized V setIfExists(K key, V value,long expireAt) {
		if(contains(key)){
			return set(key,value,expireAt);
		}
		return null;
	}
	
	@Override
	public synchronized V setIfNotExists(K key, V value,long expireAt) {
		if(!contains(key)){
			return set(key,value,expireAt);
		}
		return null;
	}
	
	@Override
	public synchronized V set(K key, V value,long timeToLive,TimeUnit unit) {
		return set(key,value,getExpiredTimeBy(timeToLive,unit));
	}
	
	@Override
	public synchronized V setIfExists(K key, V value,long timeToLive,TimeUnit unit){
		return setIfExists(key,value,getExpiredTimeBy(timeToLive,unit));
	}
	
	@Override
	public synchronized V setIfNotExists(K key, V value,long timeToLive,TimeUnit unit){
		return setIfNotExists(key,value,getExpiredTimeBy(timeToLive,unit));
	}
	
	@Override
	public synchronized boolean contains(K key) {
		// A key with an expiry counts only while its time is strictly in the future; a key without
		// one counts if valueMap has it, even with a null value.
		SortableKey<K> sk = keyMap.get(key);
		if(sk==null){
			return valueMap.containsKey(key);
		}else{
			return sk.getScore()>System.currentTimeMillis();
		}
	}
	
	@Override
	public synchronized void expireAt(K key,long expireAt) {
		if(executor.isShutdown()){
			throw new IllegalStateException("timer store is shutdown");
		}
		// An absent or already expired key is left untouched, so an expiry can't be set ahead of a
		// value.
		if(contains(key)){
			// Removing the old SortableKey first keeps sortableKeys from holding two entries for
			// one key.
			cancelExpire(key);
			SortableKey<K> sk = new SortableKey<K>(key,expireAt);
			keyMap.put(key,sk);
			sortableKeys.add(sk);
		}
	}
	
	@Override
	public synchronized void ttl(K key, long timeToLive, TimeUnit unit) {
		expireAt(key,getExpiredTimeBy(timeToLive,unit));
	}
	
	@Override
	public synchronized void cancelExpire(K key) {
		SortableKey<K> sk = keyMap.remove(key);
		if(sk != null){
			sortableKeys.remove(sk);
		}
	}

	@Override
	public synchronized long expireAt(K key) {
		SortableKey<K> sk = keyMap.get(key);
		return sk==null?-1:sk.getScore();
	}
	
	@Override
	public synchronized long ttl(K key){
		long expTime = expireAt(key);
		// Zero or negative for a key that has expired but not yet been cleaned; -1 also covers
		// keys that don't exist.
		return expTime==-1?-1:expTime-System.currentTimeMillis();
	}
	
	@Override
	public synchronized V get(K key) {
		if(contains(key)){
			return valueMap.get(key);
		}
		return null;
	}
	
	@Override
	public synchronized V del(K key){
		SortableKey<K> sk = keyMap.remove(key);
		if(sk != null){
			sortableKeys.remove(sk);
		}
		return valueMap.remove(key);
	}

	@Override
	public synchronized Set<K> keySet(){
		Set<K> ks = new HashSet<K>();
		for(K k:valueMap.keySet()){
			if(contains(k)){
				ks.add(k);
			}
		}
		return ks;
	}
	
	@Override
	public synchronized int size(){
		int i=valueMap.size();
		long cTime = System.currentTimeMillis();
		try {
			// sortableKeys ascends by expiry, so the walk stops at the first future entry; each
			// earlier entry is an expired key still counted in valueMap and is subtracted, and
			// first() throwing on an empty set means nothing is subtracted.
			SortableKey<K> sk = sortableKeys.first();
			while(sk!=null&&sk.getScore()<=cTime){
				i--;
				sk = sortableKeys.higher(sk);
			}
		} catch (NoSuchElementException e) {
			//没有设置有效期的key
		}
		return i;
	}
	
	@Override
	public synchronized void clear(){
		sortableKeys.clear();
		keyMap.clear();
		valueMap.clear();
	}
	
	/**
	 * <pre>
	 * 关闭内部cleaner操作
	 * 如果不关闭该内存超时检测实例，当前实现中会导致无法释放资源，及引用
	 * </pre>
	 */
	@Override
	public void shutdown() {
		if(!executor.isShutdown()){
			executor.shutdown();
		}
		// After this, set and expireAt throw IllegalStateException, while reads see the emptied
		// maps.
		clear();
	}

	private long getExpiredTimeBy(long ttl,TimeUnit unit){
		Calendar calendar = Calendar.getInstance();
		// Example: 5 SECONDS becomes now + 5000 ms.
		calendar.setTimeInMillis(calendar.getTimeInMillis()+unit.toMillis(ttl));
		return calendar.getTimeInMillis();
	}

	/**
	 * map排序实现对象
	 */
	class SortableKey<T> implements Comparable<SortableKey<T>> {
		/** key值 */
		private T key;

		/** 过期时间 */
		private long score;

		public SortableKey(T key, long score) {
			this.key = key;
			this.score = score;
		}

		public T getKey() {
			return key;
		}

		public long getScore() {
			return score;
		}

		/**
		 * compare with other key.
		 * if score less than other score,return -1.
		 * if score larger than other score,return 1.
		 * equal scores of different keys are ordered by identity so both stay in the set.
		 */
		public int compareTo(SortableKey<T> other) {
			if (score != other.score) {
				return score - other.score > 0 ? 1 : -1;
			}
			if (this == other) {
				return 0;
			}
			return Integer.compare(System.identityHashCode(this), System.identityHashCode(other));
		}

	}
	
	/**
	 * 内存存活时间清理线程
	 */
	class Cleaner implements Runnable{

		private InMemoryTimerStore<K,V> store;
		
		Cleaner(InMemoryTimerStore<K,V> store){
			this.store = store;
		}

		public void run() {
			Set<K> expiredKeys = new HashSet<K>();
			// The cut-off time is read once, before taking the store's monitor, which the cleaner
			// shares with every synchronized method.
			long cTime = System.currentTimeMillis();
			synchronized(store){
			try {
				SortableKey<K> sk = store.sortableKeys.first();
				while(sk!=null&&sk.getScore()<=cTime){
					expiredKeys.add(sk.getKey());
					sk = store.sortableKeys.higher(sk);
				}
				// Keys are gathered first and then deleted through del, which keeps keyMap,
				// sortableKeys and valueMap in step.
				for(K key:expiredKeys){
					V value = store.del(key);
					if(store.expiredListener!=null){
						// Each expired key gets its own thread with the value del returned; a
						// listener that calls back into the store waits until this run releases
						// the monitor.
						new NotifyThread(store,key,value).start();
					}
				}
			} catch (NoSuchElementException e) {
				//没有设置有效期的key
			}
			}
		}
		
	}
	
	/**
	 * 过期事件处理线程
	 */
	class NotifyThread extends Thread{

		private InMemoryTimerStore<K,V> store;
		private K key;
		private V value;
		
		public NotifyThread(InMemoryTimerStore<K,V> store,K key,V value) {
			this.store = store;
			this.key = key;
			this.value = value;
		}

		public void run() {
			try{
				// Listener exceptions are printed and end only this thread, so the cleaner keeps
				// running.
				store.expiredListener.onExpired(store,key,value);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * 关闭executor
	 */
	class ShutdownHook extends Thread{

		private InMemoryTimerStore<K,V> store;
		
		public ShutdownHook(InMemoryTimerStore<K,V> store) {
			this.store = store;
		}

		public void run() {
			store.shutdown();
		}
		
	}

	/**
	 * Stores 100000 keys with lifetimes of 5000 to 29999 ms, waits 35 s so each one expires and is
	 * cleaned, then shuts the store down.
	 */
	public static void main(String[] args) {
		ITimerStore<String, String> store = new InMemoryTimerStore<String, String>(new KeyExpiredListener<String, String>() {
			@Override
			public void onExpired(ITimerStore<String, String> store, String key, String value) {
			}
		},100);
		System.out.println(System.currentTimeMillis());
		for(int i=0;i<100000;i++){
			String key = "k"+i;
			String value = "aaa";
			long timeToLive = (int)(Math.random()*25000)+5000;
			store.set(key,value,timeToLive,TimeUnit.MILLISECONDS);
		}
		System.out.println(System.currentTimeMillis());
		try {
			Thread.sleep(35000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		System.out.println(System.currentTimeMillis());
		store.shutdown();
	}

}
