/*
 * Base class for actions that binds submitted request values onto a subclass's own properties.
 * bindActionValue receives the parsed parameters and uploaded files. Each parameter path is
 * checked against the field types of the concrete class and the configured allow-list, then
 * written by the reflective utility. Each file is passed to a public setter taking IStrutsXFile.
 * initAccessInfo stores the URL resolution result that getPackageConfig later reads, and init,
 * finish and the two aspect hooks do nothing here, so subclasses override only what they need.
 */
package cn.com.ralvazo.utility.app.web.strutsx.impl.service.action;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.web.strutsx.IStrutsXAction;
import cn.com.ralvazo.utility.app.web.strutsx.IStrutsXFile;
import cn.com.ralvazo.utility.app.web.strutsx.config.ConfigStrutsX;
import cn.com.ralvazo.utility.app.web.strutsx.impl.common.StrutsXConfigCenter;
import cn.com.ralvazo.utility.app.web.strutsx.impl.common.StrutsXException;
import cn.com.ralvazo.utility.app.web.strutsx.impl.vo.config.StrutsXActionConfigVo;
import cn.com.ralvazo.utility.app.web.strutsx.impl.vo.config.StrutsXActionResultConfigVo;
import cn.com.ralvazo.utility.app.web.strutsx.impl.vo.config.StrutsXPackageConfigVo;
import cn.com.ralvazo.utility.app.web.strutsx.impl.vo.config.StrutsXResolveUrlResult;
import cn.com.ralvazo.utility.reflect.impl.ReflectUtilImpl;
import cn.com.ralvazo.utility.reflect.impl.enums.EnumAssertValueType;
import cn.com.ralvazo.utility.reflect.impl.vo.AssertValueTypeVo;
import cn.com.ralvazo.utility.reflect.impl.vo.CollectionClassAndActualTypeVo;
import cn.com.ralvazo.utility.reflect.impl.vo.MapClassAndActualTypeVo;
import cn.com.ralvazo.utility.str.impl.ConvertInnerUtil;
import cn.com.ralvazo.utility.str.impl.MakeClassCode;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.FilterConfig;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * @desc StrutsXAction实现类，用户可以继承该类，定义自己的成员变量、get、set方法<br>
 *       上传文件通过反射参数为IStrutsXFile类型的set方法进行注入<br>
 *       上传文件都可以通过getUploadFiles方法获得<br>
 */
public class StrutsXActionSupport implements IStrutsXAction
{

    /**
     * 普通参数对应值
     */
    private Map<String, String[]>              params;

    /**
     * 上传文件对应值
     */
    private Map<String, IStrutsXFile>          uploadFiles;

    /**
     * 本次url解析结果
     */
    private StrutsXResolveUrlResult            resolveUrlResult        = null;

    /**
     * Keys are full dotted parameter names such as "user.birthday", matched exactly in
     * bindActionValue. Entries must be added before bindActionValue runs to take effect, and
     * parameters without an entry are bound with an empty format string.
     */
    private Map<String, String>                dateFormats             = new HashMap<String, String>();

    /**
     * 当前执行的action所在的包
     */
    private StrutsXPackageConfigVo             curPackageConfig        = null;
    /**
     * 当前执行的action所在包的父亲包
     */
    private StrutsXPackageConfigVo             parentPackageConfig     = null;
    /**
     * 当前执行的action
     */
    private StrutsXActionConfigVo              curActionConfig         = null;

    /**
     * 给属性设置日期格式
     * 
     * @param paramName
     *            参数名，采用点分隔符多级分割
     * @param dateFormat
     *            日期格式
     */
    public void addDateFormat(String paramName, String dateFormat)
    {
        this.dateFormats.put(paramName, dateFormat);
    }

