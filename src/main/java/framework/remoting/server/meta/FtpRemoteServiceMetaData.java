/*
 * Extends DefaultRemoteServiceMetaData with the connection settings for an FTP service, all held
 * as strings, port included; toString appends them after the parent text.
 */
package framework.remoting.server.meta;

/**
 * FTP远程服务元数据: 主机、端口、用户名、密码、账户和初始路径
 */
public class FtpRemoteServiceMetaData extends DefaultRemoteServiceMetaData {
	private static final long serialVersionUID = -1622716880376417463L;

	private String hostName;
	/**
	 * 端口, 以字符串保存, 直接放入FTP的配置Properties
	 */
	private String port;
	private String username;
	private String password;
	private String account;
	private String initPath;

	/**
	 * No-argument form for filling the fields one by one through setters.
	 */
	public FtpRemoteServiceMetaData() {
	}

	/**
	 * Copies code, type and URL only; the FTP fields start as null.
	 */
	public FtpRemoteServiceMetaData(RemoteServiceMetaData remoteServiceMetaData) {
		super(remoteServiceMetaData);
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getInitPath() {
		return initPath;
	}

	public void setInitPath(String initPath) {
		this.initPath = initPath;
	}

	/**
	 * The password is left out of the log text.
	 */
	@Override
	public String toString() {
		// Each unset field prints as null through %s, for example the parent text followed by ",
		// hostName=h, port=21, username=u, account=null, initPath=/".
		return super.toString() + String.format(", hostName=%s, port=%s, username=%s, account=%s, initPath=%s", hostName, port, username,
				account, initPath);
	}
}
