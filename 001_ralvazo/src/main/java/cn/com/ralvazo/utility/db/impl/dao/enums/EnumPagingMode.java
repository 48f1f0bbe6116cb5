package cn.com.ralvazo.utility.db.impl.dao.enums;

/**
 * 查询时的分页模式
 */
public enum EnumPagingMode {

    /**
     * 分页数，每页条数
     */
    pageNoPageSize,

    /**
     * 起始行、结束行
     */
    rowStartRowEnd;
}
