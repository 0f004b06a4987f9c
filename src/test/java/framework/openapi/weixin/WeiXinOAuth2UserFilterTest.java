/*
 * Drives WeiXinOAuth2UserFilter against a WeiXinStub that issues OAuth2 codes, with WeiXinAPI
 * pointed at the stub's base URL. UserChain records what WeiXinUserHolder returns while the chain
 * runs. After each doFilter the tests check that the holder is empty again, so the user is visible
 * only during the chain call. Other cases cover the session carrying the user to later requests,
 * excluded URLs, bad or missing codes forwarding to the failed page, and EmptyWeiXinListener
 * answering nothing.
 */
package framework.openapi.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import framework.openapi.weixin.helper.WeiXinAPI;
import framework.openapi.weixin.helper.WeiXinUserHolder;
import framework.openapi.weixin.listener.WeiXinListener;
import framework.openapi.weixin.listener.support.EmptyWeiXinListener;
import framework.openapi.weixin.model.WeiXinUser;
import framework.openapi.weixin.model.message.WeiXinRequestMessage;
import framework.openapi.weixin.web.oauth2.WeiXinOAuth2UserFilter;

import javax.servlet.FilterChain;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

public class WeiXinOAuth2UserFilterTest {

	/** Records which WeiXin user, if any, the chain saw. */
	static class UserChain implements FilterChain {
		boolean called;
		WeiXinUser seen;

		@Override
		public void doFilter(ServletRequest request, ServletResponse response) {
			called = true;
			// Read inside the chain call; the tests compare this with the holder after doFilter
			// returns to show the user is held only for the request.
			seen = WeiXinUserHolder.getWeiXinUser();
		}
	}

	private WeiXinStub weiXin;
	private WeiXinOAuth2UserFilter filter;

	@Before
	public void start() throws Exception {
		weiXin = new WeiXinStub();
		WeiXinAPI api = new WeiXinAPI();
		api.setBaseUrl(weiXin.getBaseUrl());
		api.setAppId("wx-app");
		api.setAppSecret("secret");
		filter = new WeiXinOAuth2UserFilter();
		filter.setWeiXinAPI(api);
		filter.setFailedPageUrl("/weixin/failed.jsp");
		MockFilterConfig config = new MockFilterConfig();
		config.addInitParameter("excludeUrls", "/public/**");
		filter.init(config);
	}

	@After
	public void stop() {
		weiXin.stop();
	}

	/**
	 * A null session leaves the request without one, as used for the excluded URL and the
	 * failing-code cases.
	 */
	private MockHttpServletRequest request(String uri, MockHttpSession session) {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", uri);
		request.setSession(session);
		return request;
	}

	@Test
	public void codeSignsTheUserInForThisAndLaterRequests() throws Exception {
		MockHttpSession session = new MockHttpSession();
		MockHttpServletRequest first = request("/orders", session);
		// The stub maps this code to openid-1 and the nickname; the filter exchanges it through
		// the API at the stub's base URL.
		first.addParameter("code", weiXin.issueCode("openid-1", "李雷"));
		UserChain chain = new UserChain();
		filter.doFilter(first, new MockHttpServletResponse(), chain);
		assertEquals("李雷", chain.seen.getNickname());
		// The user is kept in the session under WeiXinUser's class name, which is how the next
		// request without a code is recognised.
		assertEquals("openid-1", ((WeiXinUser) session.getAttribute(WeiXinUser.class.getName())).getOpenid());
		assertNull(WeiXinUserHolder.getWeiXinUser());

		UserChain later = new UserChain();
		// No code parameter this time: the session attribute from the first request is enough to
		// sign the user in.
		filter.doFilter(request("/orders/2", session), new MockHttpServletResponse(), later);
		assertEquals("openid-1", later.seen.getOpenid());
		assertNull(WeiXinUserHolder.getWeiXinUser());

		// a handler's error goes on to the normal error handling
		try {
			filter.doFilter(request("/orders/3", session), new MockHttpServletResponse(), new FilterChain() {
				@Override
				public void doFilter(ServletRequest request, ServletResponse response) {
					throw new IllegalStateException("handler failed");
				}
			});
			// Reached only if doFilter did not pass the chain's exception on.
			throw new AssertionError("handler error hidden");
		} catch (IllegalStateException expected) {
		}
		// The holder is cleared even when the chain throws.
		assertNull(WeiXinUserHolder.getWeiXinUser());
	}

	@Test
	public void excludedUrlsPassAndBadOrMissingCodesGoToTheFailedPage() throws Exception {
		UserChain open = new UserChain();
		filter.doFilter(request("/public/about", null), new MockHttpServletResponse(), open);
		assertEquals(true, open.called);
		// Excluded URLs reach the chain, but no user is put in the holder.
		assertNull(open.seen);

		// A code the stub never issued and a missing code must both forward to the failed page
		// without calling the chain.
		for (String code : new String[] { "forged", null }) {
			MockHttpServletRequest request = request("/orders", null);
			if (code != null) {
				request.addParameter("code", code);
			}
			MockHttpServletResponse response = new MockHttpServletResponse();
			UserChain chain = new UserChain();
			filter.doFilter(request, response, chain);
			assertEquals(false, chain.called);
			assertEquals("/weixin/failed.jsp", response.getForwardedUrl());
		}
	}

	@Test
	public void emptyListenerAnswersNothing() {
		WeiXinListener listener = EmptyWeiXinListener.INSTANCE;
		WeiXinRequestMessage message = new WeiXinRequestMessage();
		message.setMsgType("text");
		assertNull(listener.onSubscribe(message));
		assertNull(listener.onUnsubscribe(message));
		assertNull(listener.onReceiveTextMessage(message));
		assertNull(listener.onReceiveMenuClickMessage(message));
		assertNull(listener.onReceiveMenuViewMessage(message));
		assertNull(listener.onReceiveUnsupportedMessage(message));
	}
}
