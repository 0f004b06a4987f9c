/*
 * Drives the monitor package end to end. Events, thrown errors, slow requests, methods, SQL and
 * trace lines are fed through interceptors, a servlet filter or a data source wrapper into queued
 * monitors. These batch the entries and pass rendered text to noticers. RecordingNoticer captures
 * that text so assertions can read it, and most tests call destroy before reading, relying on it
 * to deliver what is still queued. Mail goes to the SmtpServerRule server and SMS to a local
 * gateway stub.
 */
package framework.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import framework.dao.H2Database;
import framework.mail.MailServiceTest;
import framework.mail.SmtpServerRule;
import framework.monitor.error.ErrorLogMonitor;
import framework.monitor.error.ErrorQueuedMonitor;
import framework.monitor.error.interceptor.ErrorMonitorMethodInterceptor;
import framework.monitor.error.throwable.DefaultThrowableMonitor;
import framework.monitor.exception.DefaultMailExceptionMonitor;
import framework.monitor.exception.ExceptionMonitor;
import framework.monitor.exception.Slf4jExceptionMonitor;
import framework.monitor.exception.interceptor.ExceptionMonitorMethodInterceptor;
import framework.monitor.exception.sms.TravelskySmsExceptionMonitor;
import framework.monitor.noticer.MonitorNoticer;
import framework.monitor.noticer.support.EMailMonitorNoticer;
import framework.monitor.noticer.support.LogMonitorNoticer;
import framework.monitor.performance.WebPerformanceFilter;
import framework.monitor.performance.WebPerformanceQueuedMonitor;
import framework.monitor.performance.jdbc.JdbcPerformanceMonitorDataSource;
import framework.monitor.performance.jdbc.JdbcPerformanceQueuedMonitor;
import framework.monitor.performance.method.MethodPerformanceQueuedMonitor;
import framework.monitor.performance.method.interceptor.MethodPerformanceMonitorMethodInterceptor;
import framework.monitor.trace.support.DefaultTraceMonitor;
import framework.service.ServiceException;
import framework.sms.SmsServiceTest;
import framework.sms.support.SmsGatewayStub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.servlet.FilterChain;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.sql.DataSource;

