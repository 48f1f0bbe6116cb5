/*
 * Supplies the names of the cookies used in a verification code flow, each chosen from the referer
 * URL and method arguments.
 */
package cn.com.ralvazo.utility.app.vcode;

public interface IVcodeCookiesNameProducer {
    String getCookiesIdCookiesName(String refererUrl, String method);

    String getEnameCookiesName(String refererUrl, String method);

    String getVcodeRightCookiesName(String refererUrl, String method);

    String getCheckSumCookiesName(String refererUrl, String method);
}
