/*
 * A JSP tag that renders the pagination toolbar of the AbstractWebPagination stored as a request
 * attribute. Extra tag attributes come in pairs such as name1 and value1. The name attribute
 * supplies a parameter name, and the value attribute is evaluated as an expression to give its
 * value. The resulting map and the current locale are handed to the pagination object; nothing is
 * written if the attribute is absent.
 */
package framework.web.tag;

import framework.core.utils.LocaleHolder;
import framework.core.utils.StringUtils;
import framework.web.pagination.AbstractWebPagination;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.DynamicAttributes;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;
import org.springframework.util.CollectionUtils;

/**
 * 分页tag
 */
public class PaginationTag extends TagSupport implements DynamicAttributes {
	private static final long serialVersionUID = 7004470694131626513L;
	
	@Override
	public int doEndTag() throws JspException {
		HttpServletRequest	request	=	(HttpServletRequest)pageContext.getRequest();
		
		// paginationAttributeName replaces the default attribute name only when it contains text.
		AbstractWebPagination pagination = (AbstractWebPagination)request.getAttribute(StringUtils.hasText(paginationAttributeName) ? paginationAttributeName : AbstractWebPagination.PAGER_ATTRIBUTE);
		if(pagination!=null){
			try {
				pageContext.getOut().write(pagination.getHtmlPageToolbar(LocaleHolder.getLocale(), parseDynamicAttributes(dynamicAttributes)));
			} catch (Exception e) {
				throw new JspException(e);
			}
		}

		return EVAL_PAGE;
	}

	/**
	 * Pairs each nameN attribute with its valueN attribute, evaluating the value as an expression.
	 */
	private Map<String, Object> parseDynamicAttributes(
			Map<String, Object> paramDynamicAttributes) throws JspException {
		// With no dynamic attributes, null is passed on instead of an empty map.
		if(CollectionUtils.isEmpty(paramDynamicAttributes))
			return	null;
		
		Map<String, Object> result	=	new HashMap<String,	Object>();
		
		Iterator<String>	keys	=	paramDynamicAttributes.keySet().iterator();
		String	key	=	null;
		String	valueKey	=	null;
		String	valueValue	=	null;
		
		Object	caculateValue	=	null;
		while(keys.hasNext()){
			key	=	keys.next();
			if(StringUtils.hasText(key)	&&	key.startsWith("name")){
				// The suffix after "name" selects the partner attribute, so name2 pairs with
				// value2; when valueN is missing, null is passed to the evaluator.
				valueKey	=	"value"	+	key.substring(4);
				valueValue	=	(String)paramDynamicAttributes.get(valueKey);
				caculateValue	=	ExpressionEvaluatorManager.evaluate(valueKey,	valueValue,	Object.class,	this,	pageContext);
				// The map key is the value of the nameN attribute, so two pairs with the same name
				// keep only the one iterated last, and HashMap iteration order is unspecified.
				result.put((String)paramDynamicAttributes.get(key),	caculateValue);
			}
		}
		
		return	result;
	}

	/**
	 * Filled by setDynamicAttribute with each undeclared attribute, keyed by its local name; the
	 * namespace is ignored.
	 */
	private Map<String, Object> dynamicAttributes	=	new HashMap<String, Object>();
	private String paginationAttributeName;

	@Override
	public void setDynamicAttribute(String uri, String localName, Object value)
			throws JspException {
		dynamicAttributes.put(localName, value);
	}

	public void setPaginationAttributeName(String paginationAttributeName) {
		this.paginationAttributeName = paginationAttributeName;
	}
}
