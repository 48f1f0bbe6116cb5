package cn.com.ralvazo.utility.db.impl.dao.vo;

/**
 * 每个线程一份的全文检索访问统计。It carries no counters yet; DaoBeans only keeps one per thread.
 */
public class LucenceAccessStatVo {
}
