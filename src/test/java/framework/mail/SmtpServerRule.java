package framework.mail;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import framework.mail.spring.DefaultMailService;

import java.net.ServerSocket;

import javax.mail.internet.MimeMessage;

import org.junit.rules.ExternalResource;
import org.springframework.mail.javamail.JavaMailSenderImpl;

/**
 * GreenMail SMTP server on a free loopback port, and a DefaultMailService that sends to it.
 */
public class SmtpServerRule extends ExternalResource {

	private GreenMail greenMail;
	private int port;

	@Override
	protected void before() throws Throwable {
		// Port 0 lets the system pick a free port. The socket is closed at once so GreenMail can
		// bind that port, and mailService points the sender at it.
		ServerSocket socket = new ServerSocket(0);
		port = socket.getLocalPort();
		socket.close();
		greenMail = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		greenMail.start();
	}

	@Override
	protected void after() {
		greenMail.stop();
	}

	public DefaultMailService mailService() {
		JavaMailSenderImpl sender = new JavaMailSenderImpl();
		sender.setHost("127.0.0.1");
		sender.setPort(port);
		return new DefaultMailService(sender);
	}

	/** Waits until the given number of messages arrived and returns all received so far. */
	public MimeMessage[] received(int count) {
		// The wait result is ignored. On a timeout fewer messages are returned, and the caller's
		// assertions fail.
		greenMail.waitForIncomingEmail(10000, count);
		return greenMail.getReceivedMessages();
	}
}
