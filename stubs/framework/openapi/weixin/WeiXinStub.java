package framework.openapi.weixin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for WeiXin's OAuth2 and user-info API, a sign-in service that cannot be reached from
 * here: a JDK HTTP server on a free loopback port. A test registers a user with
 * {@link #issueCode(String, String)} and gets the one-time code WeiXin would hand the browser; the
 * server then answers /sns/oauth2/access_token for that code and /sns/userinfo for the token it
 * issued. Anything else gets WeiXin's errcode/errmsg reply.
 */
public class WeiXinStub implements HttpHandler {

	private final HttpServer server;
	/** code -> openid, removed when used */
	private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	/** access token -> openid */
	private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	/** openid -> nickname */
	private final Map<String, String> users = new ConcurrentHashMap<String, String>();

	public WeiXinStub() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/sns/", this);
		server.start();
	}

	/** Registers a user and returns a fresh one-time authorization code for it. */
	public String issueCode(String openid, String nickname) {
		users.put(openid, nickname);
		String code = UUID.randomUUID().toString();
		codes.put(code, openid);
		return code;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
			}
		}
		String path = exchange.getRequestURI().getPath();
		String reply;
		// Any appid and secret are accepted and grant_type is not read, unlike WeiXin, which
		// checks the app's credentials.
		if (path.equals("/sns/oauth2/access_token") && query.get("appid") != null && query.get("secret") != null
				&& codes.containsKey(String.valueOf(query.get("code")))) {
			String openid = codes.remove(query.get("code"));
			String token = UUID.randomUUID().toString();
			tokens.put(token, openid);
			// Tokens never expire here despite expires_in, and the refresh token is not served.
			reply = "{\"access_token\":\"" + token + "\",\"expires_in\":7200,\"refresh_token\":\"r-" + token + "\",\"openid\":\"" + openid
					+ "\",\"scope\":\"snsapi_userinfo\"}";
		} else if (path.equals("/sns/oauth2/access_token")) {
			reply = "{\"errcode\":40029,\"errmsg\":\"invalid code\"}";
		} else if (path.equals("/sns/userinfo") && query.get("openid") != null && query.get("openid").equals(tokens.get(String.valueOf(query.get("access_token"))))) {
			String openid = query.get("openid");
			reply = "{\"openid\":\"" + openid + "\",\"nickname\":\"" + users.get(openid)
					+ "\",\"sex\":1,\"province\":\"Beijing\",\"city\":\"Beijing\",\"country\":\"CN\",\"headimgurl\":\"\",\"privilege\":[]}";
		} else {
			reply = "{\"errcode\":40001,\"errmsg\":\"invalid credential\"}";
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** The base URL to give WeiXinAPI. */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}
}
