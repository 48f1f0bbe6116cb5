package cn.com.ralvazo.utility.util;

/**
 * 数值验证器
 */
public interface ValueValidator<V> {
    /**
     * 验证
     * @param v
     * @return 如果正确则返回true,否则返回false
     */
    Boolean isValid(V v);
}
