/*
 * Runs an in-process FTP server for one test and tears it down afterwards. before() creates the
 * temporary home folder, registers a listener bound to loopback and one user with write
 * permission, starts the server and then reads back the port the listener got. config() builds
 * connection Properties from that port and the fixed credentials under the FtpOperationConstants
 * keys, so it only gives a usable port after before() has run.
 */
package framework.net.ftp;

import java.io.File;
import java.util.Arrays;
import java.util.Properties;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

/**
 * Apache FtpServer in process on a free loopback port, with one writable user whose home is a
 * temporary folder.
 */
public class FtpServerRule extends ExternalResource {

	private final TemporaryFolder folder = new TemporaryFolder();
	private FtpServer server;
	private int port;

	@Override
	protected void before() throws Throwable {
		folder.create();
		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listenerFactory = new ListenerFactory();
		listenerFactory.setServerAddress("127.0.0.1");
		// Port 0 lets the system pick a free port, so parallel or repeated runs do not collide;
		// the real port is read back after start.
		listenerFactory.setPort(0);
		serverFactory.addListener("default", listenerFactory.createListener());
		BaseUser user = new BaseUser();
		user.setName("tester");
		user.setPassword("secret");
		// The user's home is the temporary folder, so files uploaded by a test can be checked on
		// disk through getHome().
		user.setHomeDirectory(folder.getRoot().getAbsolutePath());
		user.setAuthorities(Arrays.<Authority> asList(new WritePermission()));
		serverFactory.getUserManager().save(user);
		server = serverFactory.createServer();
		server.start();
		// Read after server.start(), because the listener is only bound to its chosen port once
		// the server has started.
		port = serverFactory.getListener("default").getPort();
	}

	@Override
	protected void after() {
		// The server is stopped before its user's home folder is deleted.
		server.stop();
		folder.delete();
	}

	public File getHome() {
		return folder.getRoot();
	}

	public int getPort() {
		return port;
	}

	public Properties config() {
		Properties config = new Properties();
		config.setProperty(FtpOperationConstants.KEY_HOST_NAME, "127.0.0.1");
		config.setProperty(FtpOperationConstants.KEY_PORT, String.valueOf(port));
		config.setProperty(FtpOperationConstants.KEY_USER_NAME, "tester");
		config.setProperty(FtpOperationConstants.KEY_PASSWORD, "secret");
		return config;
	}
}
