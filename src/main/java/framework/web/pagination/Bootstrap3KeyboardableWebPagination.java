/*
 * Renders a Bootstrap 3 style page bar as an HTML string, optionally preceded by a script defining
 * pagination__goto(startIndex), which navigates to the list URL with the chosen start index.
 * getHtmlPageToolbar appends, in order, the total count, the first-page item, a run of page
 * numbers and the last-page item, each the text of a message from a shared bundle formatted for
 * the given locale. getPageIndexRange centres a window on the current page within 1..pageCount;
 * when more than four pages separate the window from either end, fillFirstPages or fillLastPages
 * show three end pages and a span separator, and smaller gaps are filled page by page.
 */
package framework.web.pagination;

import framework.core.config.GlobalConfig;
import framework.core.io.resource.PatternResourceBundleMessageSource;
import framework.core.pagination.Pagination;
import framework.core.utils.StringUtils;

import java.util.Locale;
import java.util.Map;

/**
 * 支持Bootstrap3 html样式的分页栏
 * 
 */
public class Bootstrap3KeyboardableWebPagination extends AbstractWebPagination {
    private static final long serialVersionUID = -4951627046807004479L;
    /**
     * Static and shared by every instance; every item inside the ul is produced from this bundle's
     * messages, so the markup of the bar is set by its entries.
     */
    private static final PatternResourceBundleMessageSource PAGEBAR_MESSAGE_RESOURCE = new PatternResourceBundleMessageSource(
            "framework_resources.Bootstrap3KeyboardableWebPagination.properties");

    /**
     * 带url的路页
     * 
     * @param url
     * @param param
     * @param totalCount
     * @param startIndex
     * @param pageSize
     */
    public Bootstrap3KeyboardableWebPagination(String url, String param, int totalCount, int startIndex, int pageSize) {
        super(url, param, totalCount, startIndex, pageSize);
    }

    /**
     * 带url的路页
     * 
     * @param url
     * @param param
     * @param pagination
     */
    public Bootstrap3KeyboardableWebPagination(String url, String param, Pagination pagination) {
        // Copies the three values out of the Pagination at construction, so later changes to that
        // object are not seen.
        super(url, param, pagination.getTotalCount(), pagination.getStartIndex(), pagination.getPageSize());
    }

    /**
     * 分页跳转需要的js
     * 
     * @param additionalParams 额外的参数(非start参数名,请放在额外的参数中处理)
     * @return
     */
    public String getJs(Map<String, Object> additionalParams) {
        StringBuilder js = new StringBuilder();
        js.append("<script type=\"text/javascript\">\n");
        js.append("\tfunction pagination__goto(startIndex) {\n");
        js.append("\t\twindow.location.href=").append(getUrlAndParam(additionalParams)).append(";\n");
        js.append("\t}\n");
        js.append("</script>\n");
        return js.toString();
    }

    /**
     * 得到url和param,或者start参数名
     * 
     * @param additionalParams 额外的参数
     * @return
     */
    protected String getUrlAndParam(Map<String, Object> additionalParams) {
        StringBuilder urlAndParam = new StringBuilder();
        // Builds JavaScript source rather than a URL: for url /list and parameter text a=1 the
        // result is the expression "/list?NAME=" + startIndex + "&a=1", where NAME is START_NAME
        // and startIndex is supplied when pagination__goto runs.
        urlAndParam.append("\"").append(getUrl()).append("?").append(START_NAME).append("=\" + startIndex + \"");
        // The parameter text is appended after an & only when it has visible characters; otherwise
        // the expression ends with an empty string literal.
        String param = cleanParam(additionalParams, getTotalCount());
        if (StringUtils.hasText(param)) {
            urlAndParam.append("&").append(param);
        }
        urlAndParam.append("\"");
        return urlAndParam.toString();
    }

