/*
 * Property keys for the Properties object passed to ApacheFtpOperation. need_ssl and need_proxy
 * count as on only when equal to "true", ignoring case, and need_ssl takes precedence over
 * need_proxy. ssl_protocol is read only with SSL, and the proxy_* keys only with a proxy. A
 * missing port falls back to FTPClient.DEFAULT_PORT, a non-empty account selects the account form
 * of login, and init_work_directory is entered after login when it has text.
 */
package framework.net.ftp;

import java.io.Serializable;

public class FtpOperationConstants implements Serializable {

	private static final long serialVersionUID = -340641320018729796L;

	public static final String KEY_HOST_NAME = "framework.net.ftp.hostname";

	public static final String KEY_PORT = "framework.net.ftp.port";

	public static final String KEY_USER_NAME = "framework.net.ftp.username";

	public static final String KEY_PASSWORD = "framework.net.ftp.password";

	public static final String KEY_ACCOUNT = "framework.net.ftp.account";

	public static final String KEY_INIT_WORK_DIRECTORY = "framework.net.ftp.init_work_directory";

	public static final String KEY_NEED_SSL = "framework.net.ftp.need_ssl";

	public static final String KEY_SSL_PROTOCOL = "framework.net.ftp.ssl_protocol";

	public static final String KEY_NEED_PROXY = "framework.net.ftp.need_proxy";

	public static final String KEY_PROXY_HOST = "framework.net.ftp.proxy_host";

	public static final String KEY_PROXY_PORT = "framework.net.ftp.proxy_port";

	public static final String KEY_PROXY_USER_NAME = "framework.net.ftp.proxy_username";

	public static final String KEY_PROXY_PASSWORD = "framework.net.ftp.proxy_password";
}
