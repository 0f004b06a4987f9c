/*
 * Sends one HTTP or HTTPS request per call to a fixed URL with a fixed method and timeout,
 * optionally writing a text body, and either returns the whole response as a string or discards
 * it. Each call opens a fresh connection through createHttpURLConnection, configures it in
 * initHttpConnection, connects, writes, reads, and disconnects in a finally block. The proxy,
 * charset name and hostname verifier are mutable fields read on every call, so set them before
 * calling read or readNoResult.
 */
package framework.core.utils;

import framework.core.io.FileHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

public class HttpReader {

	public static final String GET = "GET";
	public static final String POST = "POST";

	private URL url;
	private String method;
	private String encoding = "UTF-8";
	private Proxy proxy;
	/**
	 * In seconds; initHttpConnection multiplies it by 1000 for both the connect and the read
	 * timeout.
	 */
	public static final int DEFAULT_HTTP_TIMEOUT = 60;
	private int timeout = DEFAULT_HTTP_TIMEOUT;
	/**
	 * Captured from the JVM-wide default when the reader is built, and applied only to HTTPS
	 * connections.
	 */
	private HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

	public HttpReader(String url) throws IOException {
		this(new URL(url), GET, DEFAULT_HTTP_TIMEOUT);
	}

	public HttpReader(String url, int timeout) throws IOException {
		this(new URL(url), GET, timeout);
	}

	public HttpReader(String url, String method) throws IOException {
		this(new URL(url), method, DEFAULT_HTTP_TIMEOUT);
	}

	public HttpReader(String url, String method, int timeout) throws IOException {
		this(new URL(url), method, timeout);
	}

	public HttpReader(URL url) throws IOException {
		this(url, GET, DEFAULT_HTTP_TIMEOUT);
	}

	public HttpReader(URL url, int timeout) throws IOException {
		this(url, GET, timeout);
	}

	public HttpReader(URL url, String method) throws IOException {
		this(url, method, DEFAULT_HTTP_TIMEOUT);
	}

	public HttpReader(URL url, String method, int timeout) throws IOException {
		this.url = url;
		this.method = method;
		this.timeout = timeout;

		// A static switch on HttpURLConnection, so building any reader turns on redirect following
		// for every later connection in the JVM.
		HttpURLConnection.setFollowRedirects(true);
	}

	public String read() throws IOException {
		// The encoding name is resolved on each call, so an unknown name given to setEncoding
		// fails here with an unchecked charset exception rather than in the setter.
		return read(null, null, Charset.forName(encoding));
	}

	public String read(Map<String, String> requestProperties) throws IOException {
		return read(null, requestProperties, Charset.forName(encoding));
	}

	public String read(String writeData) throws IOException {
		return read(writeData, null, Charset.forName(encoding));
	}

	public String read(String writeData, Map<String, String> requestProperties) throws IOException {
		return read(writeData, requestProperties, Charset.forName(encoding));
	}

	public String read(String writeData, Map<String, String> requestProperties, Charset encoding) throws IOException {
		HttpURLConnection uc = null;
		BufferedReader httpReader = null;
		BufferedWriter httpWriter = null;

		try {
			uc = createHttpURLConnection();
			initHttpConnection(uc, writeData, requestProperties);

			uc.connect();

			// The body is written after connect and before getInputStream, because getInputStream
			// sends the request and output cannot be written after it.
			if (writeData != null) {
				httpWriter = new BufferedWriter(new OutputStreamWriter(uc.getOutputStream(), encoding));
				httpWriter.write(writeData);
				httpWriter.flush();
			}

			// For an HTTP error status getInputStream throws IOException, which reaches the caller
			// after the finally block closes the streams and disconnects.
			httpReader = new BufferedReader(new InputStreamReader(uc.getInputStream(), encoding));

			// 按字符读取, 保留内容中的换行
			char[] chars = new char[4096];
			int count;
			StringBuilder buf = new StringBuilder();
			while ((count = httpReader.read(chars)) != -1) {
				buf.append(chars, 0, count);
			}

			return buf.toString();
		} finally {
			FileHelper.close(httpWriter);
			FileHelper.close(httpReader);

			if (uc != null) {
				uc.disconnect();
				uc = null;
			}
		}
	}

	public void readNoResult(String writeData, Map<String, String> requestProperties, Charset encoding) throws IOException {
		HttpURLConnection uc = null;

		try {
			uc = createHttpURLConnection();
			initHttpConnection(uc, writeData, requestProperties);

			uc.connect();

			if (writeData != null) {
				BufferedWriter httpWriter = new BufferedWriter(new OutputStreamWriter(uc.getOutputStream(), encoding));
				httpWriter.write(writeData);
				httpWriter.flush();
				httpWriter.close();
			}
			// Called only to send the request and surface an error status as IOException; the
			// response body is never read.
			uc.getInputStream();
		} finally {
			if (uc != null) {
				uc.disconnect();

				uc = null;
			}
		}
	}

	public void readNoResult(String writeData, Map<String, String> requestProperties) throws IOException {
		readNoResult(writeData, requestProperties, Charset.forName(encoding));
	}

	public void readNoResult() throws IOException {
		readNoResult(null, null, Charset.forName(encoding));
	}

	public void readNoResult(Map<String, String> requestProperties) throws IOException {
		readNoResult(null, requestProperties, Charset.forName(encoding));
	}

	public void readNoResult(String writeData) throws IOException {
		readNoResult(writeData, null, Charset.forName(encoding));
	}

	protected HttpURLConnection createHttpURLConnection() throws IOException {
		if (proxy == null) {
			// The cast assumes an http or https URL; other protocols throw ClassCastException
			// here.
			return (HttpURLConnection) url.openConnection();
		} else {
			return (HttpURLConnection) url.openConnection(proxy);
		}
	}

	public void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
		this.hostnameVerifier = hostnameVerifier;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	private void initHttpConnection(HttpURLConnection uc, String writeData, Map<String, String> requestProperties) throws IOException {
		if (uc == null) {
			return;
		}

		if (uc instanceof HttpsURLConnection) {
			((HttpsURLConnection) uc).setHostnameVerifier(hostnameVerifier);
		}

		uc.setDoInput(true);
		// Output is enabled only when read or readNoResult will write a body.
		uc.setDoOutput(writeData != null);
		uc.setUseCaches(false);

		uc.setRequestMethod(method);
		uc.setInstanceFollowRedirects(true);

		// A timeout of 0 means wait indefinitely, and a negative one makes these setters throw
		// IllegalArgumentException.
		uc.setConnectTimeout(timeout * 1000);// millis
		uc.setReadTimeout(timeout * 1000);

		// Asks the server to close the connection after the response instead of keeping it alive
		// for reuse.
		uc.setRequestProperty("Connection", "close");

		// Caller properties are applied last, so they can replace the Connection header or any
		// other default set above.
		if (requestProperties != null) {
			Set<Map.Entry<String, String>> entries = requestProperties.entrySet();

			for (Map.Entry<String, String> entry : entries) {
				uc.setRequestProperty(entry.getKey(), entry.getValue());
			}
		}

	}

	public void setProxy(Proxy proxy) {
		this.proxy = proxy;
	}

	/**
	 * Sends a single POST with no body and discards the response.
	 */
	public static void main(String[] args) throws Exception {
		HttpReader reader = new HttpReader(
				"http://203.0.113.63:8080/datacenter/logout;JSESSIONID=SESSION_ID_PLACEHOLDER",
				"POST");

		reader.readNoResult();

	}

}