    /**
     * 得到默认的分页界面,并且设置是否需要js, 此函数定制复杂,子类继承的话,不要override实现.
     * 
     * @param locale
     * @param printJs
     * @param additionalParams 额外的参数
     * @return
     */
    public String getHtmlPageToolbar(Locale locale, boolean printJs, Map<String, Object> additionalParams) {
        StringBuilder html = new StringBuilder(printJs ? getJs(additionalParams) : "");
        html.append("<ul class=\"pagination\">");
        // 总数
        html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("framework.common.pagination.totalcount",
                new Object[] { getTotalCount(), getPageSize() }, locale));
        int currentPage = getCurrentPage();
        String linkParam = cleanParam(additionalParams, getTotalCount());
        // 首页
        if (hasPreviousPage()) {
            html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("framework.common.pagination.firstpage", null, locale));
        }
        else {
            html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("framework.common.pagination.disablefirstpage", null, locale));
        }
        // 页面
        final int pageCount = getPageCount();
        // Page numbers appear only when both the page count and the current page are positive;
        // otherwise the bar holds just the count, first and last items.
        if (pageCount > 0) {
            if (currentPage > 0) {
                // 当页面小于5的时候,则显示从当前页面开始的物理range页面,并且存在高于5页面,则最后3页显示为一个省略号
                if (currentPage < 5) {
                    // Suppose getDefaultPageRange() returned 8: page 2 of 6 gets the window 1..5,
                    // the one remaining page is a gap of four or fewer, so page 6 follows directly
                    // and the numbers read 1 [2] 3 4 5 6.
                    PageIndexRange range = getPageIndexRange(currentPage, pageCount, 3);
                    fillSequencePagebar(range, currentPage, linkParam, html, locale);
                    // 后面存了超过4页,显示后面三页
                    if (pageCount - range.getEnd() > 4) {
                        fillLastPages(linkParam, 3, html, locale);
                    } else {
                        // a gap of four pages or fewer is shown page by page
                        fillSequencePagebar(new PageIndexRange(range.getEnd() + 1, pageCount), currentPage, linkParam, html, locale);
                    }
                }
                else if (currentPage >= 5 && currentPage < pageCount - 5) { // 当前页面>=5的时候,则显示当前页面的前3,以及后3页面为一个省略号,并且显示剩余的range个页面
                    PageIndexRange range = null;
                    // 留前三页
                    if (currentPage < 10) {
                        range = getPageIndexRange(currentPage, pageCount, 3);
                    }
                    // 对于大于10页面的,多留三页,以免中间显示省略号
                    else {
                        // Span 6 narrows the window by three more pages than span 3; supposing a
                        // default range of 8, page 12 of 30 gets width 2 and window 11..12, and
                        // since 11 > 4 and 30 - 12 > 4 the bar reads 1 2 3, span, 11 [12], span,
                        // 28 29 30.
                        range = getPageIndexRange(currentPage, pageCount, 6);
                    }
                    // 前面存了超过4页,显示前面三页
                    if (range.getStart() > 4) {
                        fillFirstPages(linkParam, 3, html, locale);
                    } else {
                        // A window starting at page 1 gives the range 1..0 here, which emits
                        // nothing.
                        fillSequencePagebar(new PageIndexRange(1, range.getStart() - 1), currentPage, linkParam, html, locale);
                    }
                    fillSequencePagebar(range, currentPage, linkParam, html, locale);
                    // 后面存了超过4页,显示后面三页
                    if (pageCount - range.getEnd() > 4) {
                        fillLastPages(linkParam, 3, html, locale);
                    } else {
                        // a gap of four pages or fewer is shown page by page
                        fillSequencePagebar(new PageIndexRange(range.getEnd() + 1, pageCount), currentPage, linkParam, html, locale);
                    }
                }
                else { // 已接近最后几页,则前3页后显示一个省略号,并且显示剩余的range个页面
                    // Near the end: the window is pushed left by getPageIndexRange, and any pages
                    // it stops short of follow it one by one.
                    PageIndexRange range = getPageIndexRange(currentPage, pageCount, 3);
                    // 前面存了超过4页,显示前面三页
                    if (range.getStart() > 4) {
                        fillFirstPages(linkParam, 3, html, locale);
                    } else {
                        fillSequencePagebar(new PageIndexRange(1, range.getStart() - 1), currentPage, linkParam, html, locale);
                    }
                    fillSequencePagebar(range, currentPage, linkParam, html, locale);
                    // This range is empty whenever the window already ends at the last page; near
                    // the end no trailing separator is used.
                    fillSequencePagebar(new PageIndexRange(range.getEnd() + 1, pageCount), currentPage, linkParam, html, locale);
                }
            }
        }
        // 尾页
        if (hasNextPage()) {
            // The last-page message gets the start index of the last page as its only argument,
            // while the first-page message takes none.
            html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("framework.common.pagination.lastpage", new String[] { String.valueOf(getLastStartIndex()) }, locale));
        }
        else {
            html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("framework.common.pagination.disablelastpage", null, locale));
        }
        html.append("\n</ul>");
        return html.toString();
    }

    /**
     * 得到默认的分页界面,包含js
     * 
     * @param locale
     * @param additionalParams 额外的参数
     * @return
     */
    public String getHtmlPageToolbar(Locale locale, Map<String, Object> additionalParams) {
        return getHtmlPageToolbar(locale, true, additionalParams);
    }

    /**
     * 得到默认的分页界面,包含js
     * 
     * @param locale
     * @return
     */
    public String getHtmlPageToolbar(Locale locale) {
        return getHtmlPageToolbar(locale, true, null);
    }

    /**
     * 得到默认的分页界面,设置是否需要js
     * 
     * @param printJs 是否需要js,因为您可能自己想自己弄js
     * @return
     */
    public String getHtmlPageToolbar(boolean printJs) {
        return getHtmlPageToolbar(Locale.getDefault(), printJs, null);
    }

    /**
     * 填写连续的页
     * 
     * @param range
     * @param currentPage
     * @param linkParam
     * @param html
     * @param locale
     */
    private void fillSequencePagebar(final PageIndexRange range, final int currentPage, final String linkParam, final StringBuilder html, final Locale locale) {
        // Inclusive at both ends, so a range whose start exceeds its end emits nothing; the
        // current page uses the currentpage message with only its number, every other page a
        // pageno message with its start index and number.
        for (int i = range.getStart(); i <= range.getEnd(); i++) {
            if (i != currentPage) {
                html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("framework.common.pagination.pageno", new String[] { String.valueOf(getStartIndexByPageIndex(i)), String.valueOf(i) }, locale));
            }
            else {
                html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("framework.common.pagination.currentpage", new String[] { String.valueOf(i) }, locale));
            }
        }
    }

    /**
     * 填充前面几页
     * 
     * @param linkParam
     * @param span 跨度为几页
     * @param html
     * @param locale
     */
    private void fillFirstPages(final String linkParam, int span, final StringBuilder html, final Locale locale) {
        // Lists pages 1..span and then the separator without looking at the window; both callers
        // guard it with a window start above 4, so with span 3 these pages never overlap the
        // window.
        for (int i = 1; i <= span; i++) {
            html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("framework.common.pagination.pageno", new String[] { String.valueOf(getStartIndexByPageIndex(i)), String.valueOf(i) }, locale));
        }
        html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("framework.common.pagination.span", null, locale));
    }

    /**
     * 填充后面几页
     * 
     * @param linkParam
     * @param span 跨度为几页
     * @param html
     * @param locale
     */
    private void fillLastPages(final String linkParam, int span, final StringBuilder html, final Locale locale) {
        html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("framework.common.pagination.span", null, locale));
        // For span 3 and 30 pages this emits 28, 29, 30 after the separator; both callers require
        // more than four pages between the window's end and the page count, so these pages stay
        // clear of the window.
        for (int i = pageCount - span + 1; i <= pageCount; i++) {
            html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("framework.common.pagination.pageno", new String[] { String.valueOf(getStartIndexByPageIndex(i)), String.valueOf(i) }, locale));
        }
    }

    /**
     * 获取页的范围
     * 
     * @param currentPage 当前页
     * @param pageCount 总页数
     * @param span 跨度
     * @return
     */
    private PageIndexRange getPageIndexRange(final int currentPage, final int pageCount, final int span) {
        // The window width is the configured range minus span; the current page sits in the
        // middle, with one page fewer on the right when the width is even.
        int newShowPageCount = GlobalConfig.getDefaultPageRange() - span;
        // 以一般的情况来假设,当前为第4页,那么为1,2,[3],4,5, 一共有5页同理第偶数,如第6页,为4,5,[6],7,8,共5页,newShowPageCount为4 可以得到2的带余数为0的除,所有要减一
        int startPageIndex = currentPage - newShowPageCount / 2;
        // With width 5, page 12 of 20 gives 10..14, page 2 gives 0..4 before adjustment and page
        // 19 gives 17..21; with width 4, page 6 gives 4..7.
        int endPageIndex = newShowPageCount % 2 == 0 ? currentPage + newShowPageCount / 2 - 1 : currentPage + newShowPageCount / 2;
        // 不够左边的,开始都是1
        if (startPageIndex <= 0) {
            // 把左边不够的长度补到右边,前提是右边还有足够的页
            if (endPageIndex <= pageCount && endPageIndex + Math.abs(newShowPageCount / 2 - 1) <= pageCount) {
                // Moves the missing left pages to the right: start 0 grows the end by 1, start -1
                // by 2, so page 2 with width 5 becomes 1..5; the clamp below still caps the end at
                // pageCount.
                endPageIndex = endPageIndex + Math.abs(startPageIndex) + 1;
            }
            else {
                endPageIndex = pageCount;
            }
            startPageIndex = 1;
        }
        else if (endPageIndex > pageCount) {
            // 属于偏页,并且超届,对于超出位数往前(左)偏,向前偏,去掉多余的长度
            if (startPageIndex > 0 && (startPageIndex - (endPageIndex - pageCount)) > 0) {
                // Shifts left by the overflow, e.g. 17..21 of 20 pages becomes 16..20; if that
                // would reach page 0, the window starts at 1 and is shorter than the width.
                startPageIndex -= (endPageIndex - pageCount);
            }
            else { // 属于偏页,并且超届,但是不够往前偏的,则从第一页开始
                startPageIndex = 1;
            }
            endPageIndex = pageCount;
        }
        if (startPageIndex < 1) { // 安全考虑,最小为1
            startPageIndex = 1;
        }
        if (endPageIndex > pageCount) { // 安全考虑,最后一页为最大pageCount
            endPageIndex = pageCount;
        }
        return new PageIndexRange(startPageIndex, endPageIndex);
    }

}
