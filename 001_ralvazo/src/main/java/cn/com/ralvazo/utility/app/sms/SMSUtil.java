/*
 * Sends an SMS by posting mobile, content, appid, a signed token and an optional extno to the
 * configured gateway, then parsing the comma-separated reply into a ResultVo. sendVerifyCode only
 * wraps a code and an event in a fixed Chinese message before calling send.
 */
package cn.com.ralvazo.utility.app.sms;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.sms.config.ConfigSMS;
import cn.com.ralvazo.utility.app.sms.vo.ResultVo;

import java.io.UnsupportedEncodingException;
import java.util.Properties;

public class SMSUtil
{
	public ResultVo sendVerifyCode(String mobile,String code,String event,String extno) throws Exception{
		return send(mobile,"验证码："+code+"，您正在"+event+"，需要进行校验。（请勿向任何人透露短信验证码）",extno);
	}
	
	public ResultVo send(String mobile,String content,String extno) throws Exception{
		// A blank extno becomes null, so it is left out of the request.
		if(extno!=null&&extno.trim().length()==0){
			extno = null;
		}
		Properties values = new Properties();
		values.setProperty("mobile", mobile);
		values.setProperty("content", content);
		values.setProperty("appid", String.valueOf(ConfigSMS.APP_ID));
		String token = getSign(ConfigSMS.APP_TOKEN,mobile,content,extno);
		values.setProperty("token", token);
		if(extno!=null&&extno.trim().length()>0){
			values.setProperty("extno", extno);
		}
		byte[] b = Beans.httpUtil.post(ConfigSMS.SMS_SERVER_URL, values, ConfigSMS.CHARSET);
		String msg = new String(b,ConfigSMS.CHARSET);
		ResultVo result = parseResult(msg);
		return result;
	}
	
	/**
	 * Field 0 becomes the success flag, and any text other than true in any case gives false.
	 * Field 1 is the message. A reply without a comma throws ArrayIndexOutOfBoundsException.
	 */
	private ResultVo parseResult(String msg){
		ResultVo vo = new ResultVo();
		String[] temp = msg.split(",");
		vo.setSuccess(Boolean.parseBoolean(temp[0]));
		vo.setMessage(temp[1]);
		return vo;
	}

	/**
	 * Concatenates mobile, content and extno, adds APP_TOKEN, and hashes the result with CHARSET.
	 * A null extno is appended as the text null.
	 */
	private String getSign(String apiToken, String... parameter) throws UnsupportedEncodingException
	{
		StringBuffer buf = new StringBuffer();
		for(int i = 0;i < parameter.length;i++){
			buf.append(parameter[i]);
		}
		String str = buf.toString() + apiToken;
		String md5 = Beans.md5.getMD5(str,ConfigSMS.CHARSET);
		return md5;
	}

}
