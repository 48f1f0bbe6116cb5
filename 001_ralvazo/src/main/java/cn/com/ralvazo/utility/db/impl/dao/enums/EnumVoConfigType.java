package cn.com.ralvazo.utility.db.impl.dao.enums;

/**
 * Vo中有关数据库表等的配置信息
 */
public enum EnumVoConfigType {
    /**
     * 注解配置
     */
    annotation,

    /**
     * hibernate的配置
     */
    hibernateXml,

    /**
     * 自有格式的xml配置
     */
    ralvazoXml;
}
