/*
 * Resolves a result name or an exception class into its configured target by searching an action's
 * own maps, then its package's global maps, then the global maps of the one parent package named
 * by extendsName. The parent is fetched by that name from the package map reached through
 * StrutsXConfigCenter.strutsXConfig, so that shared config must be loaded before either method
 * runs. findResultType returns a result configuration and throws StrutsXException when nothing
 * matches. findExceptionResult returns a result name and climbs the exception's superclasses
 * before giving up with null.
 */
package cn.com.ralvazo.utility.app.web.strutsx.impl.service.util;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.web.strutsx.impl.common.StrutsXConfigCenter;
import cn.com.ralvazo.utility.app.web.strutsx.impl.common.StrutsXException;
import cn.com.ralvazo.utility.app.web.strutsx.impl.vo.config.StrutsXActionConfigVo;
import cn.com.ralvazo.utility.app.web.strutsx.impl.vo.config.StrutsXActionResultConfigVo;
import cn.com.ralvazo.utility.app.web.strutsx.impl.vo.config.StrutsXExceptionMappingVo;
import cn.com.ralvazo.utility.app.web.strutsx.impl.vo.config.StrutsXPackageConfigVo;

public class StrutsXConfigUtil {
    
    /**
     * <p>
     * 查找resultName对应的结果类型信息<br>
     * 依次查找 Action 结果、当前包全局结果、父包全局结果，都找不到则抛出异常。
     * </p>
     * 
     */
    public static StrutsXActionResultConfigVo findResultType(String resultName, StrutsXActionConfigVo actionConfig , StrutsXPackageConfigVo curPackageConfig ) throws StrutsXException{
        // An empty name returns null before any lookup, so callers get null here but an exception
        // for an unknown name.
        if(Beans.strUtil.isEmpty(resultName)) {
            return null;
        }
        StrutsXActionResultConfigVo resultType = actionConfig.getResult().get(resultName);
        if( resultType == null ) {
            resultType = curPackageConfig.getGlobalResult().get(resultName);
        }
        // Only one level of inheritance is searched: the parent's own extendsName is not followed,
        // so a result defined only on a grandparent package is not found.
        if(resultType == null && Beans.strUtil.isNotEmpty(curPackageConfig.getExtendsName())){
            StrutsXPackageConfigVo parentPackageConfig = StrutsXConfigCenter.strutsXConfig.getPackages().get(curPackageConfig.getExtendsName());
            if(parentPackageConfig!=null){
                resultType = parentPackageConfig.getGlobalResult().get(resultName);
            }
        }
        if( resultType == null ) {
            throw new StrutsXException("找不到 resultName="+resultName+"的配置信息。");
        }
        return resultType;
    }

    /**
     * 先查找Action Exception ， 再查找包 Exception，再查找父包 Exception，如果都找不到，则递归查找其父类
     * @param exceptionType
     * @param actionConfig
     * @param curPackageConfig
     * @return  ：查找到 Exception 或 Throwable 仍找不到时为null
     */
    public static String findExceptionResult(Class exceptionType, StrutsXActionConfigVo actionConfig ,StrutsXPackageConfigVo curPackageConfig ) {
        String exceptionClass = exceptionType.getName();
        // Starts empty so the isEmpty checks below mean not found yet; a mapping whose result
        // string is empty also counts as no match, and the search goes on.
        String fResult="";
        if( actionConfig.getExceptionMappings().containsKey( exceptionClass )  ) {
            fResult = actionConfig.getExceptionMappings().get( exceptionClass ).getResult();
        } 

        if( Beans.strUtil.isEmpty( fResult ) &&  curPackageConfig.getGlobalExceptionMappings().containsKey( exceptionClass ) ) {
            fResult = curPackageConfig.getGlobalExceptionMappings().get(exceptionClass).getResult();
        }
        // As in findResultType, only the direct parent package is consulted.
        if(Beans.strUtil.isEmpty( fResult ) && Beans.strUtil.isNotEmpty(curPackageConfig.getExtendsName())){
            StrutsXPackageConfigVo parentPackageConfig = StrutsXConfigCenter.strutsXConfig.getPackages().get(curPackageConfig.getExtendsName());
            if(parentPackageConfig!=null && parentPackageConfig.getGlobalExceptionMappings().containsKey(exceptionClass)){
                fResult = parentPackageConfig.getGlobalExceptionMappings().get(exceptionClass).getResult();
            }
        }
        if( Beans.strUtil.isEmpty( fResult ) ) {
            // The search stops at Exception or Throwable and returns null. For example, an
            // IllegalArgumentException with only RuntimeException mapped misses under its own
            // name, then recurses with RuntimeException and returns that mapping's result.
            if( exceptionType.equals(Exception.class) || exceptionType.equals(Throwable.class)){
                return null;
            }
            return findExceptionResult(exceptionType.getSuperclass(), actionConfig, curPackageConfig);
        }
        return fResult;
    }
}
