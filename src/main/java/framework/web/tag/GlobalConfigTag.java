/*
 * A JSP tag that prints a global configuration property. At the end tag it evaluates key and
 * defaultValue as JSTL expressions and writes what GlobalConfig returns for them. Because the
 * output is written with println, a line separator follows the value.
 */
package framework.web.tag;

import framework.core.config.GlobalConfig;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;

public class GlobalConfigTag extends TagSupport {
	private static final long serialVersionUID = 7312595740933049814L;
	private String key;
	/**
	 * Passed to GlobalConfig together with the key; it stays empty unless the page sets it.
	 */
	private String defaultValue = "";

	public void setKey(String key) {
		this.key = key;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	@Override
	public int doEndTag() throws JspException {
		try {
			String calculteKey = (String) ExpressionEvaluatorManager.evaluate(
					"key", this.key, String.class, this, this.pageContext);
			String calculteDefaultValue = (String) ExpressionEvaluatorManager
					.evaluate("defaultValue", this.defaultValue, String.class,
							this, this.pageContext);
			this.pageContext.getOut().println(
					GlobalConfig.getPropertyValue(calculteKey,
							calculteDefaultValue));
		} catch (IOException e) {
			// Only IOException from writing needs wrapping, because the evaluate calls already
			// throw JspException.
			throw new JspException(e);
		}
		return EVAL_PAGE;
	}
}
