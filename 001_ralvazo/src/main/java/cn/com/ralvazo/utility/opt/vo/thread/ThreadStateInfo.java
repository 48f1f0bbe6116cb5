package cn.com.ralvazo.utility.opt.vo.thread;

/**
 * 状态耗时
 */
public class ThreadStateInfo {

	/** 状态 */
	private Thread.State state;

	/** 总耗时 */
	private long timeTotal;
}
