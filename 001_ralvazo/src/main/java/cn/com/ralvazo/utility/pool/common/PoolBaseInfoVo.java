/*
 * Cloneable basic settings for one pool, generic in the type of its name. Defaults: 5 to 30
 * instances, 3 creation retries 500 ms apart, at most 3000 ms of waiting for an object, a waiting
 * queue of at most 3, checkOnTimer mode and the log name poolLog. Values are only stored here;
 * this class applies none of them.
 */
package cn.com.ralvazo.utility.pool.common;

import cn.com.ralvazo.utility.annotations.Comment;
import cn.com.ralvazo.utility.annotations.JavaDoc;

import java.io.Serializable;

/**
 * 池配置基本项
 */
@JavaDoc(make = true)
public class PoolBaseInfoVo<PoolNameT> implements Serializable, Cloneable {

    private static final long serialVersionUID = -2672405926275001127L;

    /**
     * 池名
     */
    @Comment(cname="池名")
    private PoolNameT name = null;

    /**
     * 池最小数
     */
    @Comment(cname="池最小数")
    private int minSize = 5;

    /**
     * 池最大数
     */
    @Comment(cname="池最大数")
    private int maxSize = 30;

    /**
     * 创建一个实例时如果出错，可以重新尝试的次数
     */
    @Comment(cname="创建一个实例时如果出错，可以重新尝试的次数")
    private int getOneRetryCount = 3;

    /**
     * 创建实例重新尝试的时间间隔
     */
    @Comment(cname="创建实例重新尝试的时间间隔")
    private long retryIntervalMillis = 500;

    /**
     * 获得一个对象时，最大的等待时间
     */
    @Comment(cname="获得一个对象时，最大的等待时间")
    private long maxWaitMillisOnGetObj = 3000;

    /**
     * 当队列满了的情况外面的等待队列最大有多少
     */
    @Comment(cname="当队列满了的情况外面的等待队列最大有多少")
    private int maxQueueLengthOnGetObj = 3;

    /**
     * 池运行模式
     */
    @Comment(cname="池运行模式")
    private EnumPoolMold poolMold = EnumPoolMold.checkOnTimer;

    /**
     * log4j日志名
     */
    @Comment(cname="log4j日志名")
    private String log4jName = "poolLog";

    /**
     * Shallow Object.clone copy: the primitives and the enum are copied, but name is the same
     * reference, so a mutable name object is shared by both copies. The cast is unchecked because
     * Object.clone returns Object.
     */
    @Override
    public PoolBaseInfoVo<PoolNameT> clone() {
        try {
            return (PoolBaseInfoVo<PoolNameT>) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen since the class implements Cloneable; it is rethrown unchecked to keep
            // the signature free of checked exceptions.
            throw new RuntimeException(e);
        }
    }

    public int getGetOneRetryCount() {
        return getOneRetryCount;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public int getMinSize() {
        return minSize;
    }

    public PoolNameT getName() {
        return name;
    }

    public EnumPoolMold getPoolMold() {
        return poolMold;
    }

    public void setGetOneRetryCount(int getOneRetryCount) {
        this.getOneRetryCount = getOneRetryCount;
    }

    /**
     * Stored as given; this class does not compare maxSize with minSize, so keeping minSize at or
     * below maxSize is left to the caller.
     */
    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void setMinSize(int minSize) {
        this.minSize = minSize;
    }

    public void setName(PoolNameT name) {
        this.name = name;
    }

    /**
     * Accepts null as well, replacing the checkOnTimer default.
     */
    public void setPoolMold(EnumPoolMold poolMold) {
        this.poolMold = poolMold;
    }

    public long getRetryIntervalMillis() {
        return retryIntervalMillis;
    }

    public void setRetryIntervalMillis(long retryIntervalMillis) {
        this.retryIntervalMillis = retryIntervalMillis;
    }

    public long getMaxWaitMillisOnGetObj() {
        return maxWaitMillisOnGetObj;
    }

    /**
     * In milliseconds; for example, the default of 3000 means up to 3 seconds of waiting for an
     * object.
     */
    public void setMaxWaitMillisOnGetObj(long maxWaitMillisOnGetObj) {
        this.maxWaitMillisOnGetObj = maxWaitMillisOnGetObj;
    }

    public int getMaxQueueLengthOnGetObj() {
        return maxQueueLengthOnGetObj;
    }

    public void setMaxQueueLengthOnGetObj(int maxQueueLengthOnGetObj) {
        this.maxQueueLengthOnGetObj = maxQueueLengthOnGetObj;
    }

    public String getLog4jName() {
        return log4jName;
    }

    public void setLog4jName(String log4jName) {
        this.log4jName = log4jName;
    }

}
