package cn.com.ralvazo.utility.app.web.strutsx.impl.vo.config;

import cn.com.ralvazo.utility.app.web.strutsx.impl.enums.EnumStrutsXActionResultType;
import freemarker.template.Template;

/**
 * One result of an action or package: its name, the way to jump (dispatcher or redirect), the
 * target uri and the uri compiled as a FreeMarker template for parameter substitution.
 */
public class StrutsXActionResultConfigVo {
    /** 结果名称 */
    private String name = "";
    /** 结果类型，默认 dispatcher */
    private EnumStrutsXActionResultType type = EnumStrutsXActionResultType.dispatcher;
    /** 跳转地址 */
    private String uri = "";
    /** 跳转地址编译后的模板 */
    private Template template = null;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * dispatcher unless the configuration sets another type.
     */
    public EnumStrutsXActionResultType getType() {
        return type;
    }

    public void setType(EnumStrutsXActionResultType type) {
        this.type = type;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * Null until set. uri and template are separate fields, so setting uri does not rebuild the
     * template.
     */
    public Template getTemplate() {
        return template;
    }

    public void setTemplate(Template template) {
        this.template = template;
    }

}
