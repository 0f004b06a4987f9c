/*
 * Configures log4j when the servlet context starts and shuts it down when the context is
 * destroyed. contextInitialized reads the log4jConfigLocation context parameter, opens that
 * resource from the servlet context and picks the configurator by suffix: .xml is parsed into a
 * DOM element for DOMConfigurator, .properties is loaded into Properties for PropertyConfigurator.
 * A missing parameter, missing resource or unknown suffix is only logged to the servlet context,
 * and this listener then leaves log4j unconfigured.
 */
package framework.web.listener;

import framework.core.utils.StringUtils;
import framework.core.utils.W3cDomUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.LogManager;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.xml.DOMConfigurator;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class Log4jConfigListener implements ServletContextListener {

    @Override
    public void contextDestroyed(ServletContextEvent sce) {
        // After log4j is shut down, the closing message goes through the servlet context log
        // rather than through log4j.
        LogManager.shutdown();
        sce.getServletContext().log("Shutted down log4j");
    }

    /**
     * 在服务器上下文(servlet容器)创建时，配置log4j相应的信息
     * 
     * @param sce
     * @see javax.servlet.ServletContextListener#contextInitialized(ServletContextEvent)
     */
    @Override
    public void contextInitialized(ServletContextEvent sce) {
        ServletContext servletContext = sce.getServletContext();
        String location = servletContext.getInitParameter("log4jConfigLocation");
        if (StringUtils.hasText(location)) {
            InputStream in = null;
            try {
                //servlet上下文中的.xml或者.properties配置文件
                servletContext.log("Initializing log4j config file from [" + location + "]");
                in = servletContext.getResourceAsStream(location);
                if (in != null) {
                    // The suffix test is case-sensitive, so a name ending in .XML or .Properties
                    // reaches the warning branch below.
                    if (location.endsWith(".xml")) {
                        DOMConfigurator.configure(loadLog4jXml(in));
                        servletContext.log("log4j from [" + location + "] installed successfully.");
                    }
                    else if (location.endsWith(".properties")) {
                        PropertyConfigurator.configure(loadLog4jProperties(in));
                        servletContext.log("log4j from [" + location + "] installed successfully.");
                    }
                    else {
                        servletContext.log("Warning: [" + location + "] must be has postfix \".properties\" or \".xml\".");
                    }
                }
                else {
                    servletContext.log("Can not find resource[" + location + "] in servlet context.");
                }

            }
            catch (Exception e) {
                // Any failure while reading, parsing or configuring, including runtime exceptions
                // from the configurators, is rethrown with its cause kept, so it leaves
                // contextInitialized instead of only being logged.
                throw new IllegalArgumentException("Invalid 'log4jConfigLocation' parameter: " + e.getMessage(), e);
            }
            finally {
                // The loaders do not close the stream, so it is closed here; a failure to close is
                // ignored so it cannot replace the configuration outcome.
                if (in != null) {
                    try {
                        in.close();
                    }
                    catch (IOException e) {
                    }
                }
            }
        }
        else {
            servletContext.log("Warning: have not found <context-param> node named \"log4jConfigLocation\" in web.xml.");
        }
    }

    private Properties loadLog4jProperties(InputStream in) throws IOException {
        Properties ps = new Properties();
        ps.load(in);
        return ps;
    }

    private Element loadLog4jXml(InputStream in) throws ParserConfigurationException, SAXException, IOException {
        return W3cDomUtils.parseXmlDom(in);
    }

}
