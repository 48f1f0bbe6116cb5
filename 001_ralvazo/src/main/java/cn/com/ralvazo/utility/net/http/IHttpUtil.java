package cn.com.ralvazo.utility.net.http;

import cn.com.ralvazo.utility.annotations.JavaDoc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Map;
import java.util.Properties;

import org.apache.http.client.ClientProtocolException;

/**
 * http客户端工具类
 *
 */
@JavaDoc(make = true)
public interface IHttpUtil {


    /**
     * post请求，表单
     * @param url 请求url
     * @param values post参数
     * @param charset 字符集
     * @return http结果,byte[]
     * @throws Exception http异常
     */
    byte[] post(String url, Properties values, String charset) throws Exception;

    /**
     * post请求
     * @param url 请求url
     * @param values post参数
     * @param charset 字符集
     * @param timeoutConn 连接超时，毫秒
     * @param timeoutRead 读取超时，毫秒
     * @return http结果
     * @throws Exception http异常
     */
    byte[] post(String url, Properties values, String charset, int timeoutConn, int timeoutRead) throws Exception;

    /**
     * get请求结果
     * @param target 目标URL,包含参数
     * @param charset 字符编码
     * @param timeoutConn 连接超时时间,毫秒
     * @param timeoutRead 读取超时时间,毫秒
     * @return get请求返回结果
     * @throws MalformedURLException      异常
     * @throws IOException                异常
     */
    String get(String target, String charset, int timeoutConn, int timeoutRead) throws Exception;

    /**
     * get请求结果
     * @param target 目标URL,包含参数
     * @param charset 字符编码
     * @param timeoutConn 连接超时时间,毫秒
     * @param timeoutRead 读取超时时间,毫秒
     * @param proxyIp 代理IP地址
     * @param proxyPort 代理IP端口
     * @return get请求返回结果
     * @throws MalformedURLException 异常
     * @throws IOException 异常
     */
    String get(String target, String charset, int timeoutConn, int timeoutRead, String proxyIp, int proxyPort) throws Exception;


    /**
     * get请求二进制
     *
     * @param target         欲加载网页地址HTTP
     * @param timeoutConn  连接超时时间,毫秒
     * @param timeoutRead 读取超时时间,毫秒
     * @return 返回二进制流
     */
    ByteArrayOutputStream getToStream(String target,int timeoutConn,int timeoutRead) throws MalformedURLException, IOException;

    /**
     * get请求二进制
     *
     * @param target         欲加载网页地址HTTP
     * @param timeoutConn  连接超时时间,毫秒
     * @param timeoutRead 读取超时时间,毫秒
     * @param proxyIp 代理IP
     * @param proxyPort 代理端口
     * @return 返回二进制流
     */
    ByteArrayOutputStream getToStream(String target,int timeoutConn,int timeoutRead, String proxyIp, int proxyPort) throws MalformedURLException, IOException;

    /**
     * http get请求(使用默认超时时间)
     *
     * @param url
     * @param params
     * @param encoding
     * @return
     * @throws ClientProtocolException
     * @throws IOException
     */
    String httpGet(String url, Map<String, String> params, String encoding) throws ClientProtocolException, IOException;

    /**
     * http get请求(使用指定的超时时间)
     * @param url
     * @param params
     * @param encoding
     * @param timeoutConn
     * @param timeoutRead
     * @return
     * @throws Exception
     */
    String httpGet(String url, Map<String, String> params, String encoding, int timeoutConn, int timeoutRead) throws Exception;


    /**
     * 按照HTTPS协议去Http Get获取数据
     *
     * @param url
     * @param params
     * @param encoding
     * @return
     * @throws Exception
     */
    String httpsGet(String url, Map<String, String> params, String encoding, String filename, String password, String storeType)
            throws Exception;

    /**
     * 根据https方式post
     *
     * @param url
     * @param values
     * @param charset
     * @param filename  keystore证书名
     * @param password  keystore密码
     * @param storeType keystore 类型(EKU,JKS)
     * @return
     * @throws Exception
     */
    String httpsPost(String url, Properties values, String charset, String filename, String password, String storeType)
            throws Exception;


    /**
     * post 请求，json方式
     * @param url
     * @param paramJson json格式参数
     * @param timeoutConn 连接超时时间,毫秒
     * @param timeoutRead 读取超时时间,毫秒
     * @param charset 字符编码
     * @return
     * @throws Exception
     */
    String httpRawPost(String url, String paramJson, int timeoutConn, int timeoutRead, String charset) throws Exception;
}
