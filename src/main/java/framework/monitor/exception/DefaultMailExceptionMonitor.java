/*
 * Collects exception reports in a queue and mails them in batches from a scheduled task, instead
 * of sending one mail per failure. Recipients, sender and subject are gathered by setters and then
 * frozen into a template message by afterPropertiesSet, which also starts the periodic flush.
 * destroy stops the scheduler and mails whatever is left. Each mail body is rendered through the
 * inherited template engine from the batch and the host details.
 */
package framework.monitor.exception;

import framework.core.utils.StringUtils;
import framework.mail.MailService;
import framework.mail.MailServiceException;
import framework.template.TemplateEngineException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.mail.internet.InternetAddress;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.util.ObjectUtils;

/**
 * <p>
 * 使用邮件作为异常发送的通道默认实现.
 *
 */
@Deprecated
public class DefaultMailExceptionMonitor extends AbstractExceptionMonitor implements InitializingBean, DisposableBean {

    private MailService mailService;
    private SimpleMailMessage original;

    private Set<String> mailTo;
    private Set<String> mailCc;
    private Set<String> mailBcc;
    private String mailFrom;
    private String mailFromName;

    private String mailSubject;

    /**
     * A thread-safe queue shared between monitor callers, which add to it, and the scheduled task
     * and destroy, which poll it.
     */
    private ConcurrentLinkedQueue<ExceptionMonitorParameter> cacheExceptionMonitorParameters;
    /**
     * Upper bound on entries per mail; zero or less disables splitting.
     */
    private int maxExceptionCountEachMail = 10;

    // schedule
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Both values are in seconds, as passed to scheduleAtFixedRate, and the default of one day is
     * 86400.
     */
    private long delay = TimeUnit.DAYS.toSeconds(1);
    private long period = TimeUnit.DAYS.toSeconds(1);

