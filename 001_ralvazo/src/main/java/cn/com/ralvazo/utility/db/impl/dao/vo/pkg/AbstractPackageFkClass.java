package cn.com.ralvazo.utility.db.impl.dao.vo.pkg;

import java.util.List;

/**
 * 集合中查询方法抽象出概念
 *          一个查询方法，本质上的意义是：
 *          由一个vo的集合 ，返回另一个vo的集合，按照相对应的条件查询。因此定义出查询抽象类
 */
public class AbstractPackageFkClass {
    // 其他条件命名如：onCondition1 固定为查询的传入VO字段，查询的返回VO字段只能fid_XXX
    private Object sourceVo;

    /**
     * @return the sourceVo
     */
    public Object getSourceVo() {
        // Returns the value as it was set; it is null until setSourceVo is called.
        return sourceVo;
    }

    /**
     * @param sourceVo
     *            the sourceVo to set
     */
    public void setSourceVo(Object sourceVo) {
        this.sourceVo = sourceVo;
    }

    /**
     * 查询方法。同一包中子类继承，在查询方法内调用daoFactory的方法 多余参数。 拟定条件 ：
     * 一次只能传一个字段VO进来去批量查询条件 与对象相应的字段名或者组成的字段组在查询实现时直接赋予
     */
    @SuppressWarnings("rawtypes")
    public List query() throws Exception {
        // The base implementation always returns null; only a subclass query produces a result
        // list.
        return null;
    }
}
