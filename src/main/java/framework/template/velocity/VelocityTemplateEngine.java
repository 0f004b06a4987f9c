/*
 * Builds one Velocity engine through Spring's VelocityEngineFactory and renders named templates
 * into a caller's Writer. Every constructor ends in the three-argument one, which sets the engine
 * properties and fills a shared innerContext with format strings and Velocity generic tools. Each
 * process call layers the caller's data over that shared context, so template lookups check data
 * first, then the per-render entries, then innerContext. The setVelocityContext methods add more
 * shared entries that every later render sees.
 */
package framework.template.velocity;

import framework.core.utils.CollectionUtils;
import framework.core.utils.StringUtils;
import framework.template.AbstractTemplateEngine;
import framework.template.TemplateEngineException;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;
import java.util.Properties;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.context.Context;
import org.apache.velocity.exception.MethodInvocationException;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.apache.velocity.exception.VelocityException;
import org.apache.velocity.tools.generic.DateTool;
import org.apache.velocity.tools.generic.DisplayTool;
import org.apache.velocity.tools.generic.EscapeTool;
import org.apache.velocity.tools.generic.LoopTool;
import org.apache.velocity.tools.generic.MathTool;
import org.apache.velocity.tools.generic.NumberTool;
import org.apache.velocity.tools.generic.SortTool;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.ResourceLoader;
import org.springframework.ui.velocity.VelocityEngineFactory;

public class VelocityTemplateEngine extends AbstractTemplateEngine {
    /**
     * Shared base context built once in the constructor. Renders never write to it; only the
     * constructor and the setVelocityContext methods do.
     */
    private Context innerContext;
    private VelocityEngine velocityEngine;

    /**
     * Read by the constructor when it builds the engine properties. Field initializers run before
     * the constructor body, so the engine starts with UTF-8 here.
     */
    private String inputEncoding = "UTF-8";
    private String outputEncoding = "UTF-8";
    /**
     * The constructor copies this into innerContext as INTEGER_FORMATTER_STRING, and
     * dateYearMonthFormat as YEAR_MONTH_FORMATTER_STRING.
     */
    private String integerFormat = "###";
    private String dateYearMonthFormat = "yyyy-MM";

    public VelocityTemplateEngine() throws TemplateEngineException {
        // Uses the root path "/" with a DefaultResourceLoader and no extra Velocity properties.
        this("/", new DefaultResourceLoader(), null);
    }

    public VelocityTemplateEngine(String resourceLoaderPath) throws TemplateEngineException {
        this(resourceLoaderPath, new DefaultResourceLoader(), null);
    }

    public VelocityTemplateEngine(String resourceLoaderPath, Properties velocityProperties) throws TemplateEngineException {
        this(resourceLoaderPath, new DefaultResourceLoader(), velocityProperties);
    }

    public VelocityTemplateEngine(String resourceLoaderPath, ResourceLoader resourceLoader) throws TemplateEngineException {
        this(resourceLoaderPath, resourceLoader, null);
    }

