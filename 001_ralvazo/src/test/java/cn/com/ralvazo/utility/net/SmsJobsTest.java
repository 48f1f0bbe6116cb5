/*
 * Sends SMS through the utility against a local HTTP gateway that records each message. The
 * configured server URL is swapped for the gateway's address, and the URL and token are restored
 * afterwards. The test checks three things: a comma-separated mobile list becomes one record per
 * number, a verify-code send carries the code and extension number, and an empty mobile list or a
 * wrong token fails without being recorded.
 */
package cn.com.ralvazo.utility.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import cn.com.ralvazo.stub.sms.SmsGatewayStub;
import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.sms.config.ConfigSMS;
import cn.com.ralvazo.utility.app.sms.vo.ResultVo;

/**
 * Beans.smsUtil against the SMS gateway stand-in (stubs/) on a free loopback port; appid and
 * token come from the shipped user_config/cn_com_ralvazo_utility_app_sms_config_ConfigSMS.xml.
 */
public class SmsJobsTest {

	@Test
	public void sendThroughGatewayStandIn() throws Exception {
		// Guards that the shipped config points at loopback, so a misconfigured run fails here
		// instead of sending to a non-local server.
		assertTrue(ConfigSMS.SMS_SERVER_URL, ConfigSMS.SMS_SERVER_URL.startsWith("http://127.0.0.1:"));
		String configured = ConfigSMS.SMS_SERVER_URL, token = ConfigSMS.APP_TOKEN;
		SmsGatewayStub gateway = new SmsGatewayStub(ConfigSMS.APP_ID, ConfigSMS.APP_TOKEN, ConfigSMS.CHARSET);
		// Port 0 lets the gateway pick a free port, which start returns.
		ConfigSMS.SMS_SERVER_URL = "http://127.0.0.1:" + gateway.start(0) + "/sms";
		try {
			ResultVo r = Beans.smsUtil.send("13800000001,13800000002", "您好，测试", null);
			assertTrue(r.getMessage(), r.isSuccess());
			r = Beans.smsUtil.sendVerifyCode("13800000003", "654321", "登录", "88");
			assertTrue(r.getMessage(), r.isSuccess());
			List<Map<String, String>> got = gateway.getMessages();
			// Two numbers plus one verify code give three records, in send order.
			assertEquals(3, got.size());
			assertEquals("13800000002", got.get(1).get("mobile"));
			assertEquals("您好，测试", got.get(1).get("content"));
			assertTrue(got.get(2).get("content").contains("654321") && "88".equals(got.get(2).get("extno")));

			r = Beans.smsUtil.send("", "x", " ");
			assertFalse(r.isSuccess());
			assertEquals("mobile is empty", r.getMessage());
			ConfigSMS.APP_TOKEN = "not-the-token";
			r = Beans.smsUtil.send("13800000004", "x", null);
			assertFalse(r.isSuccess());
			assertEquals("token mismatch", r.getMessage());
			// Still three: neither failing send reached the record.
			assertEquals(3, got.size());
		} finally {
			ConfigSMS.SMS_SERVER_URL = configured;
			ConfigSMS.APP_TOKEN = token;
			gateway.stop();
		}
	}
}
