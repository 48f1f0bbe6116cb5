/*
 * Holds one static Jedis pool shared by all callers. init must be called before getJedis, which
 * otherwise fails on the null pool. release ignores null and reports whether it returned anything.
 */
package cn.com.ralvazo.utility.app.bus.impl.adapter.seq.redis;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

public  class JedisDb {
    private static JedisPoolConfig jedisPoolConfig;
    private static JedisPool jedisPool = null;

    public static void init(String ip,int port){

        JedisPoolConfig jpc = new JedisPoolConfig();
        // The pool allows at most 30 connections, 10 of them idle. A borrow waits up to 3000 ms,
        // and connections are checked when returned rather than when borrowed.
        jpc.setMaxTotal(30);
        jpc.setMaxIdle(10);
        jpc.setMaxWaitMillis(3000L);
        jpc.setTestOnReturn(true);
        jpc.setTestOnBorrow(false);

        jedisPoolConfig = jpc;
        //这里超时时间是10秒
        jedisPool = new JedisPool(jpc, ip, port, 10000) ;
    }

    public static Jedis getJedis(){
        return jedisPool.getResource();
    }

    public static boolean release(Jedis jedis) {
        if (jedisPool != null && jedis != null) {
            jedisPool.returnResource(jedis);
            return true;
        }
        return false;
    }
}
