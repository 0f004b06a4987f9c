/*
 * A JSP tag that evaluates its value expression on the Struts value stack and, at the end tag,
 * writes the display message for the resulting enum constant, or an empty string when the value is
 * null or not an enum.
 */
package framework.web.struts2.tag;

import framework.core.enums.EnumUtils;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts2.views.jsp.TagUtils;

/**
 * Enumeration jsp标签类 <br>
 * 
 */
public class EnumTag extends TagSupport {
	private static final long serialVersionUID = 2279403199333517158L;
	
	private String value;

	@Override
	public int doEndTag() throws JspException {
		try {
			pageContext.getOut().write(getOutString());
		} catch (Exception e1) {
			// Any failure while building or writing the text is rethrown as a JspException.
			throw new JspException(e1);
		}
		return super.doEndTag();
	}

	private String getOutString() throws JspException {
		Object actualValue = TagUtils.getStack(pageContext).findValue(this.value);
		if (actualValue instanceof Enum<?>) {
			// The constant and its name are both passed to EnumUtils, which produces the text
			// written.
			return EnumUtils.getEnumMessage((Enum<?>)actualValue, ((Enum<?>)actualValue).name());
		}else {
			return "";
		}
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