    /**
     * 返回是否格式正确的参数名
     * 
     * @param pname
     * @return true 格式正确
     */
    private boolean isValidePname(String pname)
    {
        // Counts dots because each dot adds one nesting level: "a.b.c" has two dots and so three
        // levels. A name is rejected once its dot count reaches
        // ConfigStrutsX.PARAM_NAME_MAX_LEVEL, so the deepest accepted name has one dot fewer than
        // that limit.
        char[] pnameChar = pname.toCharArray();
        int dotCount = 0;
        for (int i = 0; i < pnameChar.length; i++)
        {
            if (pnameChar[i] == '.')
                dotCount++;
        }
        if (dotCount >= ConfigStrutsX.PARAM_NAME_MAX_LEVEL)
            return false;
        return true;
    }

    /**
     * 判断参数名路径是否可以绑定
     * 
     * @param paramName
     *            参数名
     * @param claz
     *            当前类
     * @return true 可以绑定
     * @throws StrutsXException
     * @throws IllegalAccessException
     * @throws NoSuchFieldException
     * @throws InstantiationException
     */
    private boolean isAllowBindPath(String paramName, Class<?> claz) throws StrutsXException, NoSuchFieldException,
            IllegalAccessException, InstantiationException
    {
        // claz.newInstance() needs an accessible no-argument constructor on the action class,
        // otherwise InstantiationException or IllegalAccessException propagates out of
        // bindActionValue. The probe runs on a fresh instance, not on this one, and a null result
        // lets the path through unchecked.
        AssertValueTypeVo value = new ReflectUtilImpl().getAssertValueType(claz.newInstance(), paramName);
        if (value == null)
            return true;
        String fieldName = value.getValueName();
        Field field = null;
        for (Class<?> c = claz; field == null && c != null; c = c.getSuperclass())
        {
            try
            {
                // Fields are looked up on claz and then on each superclass in turn, so
                // inherited fields are checked like declared ones.
                field = c.getDeclaredField(fieldName);
            }
            catch (NoSuchFieldException e)
            {
                // 提交参数在类中找不到相应的字段时，只打印提示并忽略
                if (c.getSuperclass() == null)
                    System.out.println("url参数[" + paramName + "]不在类中" + claz);
            }
        }

        // A parameter naming no field anywhere in the hierarchy is allowed, after the message
        // printed above, and left to setValue.
        if (field == null)
            return true;

        // From here the field's kind decides. Plain values always bind, a third-party class must
        // be whitelisted, and containers need their element types (and for maps also the key type)
        // to pass isAllowClass. Any other kind falls through to false, which makes bindActionValue
        // throw.
        if (value.getValueType() == EnumAssertValueType.basicValue)
            return true;

        if (value.getValueType() == EnumAssertValueType.thirdClass)
        {
            return isAllowThirdField(field.getType());
        }

        if (value.getValueType() == EnumAssertValueType.map)
        {
            // Both generic arguments are checked: a Map<String, Address> needs Address to be
            // whitelisted, while String passes as a base type.
            MapClassAndActualTypeVo fieldMapInfo = new ReflectUtilImpl().getFieldMapInfo(field);
            return isAllowClass(fieldMapInfo.getKeyClazz()) && isAllowClass(fieldMapInfo.getValueClazz());
        }

        if (value.getValueType() == EnumAssertValueType.array)
        {
            // For arrays the component type is checked, so an Address[] field requires Address to
            // be allowed.
            return isAllowClass(field.getType().getComponentType());
        }

        if (value.getValueType() == EnumAssertValueType.collection)
        {
            CollectionClassAndActualTypeVo fieldListInfo = new ReflectUtilImpl().getFieldListInfo(field);
            return isAllowClass(fieldListInfo.getValueClazz());
        }

        if (value.getValueType() == EnumAssertValueType.list)
        {
            CollectionClassAndActualTypeVo fieldListInfo = new ReflectUtilImpl().getFieldListInfo(field);
            return isAllowClass(fieldListInfo.getValueClazz());
        }
        return false;
    }

