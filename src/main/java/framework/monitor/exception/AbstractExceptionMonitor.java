/*
 * Base for exception monitors: it resolves the local host name and address list once at
 * construction, supplies a default Velocity template engine, and reduces the single-item and
 * collection overloads to the array overload that each subclass implements. Subclasses read the
 * host data and template settings through the getters.
 */
package framework.monitor.exception;

import framework.core.utils.StringUtils;
import framework.template.TemplateEngine;
import framework.template.velocity.VelocityTemplateEngine;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * <p>抽象的<code>ExceptionMonitor</code>实现.
 *
 */
public abstract class AbstractExceptionMonitor implements ExceptionMonitor {

    /**
     * Field initializers run before the constructor body, so this logger is ready when
     * initIntetAddress logs; getClass() names it after the concrete subclass.
     */
    protected Logger logger = LoggerFactory.getLogger(getClass());

    private String hostName;
    private String hostAddress;

    private TemplateEngine templateEngine;
    private String templateName;

    public AbstractExceptionMonitor() {
        this.initIntetAddress();
        // 默认使用velocity模板引擎，且加载classpath:/下的模板
        this.templateEngine = new VelocityTemplateEngine("/");
    }

    private void initIntetAddress() {
        try {
            hostName = InetAddress.getLocalHost().getHostName();
            // All local IPs are joined with ';', so two addresses give "a;b".
            hostAddress = StringUtils.collectionToString(StringUtils.getLocalHostIps(false), ";");
        } catch (UnknownHostException e) {
            // On failure, whichever host fields were not yet assigned stay null, and construction
            // still succeeds.
            logger.error("Get local machine name and address error.", e);
        }
    }

    @Override
    public void monitor(Collection<ExceptionMonitorParameter> exceptionMonitorParameters) {
        if (CollectionUtils.isEmpty(exceptionMonitorParameters)) {
            return;
        }
        // Null or empty collections return early, so this path never hands subclasses a
        // zero-length array.
        this.monitor(exceptionMonitorParameters.toArray(new ExceptionMonitorParameter[exceptionMonitorParameters.size()]));
    }

    @Override
    public void monitor(ExceptionMonitorParameter exceptionMonitorParameter) {
        if (exceptionMonitorParameter != null) {
            this.monitor(new ExceptionMonitorParameter[] { exceptionMonitorParameter });
        }
    }

    public String getHostName() {
        return hostName;
    }

    public String getHostAddress() {
        return hostAddress;
    }

    public TemplateEngine getTemplateEngine() {
        return templateEngine;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateEngine(TemplateEngine templateEngine) {
        this.templateEngine = templateEngine;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

}
