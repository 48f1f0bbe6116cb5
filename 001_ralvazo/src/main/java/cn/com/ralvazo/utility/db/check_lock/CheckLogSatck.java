package cn.com.ralvazo.utility.db.check_lock;

/**
 * <B>类名称：</B>CheckLogSatck<BR>
 * <B>类描述：辅助日志生成</B><BR>
 */
public class CheckLogSatck {}
