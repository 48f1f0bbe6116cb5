package cn.com.ralvazo.utility.net.mail;

import cn.com.ralvazo.utility.annotations.JavaDoc;

import java.io.File;
import java.net.URL;

/**
 * IMail接口是Smtp邮件发送的核心接口，通过它定义了发送邮件所必需的一些属性值，组装成邮件后，利用消息传输系统发送出去。
 *
 */
@JavaDoc(make = true)
public interface IMail {
    /** 文本邮件 **/
    String MODE_TEXT = "text/plain;charset=gb2312";
    /** HTML邮件 **/
    String MODE_HTML = "text/html;charset=gb2312";

    /**
     * 设置邮件服务器地址
     * @param smtpHost 邮件服务器地址
     */
    void setSmtpHost(String smtpHost);

    /**
     * 设置邮件服务器地址与端口号
     * @param smtpHost 邮件服务器地址
     * @param smtpPort 邮件服务器端口号
     */
    void setSmtpHost(String smtpHost, int smtpPort);

    /**
     * 设置收信人
     * @param to 收信人邮箱名
     */
    void setTo(final String to);

    /**
     * 设置收信人列表
     * @param to 收信人邮箱名数组
     */
    void setTo(final String[] to);

    /**
     * 设置抄送人
     * @param cc 抄送人
     */
    void setCC(String cc);

    /**
     * 设置抄送人列表
     * @param cc 抄送人数组
     */
    void setCC(String[] cc);

    /**
     * 设置暗送人
     * @param bcc 暗送人
     */
    void setBCC(String bcc);

    /**
     * 设置暗送人列表
     * @param bcc 暗送人数组
     */
    void setBCC(String[] bcc);

    /**
     * 设置发信人
     * @param from 发信人
     */
    void setFrom(String from);

    /**
     * 设置邮件标题
     * @param subject 邮件标题
     */
    void setSubject(String subject);

    /**
     * 设置邮件正文
     * @param body 邮件正文
     */
    void setBody(String body);

    /**
     * 设置发送邮件的内容类型
     * @param contentType 邮件类型的值，当前发送邮件的格式为HTML模式，那么contentType的值应为IMail.MODE_HTML,IMail.MODE_TEXT
     */
    void setContentType(String contentType);

    /**
     * 设置HTML模式邮件描述信息
     * @param htmlMailDesc 描述信息
     */
    void setHtmlMailDesc(String htmlMailDesc);

    /**
     * 当邮件需要身份验证，进行设置。
     * @param login 邮箱用户名
     * @param password 邮箱密码
     */
    void setSmtpAuthentication(String login, String password);

    /**
     * 添加邮件附件。
     * @param file 为要发送的邮件附件
     */
    void addAttachment(File file);

    /**
     * 添加邮件附件。
     * @param url 为要发送的邮件附件
     */
    void addAttachment(URL url);

    /**
     * 判断是否有附件。
     * @return 是否有附件
     */
    boolean hasAttachment();

    /**邮件发送 **/
    void send();

    /**
     * 判断邮件的格式是否正确。
     * @param emailAddr 邮件地址
     * @return 格式是否正确
     */
    boolean isValidEmailAddress(String emailAddr);

    /**
     * 检测是否为HTML模式。
     * @return 是否为HTML模式
     */
    boolean isHtmlModeMail();

    /**
     * 检测是否有发送的HTML文字
     * @return 是否有发送的HTML文字
     */
    boolean hasHtmlDesc();
}
