/*
 * Turns request field maps into BusRequest objects with Beans.busParamParser and runs them through
 * process() of a subclass of AbstractBusProcessor. ListProcessor records each stage it reaches in
 * steps. The tests check that the stages run in the order pre, login, priv, do and post, and that
 * a failing code at pre, login or priv is returned at once with no later stage run.
 */
package cn.com.ralvazo.utility.app.bus.service.bus2016;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.bus.service.bus2016.consts.BusConst2016;
import cn.com.ralvazo.utility.app.bus.service.bus2016.vo.BusRequest;
import cn.com.ralvazo.utility.app.bus.service.bus2016.vo.BusResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** bus2016 requests: Beans.busParamParser, then the caller's AbstractBusProcessor through process(). */
public class Bus2016JobsTest {

	/** The caller's processor: a session "s-ok" logs in, the role param "admin" may list. */
	static class ListProcessor extends AbstractBusProcessor {
		/**
		 * Each overridden stage appends its name here, so the order of the calls can be compared.
		 */
		final List<String> steps = new ArrayList<String>();
		/**
		 * A test can set preCode to force the result of preProcess.
		 */
		int preCode = BusConst2016.CODE_SUCCESS;

		public BusResponse preProcess(BusRequest request) {
			steps.add("pre");
			// The parent builds the response, and its code is then replaced with preCode.
			BusResponse r = super.preProcess(request);
			r.setCode(preCode);
			return r;
		}

		public <V> BusResponse checkLogin(BusRequest request) {
			steps.add("login");
			// Only session id s-ok passes; any other id gives CODE_LOGIN_FAIL.
			return code("s-ok".equals(request.getSessionId()) ? BusConst2016.CODE_SUCCESS : BusConst2016.CODE_LOGIN_FAIL);
		}

		public BusResponse checkPriv(BusRequest request) {
			steps.add("priv");
			// The role is read from the parsed params; only admin passes.
			return code("admin".equals(request.getParams().get("role")) ? BusConst2016.CODE_SUCCESS : BusConst2016.CODE_PRIV_LACK);
		}

		public BusResponse doProcess(BusRequest request) {
			// The ids parameter is logged in its parsed form, for example 3;5;8.
			steps.add("do:" + request.getMethodName() + ":" + request.getParams().get("ids"));
			return new BusResponse();
		}

		public void postProcess(BusRequest request, BusResponse response) {
			steps.add("post:" + response.getCode());
		}

		static BusResponse code(int code) {
			BusResponse r = new BusResponse();
			r.setCode(code);
			return r;
		}
	}

	/**
	 * Fills the fields the parser reads. params is left out when it is null, so parsing without a
	 * JSON body can be tested.
	 */
	private static Map<String, String> request(String sessionId, String params) {
		Map<String, String> p = new HashMap<String, String>();
		p.put("actionClassName", "NewsAction");
		p.put("actionName", "news");
		p.put("methodName", "list");
		p.put("packageName", "cn.demo.news");
		p.put("requestIp", "127.0.0.1");
		p.put("requestUrl", "/news/list.do");
		p.put("sessionId", sessionId);
		if (params != null) {
			p.put("params", params);
		}
		return p;
	}

	@Test
	public void parseAndProcessThroughEveryStage() throws Exception {
		Map<String, String> p = request("s-ok", "{\"ids\":[3,5,8],\"role\":\"admin\",\"page\":1}");
		// Each upload key maps to an object of file attributes.
		p.put("uploadFiles", "{\"f1\":{\"filename\":\"a.txt\",\"fileSize\":\"12\"},\"f2\":{\"filename\":\"b.png\",\"fileSize\":\"34\"}}");
		BusRequest request = Beans.busParamParser.parse(p, Collections.singletonMap("page", "2"));
		assertEquals("NewsAction", request.getActionClassName());
		assertEquals("/news/list.do", request.getRequestUrl());
		// The JSON array [3,5,8] becomes the text 3;5;8.
		assertEquals("3;5;8", request.getParams().get("ids"));
		assertEquals("admin", request.getParams().get("role"));
		assertEquals("2", request.getParams().get("page")); // the URL's parameter wins
		assertEquals("b.png", request.getUploadFiles().get("f2").get("filename"));

		ListProcessor processor = new ListProcessor();
		assertEquals(BusConst2016.CODE_SUCCESS, processor.process(request).getCode());
		// The post entry logs code 1 from the response that reached postProcess.
		assertEquals(Arrays.asList("pre", "login", "priv", "do:list:3;5;8", "post:1"), processor.steps);
	}

	@Test
	public void eachCheckStopsTheRequest() throws Exception {
		ListProcessor processor = new ListProcessor();
		BusRequest refused = Beans.busParamParser.parse(request("s-expired", "{\"role\":\"admin\"}"), null);
		assertEquals(BusConst2016.CODE_LOGIN_FAIL, processor.process(refused).getCode());
		// Login fails, so priv, do and post never run.
		assertEquals(Arrays.asList("pre", "login"), processor.steps);

		processor.steps.clear();
		BusRequest guest = Beans.busParamParser.parse(request("s-ok", "{\"role\":\"guest\"}"), null);
		assertEquals(BusConst2016.CODE_PRIV_LACK, processor.process(guest).getCode());
		assertEquals(Arrays.asList("pre", "login", "priv"), processor.steps);

		processor.steps.clear();
		// The guest request would fail at priv, but the forced pre code stops it before login.
		processor.preCode = BusConst2016.CODE_PARAM_EXCEPTION;
		assertEquals(BusConst2016.CODE_PARAM_EXCEPTION, processor.process(guest).getCode());
		assertEquals(Arrays.asList("pre"), processor.steps);

		// without params the URL parameters are the params; without uploadFiles there are none
		Map<String, String> url = Collections.singletonMap("role", "admin");
		BusRequest bare = Beans.busParamParser.parse(request("s-ok", null), url);
		// The URL map becomes the params object itself, not a copy.
		assertSame(url, bare.getParams());
		// Without uploadFiles the result is null rather than an empty map.
		assertNull(bare.getUploadFiles());
	}
}
