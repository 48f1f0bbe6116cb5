/*
 * Hands out per-bus sequence numbers from Redis counters. Sender ids come from the key busId +
 * "_sender_id" and receiver ids from busId + "_receiver_id". Each is advanced by INCR, which
 * starts a missing key at 1, so the first sender id for "b1" is 1. Connections are borrowed from
 * the JedisDb pool and returned after each attempt.
 */
package cn.com.ralvazo.utility.app.bus.impl.adapter.seq.redis;

import cn.com.ralvazo.utility.app.bus.IBusSequenceAdapter;
import cn.com.ralvazo.utility.app.bus.config.ConfigBus;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import redis.clients.jedis.Jedis;

/**
 * 通过redis自增生成序号
 */

public class BusSequenceRedisAdapter implements IBusSequenceAdapter {
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    @Override
    public long getSessionId(String busId) throws Exception {
        Long result = 0L;
        Jedis jedis = null;

        IOException ex = null;
        // Makes up to three attempts. Any Throwable, including a failure to borrow a connection,
        // waits MIN_SLEEP_TIME and records an IOException, while a success breaks out. The
        // exception is thrown only after the third failure.
        for (int i = 0;i < 3;i++){
            ex = null;
            try {
                jedis = JedisDb.getJedis();
                result =jedis.incr(busId+"_sender_id");
            }catch (Throwable e){
                try {
                    // sleep短暂时间
                    Thread.sleep(ConfigBus.MIN_SLEEP_TIME);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                ex = new IOException(dateFormat.format(new Date())
                        + ":发送三次后，仍然无法连接到redis:服务器，发送消息总线失败！");
            }finally {
                JedisDb.release(jedis);
                jedis = null;
            }
            if (ex == null){
                break;
            }
        }

        if (ex != null) {
            throw new Exception("把senderInfoVo存入mongodb出错", ex);
        }
        return result;
    }

    @Override
    public long getReceiverId(String busId){

        Long result = 0L;
        Jedis jedis = null;

            // Makes a single attempt with no retry; errors pass to the caller after the connection
            // has been returned.
            try {
                jedis = JedisDb.getJedis();
                result =jedis.incr(busId +"_receiver_id");
            }finally {
                JedisDb.release(jedis);
            }

        return result;
    }

}
