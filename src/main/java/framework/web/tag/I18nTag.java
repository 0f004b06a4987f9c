/*
 * A JSP tag that writes the message for its key in the locale from LocaleHolder, with no message
 * arguments and a default message that is evaluated as an expression.
 */
package framework.web.tag;

import framework.core.Constants;
import framework.core.io.resource.MessageUtils;
import framework.core.utils.LocaleHolder;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;

/**
 *
 * 功能说明: JSP I18n标签类
 */
public class I18nTag extends TagSupport {
	private static final long serialVersionUID = -9007113737601922574L;
	
	private String key;
	
	/**
	 * Used as the default message when the page does not set one.
	 */
	private String defaultMessage = "???";
	
	@Override
	public int doEndTag() throws JspException {
		try {
			// Only the default message is evaluated as an expression; key is passed to
			// MessageUtils literally.
			String	defaultMessageString	=	(String)ExpressionEvaluatorManager.evaluate("defaultMessage",	defaultMessage,	String.class,	this,	pageContext);
			pageContext.getOut().write(MessageUtils.getMessage(key, Constants.EMPTY_OBJECT_ARRAY, defaultMessageString,LocaleHolder.getLocale()));
		} catch (Exception e) {
			throw new JspException(e);
		}
		return EVAL_PAGE;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setDefaultMessage(String defaultMessage) {
		this.defaultMessage = defaultMessage;
	}
}
