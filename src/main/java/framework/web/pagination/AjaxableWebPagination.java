/*
 * Replaces the navigation script of KeyboardableWebPagination with an Ajax one. pagination__goto
 * passes the URL expression from the inherited getUrlAndParam to ajaxPagination, a function the
 * emitted script calls but does not define.
 */
package framework.web.pagination;

import framework.core.pagination.Pagination;

import java.util.Map;

public class AjaxableWebPagination extends KeyboardableWebPagination {
    private static final long serialVersionUID = -4821491383420755398L;

    /**
     * 带url的路页
     * 
     * @param url
     * @param param
     * @param totalCount
     * @param startIndex
     * @param pageSize
     */
    public AjaxableWebPagination(String url, String param, int totalCount, int startIndex, int pageSize) {
        super(url, param, totalCount, startIndex, pageSize);
    }

    /**
     * Same as the five-argument constructor, with the counts carried by the Pagination instead of
     * separate arguments.
     */
    public AjaxableWebPagination(String url, String param, Pagination pagination) {
        super(url, param, pagination);
    }
    
    @Override
    public String getJs(Map<String, Object> additionalParams) {
        StringBuilder js = new StringBuilder();
        js.append("<script type=\"text/javascript\">\n");
        js.append("\tfunction pagination__goto(startIndex) {\n");
        js.append("\t\tvar ajaxUrl=").append(getUrlAndParam(additionalParams)).append(";\n");
        js.append("\t\tajaxPagination(ajaxUrl);").append("\n");
        js.append("\t}\n");
        js.append("</script>\n");
        return js.toString();
    }
}
