/*
 * Sends plain-text and HTML mail through DefaultMailService to the GreenMail SMTP server of
 * SmtpServerRule and checks headers and MIME structure. describe flattens a received message into
 * one string of file names, content IDs and text bodies, which the assertions search. MonitorsTest
 * reuses it to read mail bodies.
 */
package framework.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import framework.mail.spring.DefaultMailService;
import framework.mail.spring.SimpleMailMessageExtension;

import java.util.Arrays;
import java.util.HashSet;

import javax.mail.Address;
import javax.mail.Message.RecipientType;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

import org.junit.Rule;
import org.junit.Test;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.mail.SimpleMailMessage;

public class MailServiceTest {

	@Rule
	public SmtpServerRule smtp = new SmtpServerRule();

	/** Collects the text of every part, with attachment and inline names, for comparison. */
	public static String describe(Part part) throws Exception {
		// Multiparts are walked depth-first, so the parts of nested related or alternative
		// sections come out in document order.
		if (part.isMimeType("multipart/*")) {
			Multipart multipart = (Multipart) part.getContent();
			StringBuilder text = new StringBuilder();
			for (int i = 0; i < multipart.getCount(); i++) {
				text.append(describe(multipart.getBodyPart(i)));
			}
			return text.toString();
		}
		// Attachment names may be sent as MIME encoded words, so they are decoded before being
		// compared with the plain name.
		String name = part.getFileName() != null ? "[file " + MimeUtility.decodeText(part.getFileName()) + "]" : "";
		String[] ids = part.getHeader("Content-ID");
		String id = ids != null ? "[cid " + ids[0] + "]" : "";
		Object content = part.getContent();
		// Only string content is printed, with the content type cut before its parameters such as
		// charset. Binary parts such as the inline image contribute just their cid marker.
		return name + id + (content instanceof String ? "[" + part.getContentType().split(";")[0] + " " + content + "]" : "");
	}

	private static HashSet<String> addresses(Address[] addresses) {
		HashSet<String> result = new HashSet<String>();
		for (Address address : addresses) {
			result.add(address.toString());
		}
		return result;
	}

	@Test
	public void sendsTextHtmlInlineResourcesAndAttachments() throws Exception {
		DefaultMailService service = smtp.mailService();
		SimpleMailMessage defaults = new SimpleMailMessage();
		// These defaults supply the sender and subject that the first message below leaves empty.
		defaults.setFrom("system@test.local");
		defaults.setSubject("默认主题");
		service.setDefaultSimpleMailMessage(defaults);

		SimpleMailMessageExtension message = new SimpleMailMessageExtension();
		// Mixed ; and , separators and a repeated a; the set comparison at the end ignores order
		// and repeats.
		message.setTos("a@test.local;b@test.local,a@test.local");
		message.setCcs("c@test.local");
		message.setText("纯文本");
		service.sendEmail(message, false);

		SimpleMailMessage html = new SimpleMailMessage();
		html.setTo("a@test.local");
		html.setSubject("报表");
		html.setText("<p>见图 <img src=\"cid:logo\"/></p>");
		MailResourceBean logo = new MailResourceBean("logo", new ByteArrayResource(new byte[] { 1, 2, 3 }), "image/png");
		MailResourceBean report = new MailResourceBean("报表.txt", new ByteArrayResource("数据".getBytes("UTF-8")), "text/plain");
		service.sendEmail(html, new MailResourceBean[] { logo }, new MailResourceBean[] { report }, true, "GBK");
		service.sendEmail(html, new MailResourceBean[] { report }, true);

		// GreenMail keeps one copy per recipient. That gives three copies for the plain message to
		// a, b and c, plus one for each HTML message to a, so five in all.
		MimeMessage[] received = smtp.received(5);
		MimeMessage plain = received[0];
		assertEquals("默认主题", plain.getSubject());
		assertEquals("system@test.local", plain.getFrom()[0].toString());
		assertEquals(new HashSet<String>(Arrays.asList("a@test.local", "b@test.local")), addresses(plain.getRecipients(RecipientType.TO)));
		assertEquals("c@test.local", plain.getRecipients(RecipientType.CC)[0].toString());
		assertEquals("[text/plain 纯文本]", describe(plain));

		MimeMessage withResources = null;
		// Both HTML messages share the subject; only the first carries the inline logo, so the cid
		// marker picks it out.
		for (MimeMessage candidate : received) {
			if ("报表".equals(candidate.getSubject()) && describe(candidate).contains("[cid <logo>]")) {
				withResources = candidate;
			}
		}
		String parts = describe(withResources);
		assertTrue(parts, parts.contains("[text/html <p>见图 <img src=\"cid:logo\"/></p>]"));
		assertTrue(parts, parts.contains("[file 报表.txt][text/plain 数据]"));
	}

	@Test(expected = MailServiceException.class)
	public void messageWithoutRecipientsFails() throws Exception {
		// The message has a sender and text but no recipient, so sending must raise
		// MailServiceException.
		SimpleMailMessage message = new SimpleMailMessage();
		message.setFrom("system@test.local");
		message.setText("x");
		smtp.mailService().sendEmail(message, false);
	}
}