    public DefaultMailExceptionMonitor(MailService mailService) {
        this.mailService = mailService;
        this.original = new SimpleMailMessage();
        this.cacheExceptionMonitorParameters = new ConcurrentLinkedQueue<ExceptionMonitorParameter>();

        this.mailTo = new HashSet<String>();
        this.mailCc = new HashSet<String>();
        this.mailBcc = new HashSet<String>();
        // 默认模板取DefaultMailExceptionMonitor.vm
        this.setTemplateName(StringUtils.getPackagePath(DefaultMailExceptionMonitor.class, true) + ".vm");
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // Recipients are copied here once, so recipient, sender and subject setters called after
        // initialization do not affect sent mail.
        original.setTo(mailTo.toArray(new String[mailTo.size()]));
        original.setCc(mailCc.toArray(new String[mailCc.size()]));
        original.setBcc(mailBcc.toArray(new String[mailBcc.size()]));
        InternetAddress ia = new InternetAddress();
        if (mailFrom != null) ia.setAddress(mailFrom);
        if (mailFromName != null) ia.setPersonal(mailFromName);
        original.setFrom(ia.toString());
        original.setSubject(mailSubject);

        // A scheduler injected through the setter is used as is; otherwise a single-thread
        // scheduler is created here.
        if (scheduledExecutorService == null) {
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        }

        // init task
        scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            public void run() {
                if (cacheExceptionMonitorParameters.isEmpty()) {
                    return;
                }

                // The size is read once, so entries added during this run wait for the next
                // period.
                int cacheExceptionCount = cacheExceptionMonitorParameters.size();
                // With 25 cached and a limit of 10, divisor is 2, giving two mails of 10 and then
                // a third of 25 - 20 = 5. With 8 cached, or with a limit of 0, a single mail
                // carries all of them.
                if (maxExceptionCountEachMail > 0 && maxExceptionCountEachMail < cacheExceptionCount) {
                    int divisor = cacheExceptionCount / maxExceptionCountEachMail;
                    for (int i = 0; i < divisor; i++) {
                        DefaultMailExceptionMonitor.this.sendEmail(maxExceptionCountEachMail);
                    }
                    if (cacheExceptionCount % maxExceptionCountEachMail > 0) {
                        DefaultMailExceptionMonitor.this.sendEmail(cacheExceptionCount
                            - maxExceptionCountEachMail * divisor);
                    }
                } else {
                    DefaultMailExceptionMonitor.this.sendEmail(cacheExceptionCount);
                }
            }
        }, delay, period, TimeUnit.SECONDS);
    }

    @Override
    public void destroy() throws Exception {
        try {
            // The scheduler is asked to stop before the final flush below.
            scheduledExecutorService.shutdown();
        } catch (SecurityException e) {
            logger.error("shutdown email executorservice security error.", e);
        }
        if (cacheExceptionMonitorParameters.size() > 0) {
            int cacheSize = cacheExceptionMonitorParameters.size();
            // The final flush ignores maxExceptionCountEachMail and sends all remaining entries in
            // one mail.
            this.sendEmail(cacheSize);

            if (logger.isInfoEnabled()) {
                logger.info("exception cache has " + cacheSize + " mails, sent them.");
            }

            cacheExceptionMonitorParameters.clear();
        }
        if (logger.isInfoEnabled()) {
            logger.info("stop email monitor.");
        }
    }

    @Override
    public void monitor(ExceptionMonitorParameter[] exceptionMonitorParameters) {
        if (!ObjectUtils.isEmpty(exceptionMonitorParameters)) {
            // Entries are only queued here; nothing is mailed until the next scheduled run or
            // destroy.
            cacheExceptionMonitorParameters.addAll(Arrays.asList(exceptionMonitorParameters));
        }
    }

    /**
     *
     * @param sendMailCount : must be > 0.
     */
    private void sendEmail(int sendMailCount) {
        // Non-positive counts return before any mail is built.
        if (sendMailCount < 1) return;

        ArrayList<ExceptionMonitorParameter> exceptionMonitorParameters = new ArrayList<ExceptionMonitorParameter>(
            sendMailCount);
        for (int i = 0; i < sendMailCount; i++) {
            // poll returns null if the queue drained meanwhile; the mail then holds fewer entries.
            ExceptionMonitorParameter exceptionMonitorParameter = cacheExceptionMonitorParameters.poll();
            if (exceptionMonitorParameter != null) {
                exceptionMonitorParameters.add(exceptionMonitorParameter);
            }
        }

        // Each mail starts from a copy of the template message, so its subject, text and date
        // never carry over into later mails.
        SimpleMailMessage simpleMailMessage = new SimpleMailMessage(original);
        if (StringUtils.isEmpty(simpleMailMessage.getSubject())) {
            // The fallback subject names the host addresses, for example "Exception from the
            // runtime system(a;b)".
            simpleMailMessage.setSubject("Exception from the runtime system(" + this.getHostAddress() + ")");
        }
        try {
            Map<String, Object> data = new HashMap<String, Object>();
            // These keys are the names under which the template receives the batch and the host
            // details.
            data.put("exceptionMonitorParameters", exceptionMonitorParameters);
            data.put("hostName", this.getHostName());
            data.put("hostAddress", this.getHostAddress());
            simpleMailMessage.setText(this.getTemplateEngine().process(this.getTemplateName(), data));
            simpleMailMessage.setSentDate(new Date());
            mailService.sendEmail(simpleMailMessage, true);
        } catch (TemplateEngineException e) {
            logger.error("parse email[" + simpleMailMessage + "] template error.", e);
        } catch (MailServiceException e) {
            logger.error("send email[" + simpleMailMessage + "] error.", e);
        } catch (Throwable e) {
            // Every failure is logged and not rethrown, so the scheduler thread keeps running;
            // entries already polled for this mail are not put back in the queue.
            logger.error("send email[" + simpleMailMessage + "] other error.", e);
        }
    }

    public void setMaxExceptionCountEachMail(int maxExceptionCountEachMail) {
        this.maxExceptionCountEachMail = maxExceptionCountEachMail;
    }

    /**
     * Delay and period are read only when afterPropertiesSet schedules the task.
     */
    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setPeriod(long period) {
        this.period = period;
    }

    public void setMailToSet(Set<String> mailTo) {
        // The set and string forms both add to the same set, so values accumulate and duplicates
        // collapse.
        if (mailTo != null) this.mailTo.addAll(mailTo);
    }

    public void setMailCcSet(Set<String> mailCc) {
        if (mailCc != null) this.mailCc.addAll(mailCc);
    }

    public void setMailBccSet(Set<String> mailBcc) {
        if (mailBcc != null) this.mailBcc.addAll(mailBcc);
    }

    public void setMailToString(String mailTo) {
        // The string is split on ';', so "x;y" adds two recipients.
        if (mailTo != null) this.mailTo.addAll(Arrays.asList(StringUtils.tokenizeToStringArray(mailTo, ";")));
    }

    public void setMailCcString(String mailCc) {
        if (mailCc != null) this.mailCc.addAll(Arrays.asList(StringUtils.tokenizeToStringArray(mailCc, ";")));
    }

    public void setMailBccString(String mailBcc) {
        if (mailBcc != null) this.mailBcc.addAll(Arrays.asList(StringUtils.tokenizeToStringArray(mailBcc, ";")));
    }

    public void setMailFrom(String mailFrom) {
        this.mailFrom = mailFrom;
    }

    public void setMailFromName(String mailFromName) {
        this.mailFromName = mailFromName;
    }

    public void setMailSubject(String mailSubject) {
        this.mailSubject = mailSubject;
    }

    /**
     * An executor set here takes effect only if it is set before afterPropertiesSet.
     */
    public void setScheduledExecutorService(ScheduledExecutorService scheduledExecutorService) {
        this.scheduledExecutorService = scheduledExecutorService;
    }

}
