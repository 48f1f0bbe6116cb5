package cn.com.ralvazo.utility.db.impl.dao.vo;

/**
 * 每个线程一份的DAO运行时临时配置，优先于dao_config中的配置。
 */
public class DaoRuntimeConfigVo {

	/**
	 * 查询结果集的最大条数，-1 表示使用dao_config中的配置
	 */
	private int defaultMaxResultSize = -1;

	/**
	 * 删除时是否检查外键引用（dao_config中也打开时才检查）
	 */
	private boolean checkFk = true;

	public int getDefaultMaxResultSize() {
		return defaultMaxResultSize;
	}

	/**
	 * -1 falls back to the dao_config value, and any other value overrides it for this thread.
	 */
	public void setDefaultMaxResultSize(int defaultMaxResultSize) {
		this.defaultMaxResultSize = defaultMaxResultSize;
	}

	/**
	 * 取消结果集条数限制：把最大条数设为 Integer.MAX_VALUE。
	 * The setting stays on this thread until it is set again.
	 */
	public void setMaxDefaultMaxResultSize() {
		// Integer.MAX_VALUE is used here, not -1, because -1 means "use dao_config", which would
		// bring the limit back.
		this.defaultMaxResultSize = Integer.MAX_VALUE;
	}

	public boolean isCheckFk() {
		return checkFk;
	}

	public void setCheckFk(boolean checkFk) {
		this.checkFk = checkFk;
	}
}
