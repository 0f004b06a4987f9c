/*
 * A JSP tag that wraps a column heading in a sort link built from the request's
 * AbstractWebPagination. doStartTag opens the anchor, writing an arrow before it when this column
 * is the current sortName, and doEndTag closes it only if the start tag opened one. The link
 * repeats the pagination's parameters with sortName set to this column and sortDesc inverted from
 * the request's value, so clicking the same header again flips the direction.
 */
package framework.web.tag;

import framework.core.utils.HttpRequestUtils;
import framework.core.utils.StringUtils;
import framework.web.pagination.AbstractWebPagination;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * sort标签类 <br>
 * 
 */
public class SortTag extends TagSupport {
	
	private static final long serialVersionUID = 3873951257577336617L;
	
	private String column;
	/**
	 * Used only when the request carries no sortDesc parameter.
	 */
	private String sortDesc = Boolean.FALSE.toString();
	/**
	 * Captured in doStartTag; the helper methods read it, so they depend on doStartTag having run
	 * first.
	 */
	private HttpServletRequest	request;
	/**
	 * "#" marks that no link was opened; doEndTag closes the anchor only when the URL was
	 * replaced. Each doStartTag resets it, so a pooled instance does not keep the last use's URL.
	 */
	String	url	=	"#";
	
	public void setColumn(String column) {
		this.column = column;
	}

	public int doStartTag() throws JspException {
		request	=	(HttpServletRequest)pageContext.getRequest();
		url	=	"#";
		
		AbstractWebPagination pagination = getAbstractWebPagination();
		if(pagination!=null){
			try{
				url=pagination.getUrl();
				pageContext.getOut().write(getStartAHref(pagination));
			}catch(IOException e){
				throw new JspException(e);
			}
		}
			
		// The body is the column label, written inside the link.
		return EVAL_BODY_INCLUDE;
	}
	
	public int doEndTag() throws JspException {
		try{
			if(!"#".equals(url))
				pageContext.getOut().write("</a>");
		}catch(IOException e){
			throw new JspException(e);
		}
		return EVAL_PAGE;
	}

	/**
	 * 获取请求中的pagination
	 */
	AbstractWebPagination getAbstractWebPagination() {
		return (AbstractWebPagination)request.getAttribute(AbstractWebPagination.PAGER_ATTRIBUTE);
	}
	
	String	getStartAHref(AbstractWebPagination pagination){
		StringBuilder	out	=	new	StringBuilder();
		
		// Example: when the request has sortDesc=true and sortName equals this column, this yields
		// false, so ▼ is shown and the link requests sortDesc=false.
		boolean	sortDesc	=	extractSortDesc();
		//当前排序列输出排序方向标记
		if(column.equals(request.getParameter("sortName"))){
			if(sortDesc)
				out.append("▲");
			else
				out.append("▼");
		}

		out.append("<a class=\"titleLink\" href=\"").
			append(url).
			append("?").
			append(getParams(StringUtils.replaceNullString(column), String.valueOf(sortDesc))).
			append("\">");
		
		return	out.toString();
	}

	/**
	 * 提取排序函数,并且此函数将排序中的false和true对调(仅一次)
	 */
	boolean	extractSortDesc(){
		String sortDescStr [] = request.getParameterValues("sortDesc");
		String writeSortDesc = null;
		if(sortDescStr != null) {
			writeSortDesc=sortDescStr[0];
		}
		
		// A request value of "true" gives false, and "false" gives true. With no request value,
		// the tag's own sortDesc is parsed without inversion, and anything other than "true"
		// (ignoring case) counts as false.
		return	StringUtils.isEmpty(writeSortDesc)	?	Boolean.parseBoolean(sortDesc)	:	!	Boolean.parseBoolean(writeSortDesc);
	}
	
	public void setSortDesc(String sortDesc) {
		this.sortDesc = sortDesc;
	}

	String getParams(String sortName, String sortDesc) {
		// Rebuilds the query from the pagination's parameter string, overwriting any existing
		// sortName and sortDesc entries. It fetches the pagination again, which is safe because
		// doStartTag calls this only after finding one.
		Map<String, Object> paramMap = new HashMap<String, Object>(HttpRequestUtils.parseRequestParameters(getAbstractWebPagination().getParam()));
		paramMap.put("sortName", sortName);
		paramMap.put("sortDesc", sortDesc);
		return HttpRequestUtils.generateQueryString(paramMap);
	}
}