    /**
     * Checks against the global allowBinds configuration. The "package" set matches a package and
     * its sub-packages, while the "class" set matches full class names exactly. When neither key
     * is configured, the result is false.
     */
    private boolean isAllowThirdField(Class<?> fieldType)
    {
        String className = fieldType.getName();
        String packageName = fieldType.getPackage().getName();
        Map<String, Set<String>> allowBinds = StrutsXConfigCenter.strutsXConfig.getAllowBinds();
        Set<String> allowPackage = allowBinds.get("package");
        Set<String> allowClass = allowBinds.get("class");
        boolean isAllowed = false;
        if (allowPackage != null)
        {
            for (String packName : allowPackage)
            {
                // Appending "." lets "com.x" admit "com.x.vo" while keeping it from matching the
                // unrelated package "com.xy".
                if (packageName.startsWith(packName + ".") || packageName.equals(packName))
                    isAllowed = true;
            }
        }

        if (allowClass != null)
        {
            if (allowClass.contains(className))
                isAllowed = true;
        }
        return isAllowed;
    }

    /**
     * Base types, collections, arrays and maps pass without consulting the whitelist, and only
     * other classes go through isAllowThirdField. The element types nested inside such containers
     * are not inspected here.
     */
    private boolean isAllowClass(Class<?> fieldType)
    {
        if (ConvertInnerUtil.isBaseTypeByClass(fieldType))
            return true;

        if (Collection.class.isAssignableFrom(fieldType))
            return true;

        if (fieldType.isArray())
            return true;

        if (Map.class.isAssignableFrom(fieldType))
            return true;

        return isAllowThirdField(fieldType);
    }

    /**
     * Looks only at fields declared directly on claz, not inherited ones, and returns null instead
     * of throwing when the field is absent.
     */
    private Class<?> getClassByFiled(String fieldName, Class<?> claz) throws NoSuchFieldException
    {
        try
        {
            return claz.getDeclaredField(fieldName).getType();
        }
        catch (NoSuchFieldException e)
        {
            return null;
        }
    }

    /**
     * 注入提交参数
     * 
     * @param params
     *            普通提交参数
     * @param files
     *            上传文件
     */
    @Override
    public void bindActionValue(Map<String, String[]> params, Map<String, IStrutsXFile> files) throws Exception
    {
        // Both maps are kept so subclasses can read raw values through getParams and
        // getUploadFiles, including names that matched no property.
        this.params = params;
        this.uploadFiles = files;
        @SuppressWarnings("unchecked")
        Class<? extends StrutsXActionSupport> clazz = (Class<? extends StrutsXActionSupport>) this.getClass();
        Iterator<Map.Entry<String, String[]>> iterator = params.entrySet().iterator();
        while (iterator.hasNext())
        {
            Map.Entry<String, String[]> data = iterator.next();
            String pname = data.getKey();
            String df = "";
            if (this.dateFormats.containsKey(pname))
            {
                df = this.dateFormats.get(pname);
            }
            // A null value array, or an array holding a single null, means there is nothing to
            // bind, so the parameter is skipped before any checks.
            if (data.getValue() == null)
                continue;
            if (data.getValue().length == 1 && data.getValue()[0] == null)
                continue;
            // The path check runs before setValue, so one disallowed name aborts binding with a
            // StrutsXException. Parameters after it in iteration order are left unbound.
            if (!isAllowBindPath(pname, clazz))
                throw new StrutsXException("参数名：" + pname + "不符合值绑定要求。");
            // Binding starts at depth 0, and setValue is given PARAM_NAME_MAX_LEVEL as its depth
            // limit for dotted names.
            Beans.reflectUtil.setValue(this, pname, data.getValue(), df, 0, ConfigStrutsX.PARAM_NAME_MAX_LEVEL);
        }
        if (files != null)
        {
            Iterator<Map.Entry<String, IStrutsXFile>> iterator1 = files.entrySet().iterator();
            while (iterator1.hasNext())
            {
                Map.Entry<String, IStrutsXFile> data = iterator1.next();
                String pname = data.getKey();
                // Only upload field names pass through the dot-count check. Ordinary parameters
                // get their depth limit through setValue instead.
                if (!isValidePname(pname))
                    throw new StrutsXException("参数名：" + pname + "不符合系统要求。");
                String setMethod = MakeClassCode.parSetName(pname);
                // getMethods lists public methods, including inherited ones, so the setter must be
                // public and take exactly one IStrutsXFile. A file without such a setter is
                // skipped but stays reachable through getUploadFiles.
                if (!Beans.reflectUtil.methedExist(clazz.getMethods(), setMethod, new Class<?>[]
                { IStrutsXFile.class }))
                    continue;
                Method fieldSetMet = clazz.getMethod(setMethod, IStrutsXFile.class);
                if (fieldSetMet == null)
                    continue;
                fieldSetMet.invoke(this, data.getValue());
            }
        }

    }