import org.aopalliance.intercept.MethodInterceptor;
import org.junit.Rule;
import org.junit.Test;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class MonitorsTest {

	@Rule
	public SmtpServerRule smtp = new SmtpServerRule();

	public interface Orders {
		int count(String owner);

		void fail(String why);
	}

	/** Counts orders in the users table through the given data source. */
	public static class OrdersImpl implements Orders {
		/**
		 * Only count touches the data source, so tests that only call fail pass null.
		 */
		private final DataSource dataSource;

		OrdersImpl(DataSource dataSource) {
			this.dataSource = dataSource;
		}

		@Override
		public int count(String owner) {
			// Counts rows whose name differs from the owner. The owner is bound as a parameter, so
			// SQL reports can show it beside the statement.
			return new JdbcTemplate(dataSource).queryForObject("select count(*) from users where name <> ?", Integer.class, owner);
		}

		@Override
		public void fail(String why) {
			// The two exception kinds let tests check that monitors report an
			// IllegalStateException but pass a ServiceException through unreported.
			if ("service".equals(why)) {
				throw new ServiceException(why);
			}
			throw new IllegalStateException(why);
		}
	}

	/** Keeps every notice, so a test can read what a monitor reported. */
	static class RecordingNoticer implements MonitorNoticer {
		/**
		 * Synchronized because queued monitors deliver notices from their own thread while the
		 * test thread polls and reads the list.
		 */
		final List<String> notices = Collections.synchronizedList(new ArrayList<String>());

		@Override
		public boolean supportHtml() {
			return false;
		}

		@Override
		public boolean supportComplexText() {
			return true;
		}

		@Override
		public void notice(String text) {
			notices.add(text);
		}
	}

	/**
	 * Noticers are set before afterPropertiesSet so the monitor is initialised with them.
	 */
	private static <M extends QueuedMonitor<?>> M start(M monitor, RecordingNoticer noticer) throws Exception {
		monitor.setMonitorNoticers(Collections.<MonitorNoticer> singletonList(noticer));
		monitor.afterPropertiesSet();
		return monitor;
	}

	/**
	 * Builds a Spring AOP proxy exposing the Orders interface, with the interceptors applied in
	 * the order given.
	 */
	private static Orders proxy(Orders target, MethodInterceptor... interceptors) {
		ProxyFactory factory = new ProxyFactory(target);
		factory.addInterface(Orders.class);
		for (MethodInterceptor interceptor : interceptors) {
			factory.addAdvice(interceptor);
		}
		return (Orders) factory.getProxy();
	}

	@Test
	public void queuedMonitorSendsBatchesToMailAndLogAndStopsOnDestroy() throws Exception {
		EMailMonitorNoticer mail = new EMailMonitorNoticer(smtp.mailService());
		SimpleMailMessage original = new SimpleMailMessage();
		original.setFrom("monitor@test.local");
		original.setTo("ops@test.local");
		original.setSubject("monitor");
		mail.setOriginalSimpleMailMessage(original);
		TemplateEngineQueuedMonitor<String> monitor = new TemplateEngineQueuedMonitor<String>();
		monitor.setMonitorNoticers(Arrays.<MonitorNoticer> asList(mail, new LogMonitorNoticer()));
		// At most two targets per batch, so the five events below become batches of 2, 2 and 1,
		// and three mails.
		monitor.setMaxMonitorTargetCount(2);
		monitor.setInitDelayMonitorQueue(1);
		monitor.setPeriodMonitorQueue(1);
		monitor.afterPropertiesSet();
		// The log noticer's output is captured from System.err, which is restored in finally even
		// when an assertion fails.
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setErr(new PrintStream(log, true, "UTF-8"));
		try {
			for (int i = 1; i <= 5; i++) {
				// Each event goes through a new CompositeMonitor that wraps the single queued
				// monitor.
				new CompositeMonitor<String>(Collections.<Monitor<String>> singletonList(monitor)).monitor(new MonitorTarget<String>("event-" + i, "d" + i));
			}
			assertEquals(3, smtp.received(3).length);
			// destroy must shut the scheduler down; awaitTermination confirms it stops within ten
			// seconds.
			monitor.destroy();
			assertTrue(monitor.getScheduledExecutorService().awaitTermination(10, java.util.concurrent.TimeUnit.SECONDS));
		} finally {
			System.setErr(err);
		}
		String mails = "";
		for (javax.mail.internet.MimeMessage message : smtp.received(3)) {
			mails += MailServiceTest.describe(message);
		}
		for (int i = 1; i <= 5; i++) {
			// Each target must appear rendered as its data then its name, for example d3 event-3,
			// in the mails and its name in the log.
			assertTrue(mails, mails.contains("d" + i + " event-" + i));
			assertTrue(log.toString("UTF-8").contains("event-" + i));
		}
	}

	@Test
	public void periodicFlushGoesOnAfterAFailedNotice() throws Exception {
		final AtomicBoolean failed = new AtomicBoolean();
		// Throws on the first notice only; compareAndSet guarantees exactly one failure even if
		// notices race.
		RecordingNoticer noticer = new RecordingNoticer() {
			@Override
			public void notice(String text) {
				if (failed.compareAndSet(false, true)) {
					throw new IllegalStateException("mail server unreachable");
				}
				super.notice(text);
			}
		};
		TemplateEngineQueuedMonitor<String> monitor = new TemplateEngineQueuedMonitor<String>();
		monitor.setInitDelayMonitorQueue(1);
		monitor.setPeriodMonitorQueue(1);
		start(monitor, noticer).monitor(new MonitorTarget<String>("event-1", "d1"));
		// Polls for up to 50 × 100 ms, about five seconds, until the failing notice has happened.
		for (int i = 0; i < 50 && !failed.get(); i++) {
			Thread.sleep(100);
		}
		// Queued only after the failure, so it can only go out in a later flush.
		monitor.monitor(new MonitorTarget<String>("event-2", "d2"));
		for (int i = 0; i < 50 && noticer.notices.isEmpty(); i++) {
			Thread.sleep(100);
		}
		// Exactly one notice, holding event-2, shows that the failed batch was dropped and the
		// schedule kept running after the exception.
		assertTrue(noticer.notices.toString(), noticer.notices.size() == 1 && noticer.notices.get(0).contains("event-2"));
		monitor.destroy();
	}

	@Test
	public void errorsAreQueuedWithStackTraces() throws Exception {
		RecordingNoticer noticer = new RecordingNoticer();
		ErrorQueuedMonitor queued = start(new ErrorQueuedMonitor(), noticer);
		ErrorMonitorMethodInterceptor interceptor = new ErrorMonitorMethodInterceptor();
		DefaultThrowableMonitor throwableMonitor = new DefaultThrowableMonitor();
		@SuppressWarnings({ "unchecked", "rawtypes" })
		List<Monitor<Throwable>> monitors = Arrays.<Monitor<Throwable>> asList(queued, (Monitor) new ErrorLogMonitor());
		throwableMonitor.setErrorMonitors(monitors);
		// The interceptor and DefaultThrowableMonitor report to the same monitors, so both paths
		// reach one queue and one notice.
		interceptor.setErrorMonitor(new CompositeMonitor<Throwable>(monitors));
		Orders orders = proxy(new OrdersImpl(null), interceptor);
		try {
			orders.fail("boom");
		} catch (IllegalStateException expected) {
		}
		try {
			// This ServiceException must stay out of the report, as the last assertion checks.
			orders.fail("service");
		} catch (ServiceException expected) {
		}
		throwableMonitor.monitor(new IllegalArgumentException("direct"), "by hand");
		// The notice is read straight after destroy, so destroy has to deliver the queued errors
		// before returning.
		queued.destroy();

		String text = noticer.notices.get(0);
		// The report lists the method arguments, here the single string boom.
		assertTrue(text, text.contains("Arguments of method is: {boom}."));
		assertTrue(text, text.contains("java.lang.IllegalStateException: boom"));
		assertTrue(text, text.contains("by hand"));
		assertTrue(text, !text.contains("ServiceException"));
	}

	@Test
	public void exceptionsGoToLogMailAndSms() throws Exception {
		SmsGatewayStub gateway = new SmsGatewayStub();
		try {
			DefaultMailExceptionMonitor mail = new DefaultMailExceptionMonitor(smtp.mailService());
			mail.setMailToString("dev@test.local");
			mail.setMailFrom("monitor@test.local");
			mail.afterPropertiesSet();
			TravelskySmsExceptionMonitor sms = new TravelskySmsExceptionMonitor();
			sms.setSmsService(SmsServiceTest.smsService(gateway.getUrl()));
			// Receivers are separated by ;, while the gateway receives them joined by commas, as
			// the last assertion splits them.
			sms.setReceivers("13800000001;13800000002");
			Orders orders = proxy(new OrdersImpl(null),
					new ExceptionMonitorMethodInterceptor(new ExceptionMonitor[] { new Slf4jExceptionMonitor(), mail, sms }));
			try {
				orders.fail("磁盘已满");
			} catch (IllegalStateException expected) {
			}
			try {
				orders.fail("service");
			} catch (ServiceException expected) {
			}
			// A proxied method with no arguments checks that a report lacking arguments still
			// leaves no unfilled ${ placeholder, in both mail and SMS.
			ProxyFactory noArguments = new ProxyFactory(new Runnable() {
				@Override
				public void run() {
					throw new UnsupportedOperationException("只读");
				}
			});
			noArguments.addAdvice(new ExceptionMonitorMethodInterceptor(new ExceptionMonitor[] { mail, sms }));
			try {
				((Runnable) noArguments.getProxy()).run();
			} catch (UnsupportedOperationException expected) {
			}
			// After destroy, one mail holds both reported exceptions, so the mail monitor batches
			// them.
			mail.destroy();

			String body = MailServiceTest.describe(smtp.received(1)[0]);
			assertTrue(body, body.contains("java.lang.IllegalStateException: 磁盘已满"));
			assertTrue(body, body.contains("只读") && !body.contains("${"));
			// Two SMS: the IllegalStateException and the UnsupportedOperationException; the
			// ServiceException sends none.
			assertEquals(2, gateway.getReceived().size());
			assertTrue(gateway.getReceived().get(0).get("message").contains("IllegalStateException: 磁盘已满 Arguments of method is: {磁盘已满}."));
			String noArgumentsSms = gateway.getReceived().get(1).get("message");
			assertTrue(noArgumentsSms, noArgumentsSms.contains("UnsupportedOperationException: 只读") && !noArgumentsSms.contains("${"));
			assertEquals(new java.util.HashSet<String>(Arrays.asList("13800000001", "13800000002")),
					new java.util.HashSet<String>(Arrays.asList(gateway.getReceived().get(0).get("mobile").split(","))));
		} finally {
			gateway.stop();
		}
	}

	@Test
	public void slowRequestsMethodsAndSqlAreReported() throws Exception {
		RecordingNoticer webNoticer = new RecordingNoticer();
		RecordingNoticer methodNoticer = new RecordingNoticer();
		RecordingNoticer sqlNoticer = new RecordingNoticer();
		WebPerformanceQueuedMonitor webMonitor = start(new WebPerformanceQueuedMonitor(), webNoticer);
		MethodPerformanceQueuedMonitor methodMonitor = start(new MethodPerformanceQueuedMonitor(), methodNoticer);
		JdbcPerformanceQueuedMonitor sqlMonitor = start(new JdbcPerformanceQueuedMonitor(), sqlNoticer);

		JdbcPerformanceMonitorDataSource dataSource = new JdbcPerformanceMonitorDataSource(H2Database.create("monitor"));
		dataSource.setJdbcPerformanceMonitor(sqlMonitor);
		// A threshold of 0 here and on the interceptor and filter below makes every statement,
		// method call and request count as slow.
		dataSource.setSqlExecuteTimeThreshold(0);
		MethodPerformanceMonitorMethodInterceptor methodInterceptor = new MethodPerformanceMonitorMethodInterceptor();
		methodInterceptor.setMethodPerformanceMonitor(methodMonitor);
		methodInterceptor.setExecuteTimeThreshold(0);
		final Orders orders = proxy(new OrdersImpl(dataSource), methodInterceptor);
		WebPerformanceFilter filter = new WebPerformanceFilter();
		filter.setWebPerformanceMonitor(webMonitor);
		filter.setExecuteTimeThreshold(0);
		final AtomicBoolean parametersRead = new AtomicBoolean();
		// Flags any call to getParameterMap so the chain can assert the filter never read the
		// parameters.
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/orders/count") {
			@Override
			public Map<String, String[]> getParameterMap() {
				parametersRead.set(true);
				return super.getParameterMap();
			}
		};
		// The query string must appear in the reported URL, as the web assertion checks.
		request.setQueryString("owner=u1");
		filter.doFilter(request, new MockHttpServletResponse(), new FilterChain() {
			@Override
			public void doFilter(ServletRequest request, ServletResponse response) throws IOException {
				// the body is left for the application to read
				assertFalse(parametersRead.get());
				// The expected 4 is the number of users rows not named u1 in the database
				// H2Database creates.
				assertEquals(4, orders.count("u1"));
			}
		});
		// A void no-op method through the same interceptor; with threshold 0 it is reported as
		// well, and the method report is checked for unfilled placeholders.
		ProxyFactory idle = new ProxyFactory(new Runnable() {
			@Override
			public void run() {
			}
		});
		idle.addAdvice(methodInterceptor);
		((Runnable) idle.getProxy()).run();
		webMonitor.destroy();
		methodMonitor.destroy();
		sqlMonitor.destroy();

		String web = webNoticer.notices.get(0);
		// The web report nests, under the request URL, the method called and its SQL with the
		// bound parameter ['u1'].
		assertTrue(web, web.contains("http://localhost/orders/count?owner=u1"));
		assertTrue(web, web.contains("method " + OrdersImpl.class.getName() + ".count"));
		assertTrue(web, web.contains("select count(*) from users where name <> ? ['u1']"));
		String methods = methodNoticer.notices.get(0);
		// Method reports show parameter types in brackets and, after returned:, the value the call
		// gave back.
		assertTrue(methods, methods.contains(OrdersImpl.class.getName() + ".count([String])"));
		assertTrue(methods, methods.contains("returned: 4\n[") && !methods.contains("${"));
		assertTrue(sqlNoticer.notices.get(0), sqlNoticer.notices.get(0).contains("select count(*) from users where name <> ?"));
	}

	@Test
	public void sqlErrorsReachTheCallerAndTheReportUnwrapped() throws Exception {
		RecordingNoticer noticer = new RecordingNoticer();
		JdbcPerformanceQueuedMonitor sqlMonitor = start(new JdbcPerformanceQueuedMonitor(), noticer);
		JdbcPerformanceMonitorDataSource dataSource = new JdbcPerformanceMonitorDataSource(H2Database.create("monitor_error"));
		dataSource.setJdbcPerformanceMonitor(sqlMonitor);
		dataSource.setSqlExecuteTimeThreshold(0);
		// A connection taken straight from the wrapper, so the bad statement passes through the
		// monitoring layer without a template.
		java.sql.Connection connection = dataSource.getConnection();
		try {
			connection.createStatement().executeQuery("select nothing from nowhere");
			// Thrown only if the bad query runs; it is not a SQLException, so the catch below lets
			// it out and fails the test.
			throw new AssertionError("bad sql ran");
		} catch (SQLException expected) {
		} finally {
			connection.close();
		}
		sqlMonitor.destroy();
		// The caller got the SQLException, and the report names H2's own syntax exception class
		// rather than a wrapper.
		assertTrue(noticer.notices.get(0), noticer.notices.get(0).contains("error: org.h2.jdbc.JdbcSQLSyntaxErrorException"));
	}

	@Test
	public void traceMonitorJoinsTracedLines() throws Exception {
		RecordingNoticer noticer = new RecordingNoticer();
		DefaultTraceMonitor trace = start(new DefaultTraceMonitor(), noticer);
		trace.trace("step 1");
		trace.trace("step 2");
		trace.destroy();
		// Traced lines are joined with CRLF into a single notice.
		assertEquals("step 1\r\nstep 2", noticer.notices.get(0));
	}
}