    public VelocityTemplateEngine(String resourceLoaderPath, ResourceLoader resourceLoader, Properties velocityProperties) throws TemplateEngineException {

        VelocityEngineFactory velocityEngineFactory = new VelocityEngineFactory();
        // Leaves Velocity's own logging setup alone. Because file-system access is not preferred,
        // the factory loads templates through the given Spring ResourceLoader under
        // resourceLoaderPath.
        velocityEngineFactory.setOverrideLogging(false);
        velocityEngineFactory.setPreferFileSystemAccess(false);
        velocityEngineFactory.setResourceLoaderPath(resourceLoaderPath);
        velocityEngineFactory.setResourceLoader(resourceLoader);

        Properties properties = new Properties();
        properties.put("input.encoding", this.inputEncoding);
        properties.put("output.encoding", this.outputEncoding);
        // Caller properties are added after the encodings, so they win: passing input.encoding=GBK
        // replaces the UTF-8 entry set just above.
        if (velocityProperties != null) {
            properties.putAll(velocityProperties);
        }
        velocityEngineFactory.setVelocityProperties(properties);

        try {
            // init velocityEngine
            this.velocityEngine = velocityEngineFactory.createVelocityEngine();
            this.innerContext = new VelocityContext();
            // The date, date-time, time and decimal format strings come from the superclass
            // getters. Templates reach every entry by these upper-case names, for example
            // $NUMBER_TOOL.
            this.innerContext.put("DATE_FORMATTER_STRING", getDateFormat());
            this.innerContext.put("DATE_TIME_FORMATTER_STRING", getDateTimeFormat());
            this.innerContext.put("TIME_FORMATTER_STRING", getTimeFormat());
            this.innerContext.put("YEAR_MONTH_FORMATTER_STRING", this.dateYearMonthFormat);
            this.innerContext.put("DATE_TOOL", new DateTool());
            this.innerContext.put("DECIMAL_FORMATTER_STRING", getNumberFormat());
            this.innerContext.put("INTEGER_FORMATTER_STRING", this.integerFormat);
            this.innerContext.put("NUMBER_TOOL", new NumberTool());
            this.innerContext.put("DISPLAY_TOOL", new DisplayTool());
            this.innerContext.put("ESCAPE_TOOL", new EscapeTool());
            this.innerContext.put("SORT_TOOL", new SortTool());
            this.innerContext.put("LOOP_TOOL", new LoopTool());
            this.innerContext.put("MATH_TOOL", new MathTool());
        } catch (IOException e) {
            throw new TemplateEngineException("IO error.", e);
        } catch (VelocityException e) {
            throw new TemplateEngineException("velocity template error.", e);
        }
    }

    @Override
    public void process(String templateName, Writer writer, Map<String, Object> data, String charsetName) throws TemplateEngineException {
        try {
            // The per-call context wraps the caller's data over innerContext. Keys in data shadow
            // shared entries with the same name, and the merge never writes into innerContext.
            // Each render gets its own loop tool, whose loop stack is not shared between threads.
            VelocityContext renderContext = new VelocityContext(this.innerContext);
            renderContext.put("LOOP_TOOL", new LoopTool());
            // data becomes the outer context and renderContext its inner one. charsetName is the
            // encoding used to read the template.
            this.velocityEngine.mergeTemplate(templateName, charsetName, new VelocityContext(data, renderContext), writer);
            // Pushes buffered output to the target. The Writer is not closed and stays with the
            // caller.
            writer.flush();
        } catch (ResourceNotFoundException e) {
            throw new TemplateEngineException("resource not be found error.", e);
        } catch (ParseErrorException e) {
            throw new TemplateEngineException("parse template error.", e);
        } catch (MethodInvocationException e) {
            throw new TemplateEngineException("method invoke error.", e);
        } catch (Exception e) {
            throw new TemplateEngineException(e);
        }
    }

    /**
     * Adds each entry to innerContext, replacing existing keys, and an empty map does nothing.
     * Entries are visible to all later renders except where the caller's data uses the same key. A
     * LOOP_TOOL entry is always shadowed by the per-render one.
     */
    public void setVelocityContext(Map<String, Object> velocityContext) {
        if (CollectionUtils.isNotEmpty(velocityContext)) {
            for (Map.Entry<String, Object> entry : velocityContext.entrySet()) {
                this.innerContext.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public void setVelocityContext(String key, Object value) {
        // Unlike the map variant, an empty key or a null value is skipped instead of stored.
        if (StringUtils.isEmpty(key) || null == value) {
            return;
        }
        this.innerContext.put(key, value);
    }

    public void setInputEncoding(String inputEncoding) {
        this.inputEncoding = inputEncoding;
    }

    public void setOutputEncoding(String outputEncoding) {
        this.outputEncoding = outputEncoding;
    }

    public void setIntegerFormat(String integerFormat) {
        this.integerFormat = integerFormat;
    }

    public void setDateYearMonthFormat(String dateYearMonthFormat) {
        this.dateYearMonthFormat = dateYearMonthFormat;
    }
}