    /**
     * 初始化访问信息
     * 
     * @param resolveUrlResult
     */
    @Override
    public void initAccessInfo(StrutsXResolveUrlResult resolveUrlResult)
    {
        // Must be called before getPackageConfig, which reads the package name from the stored
        // result.
        this.resolveUrlResult = resolveUrlResult;
    }

    /**
     * 默认空方法，由action多态实现
     */
    @Override
    public void init(FilterConfig config, ServletRequest request) throws Exception
    {

    }

    /**
     * 默认空方法，由action多态实现
     */
    @Override
    public void finish(FilterConfig config, ServletRequest request, ServletResponse response,
            StrutsXActionResultConfigVo resultConfig) throws Exception
    {

    }

    /**
     * 返回本次访问所在包的配置
     */
    @Override
    public StrutsXPackageConfigVo getPackageConfig()
    {
        // The package is looked up in the global StrutsXConfigCenter configuration by the name
        // resolved from the URL, not taken from curPackageConfig. It therefore reflects the
        // request even when the setters below were never called.
        StrutsXPackageConfigVo packageConfig = StrutsXConfigCenter.strutsXConfig.getPackages().get(
                this.resolveUrlResult.getPackageName());
        return packageConfig;
    }

    /**
     * Empty by default and given the method name, so subclasses can override it to run code keyed
     * on that name.
     */
    @Override
    public void methodBeginAspect(FilterConfig config, ServletRequest request, ServletResponse response, String methodName)
            throws Exception
    {
    }

    @Override
    public void methodAfterAspect(FilterConfig config, ServletRequest request, ServletResponse response, String methodName)
            throws Exception
    {
    }

    public Map<String, String[]> getParams()
    {
        return this.params;
    }

    public Map<String, IStrutsXFile> getUploadFiles()
    {
        return this.uploadFiles;
    }

    public StrutsXActionConfigVo getCurActionConfig()
    {
        return curActionConfig;
    }

    /**
     * Filled in from outside; this class never assigns the current or parent configs itself.
     */
    public void setCurActionConfig(StrutsXActionConfigVo curActionConfig)
    {
        this.curActionConfig = curActionConfig;
    }

    public StrutsXPackageConfigVo getCurPackageConfig()
    {
        return curPackageConfig;
    }

    public void setCurPackageConfig(StrutsXPackageConfigVo curPackageConfig)
    {
        this.curPackageConfig = curPackageConfig;
    }

    public StrutsXPackageConfigVo getParentPackageConfig()
    {
        return parentPackageConfig;
    }

    public void setParentPackageConfig(StrutsXPackageConfigVo parentPackageConfig)
    {
        this.parentPackageConfig = parentPackageConfig;
    }

    public StrutsXResolveUrlResult getResolveUrlResult()
    {
        return resolveUrlResult;
    }

}
