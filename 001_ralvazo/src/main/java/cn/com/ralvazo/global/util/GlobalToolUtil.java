/*
 * Resolves a program's locale language and country in two steps: the program's own
 * "global.prog_name" parameter names a target program, and that target's "global.locale_lang" or
 * "global.locale_country" parameter is read. isRtl joins the two values with an underscore and
 * looks them up in a fixed list of right-to-left pairs. All lookups go through
 * AppBeans.getGlobalUtil(), which loads the global parameters on first use.
 */
package cn.com.ralvazo.global.util;

import cn.com.ralvazo.global.consts.GlobalConsts;
import cn.com.ralvazo.utility.AppBeans;

import java.util.ArrayList;
import java.util.List;

public class GlobalToolUtil {

    /**
     * Holds language_country keys in the same form isRtl builds; it is filled once by the static
     * block and only read afterwards.
     */
    private static List<String> rtlLanguageCountry = new ArrayList<>();

    static {
        // 以下语言、国家 为从右向左书写
        rtlLanguageCountry.add("ug_CN");
        rtlLanguageCountry.add("ar_CN");
        rtlLanguageCountry.add("kk_CN");
    }

    /**
     * For srcProgName "sms", concatParamNames gives "global.prog_name" and "global.locale_lang".
     * The method reads the program named by sms's global.prog_name, then that program's
     * global.locale_lang. It returns null if either parameter is absent.
     */
    public static String getGlobalLocale(String srcProgName) throws Exception {
        String result = AppBeans.getGlobalToolUtil().getParamValueByDynamicProgName(
                srcProgName,
                GlobalConsts.concatParamNames(GlobalConsts.CLIENT_PROG_NAME_GLOBAL, GlobalConsts.GLOBAL_PARAM_KEY_PROG_NAME),
                GlobalConsts.concatParamNames(GlobalConsts.CLIENT_PROG_NAME_GLOBAL, GlobalConsts.GLOBAL_PARAM_KEY_LOCALE_LANG));
        return result;
    }

    public static String getGlobalCountry(String srcProgName) throws Exception {
        String result = AppBeans.getGlobalToolUtil().getParamValueByDynamicProgName(
                srcProgName,
                GlobalConsts.concatParamNames(GlobalConsts.CLIENT_PROG_NAME_GLOBAL, GlobalConsts.GLOBAL_PARAM_KEY_PROG_NAME),
                GlobalConsts.concatParamNames(GlobalConsts.CLIENT_PROG_NAME_GLOBAL, GlobalConsts.GLOBAL_PARAM_KEY_LOCALE_COUNTRY));
        return result;
    }

    /**
     * Each lookup is caught separately, so a failed lookup leaves that part as "" while the other
     * is still read. A null result is concatenated as the text null. The result is true only for
     * an exact listed pair such as "ar_CN".
     */
    public boolean isRtl(String srcProgName) {
        String lang = "";
        String country = "";
        try {
            lang = getGlobalLocale(srcProgName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            country = getGlobalCountry(srcProgName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rtlLanguageCountry.contains(lang + "_" + country);
    }

    /**
     * 通过动态的progName读取 param
     *
     * @param thisProgName     当前程序名称
     * @param thisParamName    当前程序中指向目标程序名称的参数
     * @param targetParamName  目标程序中要读取的参数
     * @return 目标参数值，任一参数不存在时返回 null
     * @throws Exception
     */
    public String getParamValueByDynamicProgName(String thisProgName, String thisParamName, String targetParamName) throws Exception {
        // 当前程序未配置该参数
        if (!AppBeans.getGlobalUtil().containsParam(thisProgName, thisParamName)) {
            return null;
        }
        // 获取该参数指向的目标程序名称
        String targetProgName = AppBeans.getGlobalUtil().getParamValue(thisProgName, thisParamName);
        // 目标程序中不存在指定参数
        if (!AppBeans.getGlobalUtil().containsParam(targetProgName, targetParamName)) {
            return null;
        }
        // 获取该指定参数
        String targetParamValue = AppBeans.getGlobalUtil().getParamValue(targetProgName, targetParamName);
        return targetParamValue;
    }

}
