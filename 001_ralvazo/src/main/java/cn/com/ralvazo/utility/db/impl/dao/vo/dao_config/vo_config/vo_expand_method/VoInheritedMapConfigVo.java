/*
 * Describes how one inherited method of a VO is mapped from a source table. It keeps the source
 * table name, the kind of mapping in getMapMethod, a map key, the field and method names, an
 * optional key iterator and validator, and a reflection Method. Every string starts empty and the
 * iterator, validator and Method start null, so unset values read as empty or null. The class only
 * stores values and makes no checks of its own.
 */
package cn.com.ralvazo.utility.db.impl.dao.vo.dao_config.vo_config.vo_expand_method;

import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractTableVo;
import cn.com.ralvazo.utility.util.KeyIterator;
import cn.com.ralvazo.utility.util.ValueValidator;

import java.lang.reflect.Method;

/**
 * vo的继承方法配置代类
 */
public class VoInheritedMapConfigVo {

    /**
     * 来源表名。即toVo的继承方法的表名
     */
    private String srcTableName = "";

    /**
     * 键值对遍历器。用于将来源表中的map，遍历为list
     */
    private KeyIterator<AbstractTableVo> iterator = null;

    /**
     * 验证器。
     * 在将来源表中获取的对象进行成功转换后，验证器可以对他进行验证。
     * 若验证结果为false，则不响应后续get等操作
     * 若验证结果为true，则进行后续业务动作
     * 默认值为null，在为null时不调用。
     */
    private ValueValidator valueValidator = null;

    /**
     * 类型名称。
     * 目前有：Map、List、CollectionList、Field、MapField、ValueField。
     */
    private String getMapMethod = "";

    /**
     * map的key
     */
    private String key = "";

    /**
     * 成员属性的名称。自定义dao实现时，字段名称则不再有意义。
     * 对于list、map、field型，字段名必须与源表中的一致，否则不能在转换时对上
     */
    private String fieldName = "";

    /**
     * 继承方法名称。自定义dao实现时，继承方法名称则不再有意义。
     * 对于field型，没有对应的方法，但是这里必须写名称，稍后用作子对象注入时的key。
     */
    private String methodName = "";

    /**
     * Reflection handle kept beside the getMapMethod type name; it starts null, and this class
     * fills it only through setGetMapMethodMethod and never derives it from getMapMethod.
     */
    private Method getMapMethodMethod = null;

    public String getSrcTableName() {
        return srcTableName;
    }

    public void setSrcTableName(String srcTableName) {
        this.srcTableName = srcTableName;
    }

    public KeyIterator<AbstractTableVo> getIterator() {
        return iterator;
    }

    public void setIterator(KeyIterator<AbstractTableVo> iterator) {
        this.iterator = iterator;
    }

    public ValueValidator getValueValidator() {
        return valueValidator;
    }

    public void setValueValidator(ValueValidator valueValidator) {
        this.valueValidator = valueValidator;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getGetMapMethod() {
        return getMapMethod;
    }

    /**
     * Stores the type name exactly as given, with no check against the listed types such as Map or
     * Field.
     */
    public void setGetMapMethod(String getMapMethod) {
        this.getMapMethod = getMapMethod;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Method getGetMapMethodMethod() {
        return getMapMethodMethod;
    }

    public void setGetMapMethodMethod(Method getMapMethodMethod) {
        this.getMapMethodMethod = getMapMethodMethod;
    }

    /**
     * Prints every field, including the iterator, validator and Method through their own toString,
     * and prints null for any that were never set.
     */
    @Override
    public String toString() {
        return "VoInheritedMapConfigVo [srcTableName=" + srcTableName + ", iterator=" + iterator + ", valueValidator="
                + valueValidator + ", getMapMethod=" + getMapMethod + ", key=" + key + ", fieldName=" + fieldName
                + ", methodName=" + methodName + ", getMapMethodMethod=" + getMapMethodMethod + "]";
    }

}
