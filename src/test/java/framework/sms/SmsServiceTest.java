/*
 * Each test gets its own stub HTTP gateway from @Before, which @After stops. The test builds a
 * TravelSkySmsService that posts through SimpleHttpPostRemoteService and checks the form fields
 * the gateway received for each send. A second test expects SmsServiceException when nothing
 * listens at the gateway URL.
 */
package framework.sms;

import static org.junit.Assert.assertEquals;

import framework.remoting.client.httppost.SimpleHttpPostRemoteService;
import framework.sms.support.SmsGatewayStub;
import framework.sms.support.TravelSkySmsService;

import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SmsServiceTest {

	private SmsGatewayStub gateway;

	@Before
	public void start() throws Exception {
		gateway = new SmsGatewayStub();
	}

	@After
	public void stop() {
		gateway.stop();
	}

	public static TravelSkySmsService smsService(String url) {
		TravelSkySmsService service = new TravelSkySmsService();
		service.setMessageSender(new SimpleHttpPostRemoteService(url));
		service.setId("user");
		service.setPassword("pass");
		service.setSrc_no("10086");
		return service;
	}

	@Test
	public void messagesArePostedToTheGateway() throws Exception {
		TravelSkySmsService service = smsService(gateway.getUrl());
		service.sendSms("验证码 1234", "13800000001");
		service.sendSms("通知", new String[] { "13800000002", "13800000003" });
		service.sendSms("通知2", Arrays.asList("13800000004"));
		// Four sends are made but three posts are expected, so a message with empty text is not
		// posted.
		service.sendSms("", "13800000005");

		assertEquals(3, gateway.getReceived().size());
		Map<String, String> first = gateway.getReceived().get(0);
		assertEquals("验证码 1234", first.get("message"));
		assertEquals("13800000001", first.get("mobile"));
		assertEquals("user|pass|10086|SmsSend", first.get("id") + "|" + first.get("password") + "|" + first.get("src_no") + "|" + first.get("actionType"));
		// The two recipients of one array call arrive in a single post, joined with a comma in the
		// mobile field.
		assertEquals("13800000002,13800000003", gateway.getReceived().get(1).get("mobile"));
	}

	@Test(expected = SmsServiceException.class)
	public void unreachableGatewayFails() throws Exception {
		// The URL is read before stopping, so the service targets an address where nothing
		// listens.
		String url = gateway.getUrl();
		gateway.stop();
		smsService(url).sendSms("x", "13800000001");
	}
}
