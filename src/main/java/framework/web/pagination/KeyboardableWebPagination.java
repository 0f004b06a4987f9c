/*
 * Builds an HTML pagination bar wrapped in a div and list: an optional navigation script, total
 * count, a first link, numbered pages with three-page runs and separators at the ends, and a last
 * link. Page templates receive only the start index and page number, while the extra query
 * parameters are written into the URL built by getJs. The shorter getHtmlPageToolbar overloads all
 * delegate to the three-argument form. Pages 10 and up use a narrower window.
 */
package framework.web.pagination;

import framework.core.config.GlobalConfig;
import framework.core.io.resource.PatternResourceBundleMessageSource;
import framework.core.pagination.Pagination;
import framework.core.utils.StringUtils;

import java.util.Locale;
import java.util.Map;

public class KeyboardableWebPagination extends AbstractWebPagination {

	private static final long serialVersionUID = -2736493271081597925L;

	/**
	 * Shared by all instances and read from this class's own bundle.
	 */
	private static final PatternResourceBundleMessageSource PAGEBAR_MESSAGE_RESOURCE = new PatternResourceBundleMessageSource("framework_resources.KeyboardableWebPagination.properties");

	public KeyboardableWebPagination(String url, String param, int totalCount, int startIndex, int pageSize) {
		super(url, param, totalCount, startIndex, pageSize);
	}

	public KeyboardableWebPagination(String url, String param, Pagination pagination) {
		super(url, param, pagination.getTotalCount(), pagination.getStartIndex(), pagination.getPageSize());
	}

	/**
	 * The script defines pagination__goto(startIndex), whose parameter is the variable that the
	 * URL expression from getUrlAndParam concatenates; a call with 20 navigates to the url with
	 * START_NAME set to 20, plus any extra parameters.
	 */
	public String getJs(Map<String, Object> additionalParams) {
		StringBuilder js = new StringBuilder();
		js.append("<script type=\"text/javascript\">\n");
		js.append("	function pagination__goto(startIndex) {\n");
		js.append("		window.location.href=").append(getUrlAndParam(additionalParams)).append(";\n");
		js.append("	}\n");
		js.append("</script>\n");
		return js.toString();
	}

	protected String getUrlAndParam(Map<String, Object> additionalParams) {
		StringBuilder urlAndParam = new StringBuilder();
		// Produces JavaScript source, not a URL: a quoted prefix, then + startIndex +, then the
		// quoted rest.
		urlAndParam.append("\"").append(getUrl()).append("?").append(START_NAME).append("=\" + startIndex + \"");
		String param = cleanParam(additionalParams, getTotalCount());
		if (StringUtils.hasText(param)) {
			urlAndParam.append("&").append(param);
		}
		urlAndParam.append("\"");
		return urlAndParam.toString();
	}

	public String getHtmlPageToolbar(Locale locale, boolean printJs, Map<String, Object> additionalParams) {
		// With printJs false only the markup is returned and the getJs script is left out.
		StringBuilder html = new StringBuilder(printJs ? getJs(additionalParams) : "");
		html.append("<div class=\"pagination fr\">");
		html.append("\n\t<ul>");
		html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("framework.common.pagination.totalcount", new Object[] { getTotalCount(), getPageSize() }, locale));
		int currentPage = getCurrentPage();
		String linkParam = cleanParam(additionalParams, getTotalCount());
		if (hasPreviousPage()) {
			// The first-page template takes no arguments; the last-page one below takes only the
			// last start index.
			html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("framework.common.pagination.firstpage", null, locale));
		} else {
			html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("framework.common.pagination.disablefirstpage", null, locale));
		}
		int pageCount = getPageCount();
		if (pageCount > 0 && currentPage > 0) {
			/**
			 * 页码列表形如：<1><2><3>...<9><10><11> (本方法show pagination page number count list 是3个)
			 * 
			 * 有4种情况：
			 * 1 <1><2><3><4>...<9><10><11>
			 * 2 <1><2><3>...<5><6><7>...<9><10><11>
			 * 3 <1><2><3>...<9><10><11><12>
			 * 4 <1><2><3>...<9><10><11><12><13>...<18><19><20>
			 */
			if (currentPage < 5) {
				// With a configured range of 10 and span 3, page 4 of 30 gives 1..7, a separator,
				// then 28, 29, 30.
				PageIndexRange range = getPageIndexRange(currentPage, pageCount, 3);
				fillSequencePagebar(range, currentPage, linkParam, html, locale);
				if (pageCount - range.getEnd() > 4) {
					fillLastPages(linkParam, 3, html, locale);
				} else {
					// a gap of four pages or fewer is shown page by page
					fillSequencePagebar(new PageIndexRange(range.getEnd() + 1, pageCount), currentPage, linkParam, html, locale);
				}
			} else if (currentPage >= 5 && currentPage < pageCount - 5) {
				PageIndexRange range = null;
				// From page 10 the span is 6, shrinking the window: with range 10 it holds 4
				// pages, so page 12 of 30 gives 10..13 between the collapsed head and tail, versus
				// 7 pages below page 10.
				if (currentPage < 10) {
					range = getPageIndexRange(currentPage, pageCount, 3);
				} else {
					range = getPageIndexRange(currentPage, pageCount, 6);
				}
				if (range.getStart() > 4) {
					fillFirstPages(linkParam, 3, html, locale);
				} else {
					fillSequencePagebar(new PageIndexRange(1, range.getStart() - 1), currentPage, linkParam, html, locale);
				}
				fillSequencePagebar(range, currentPage, linkParam, html, locale);
				if (pageCount - range.getEnd() > 4) {
					fillLastPages(linkParam, 3, html, locale);
				} else {
					// a gap of four pages or fewer is shown page by page
					fillSequencePagebar(new PageIndexRange(range.getEnd() + 1, pageCount), currentPage, linkParam, html, locale);
				}
			} else {
				// Pages after the window follow without a separator; page 30 of 30 is slid from
				// 27..33 to 24..30, leaving nothing to trail.
				PageIndexRange range = getPageIndexRange(currentPage, pageCount, 3);
				if (range.getStart() > 4) {
					fillFirstPages(linkParam, 3, html, locale);
				} else {
					fillSequencePagebar(new PageIndexRange(1, range.getStart() - 1), currentPage, linkParam, html, locale);
				}
				fillSequencePagebar(range, currentPage, linkParam, html, locale);
				fillSequencePagebar(new PageIndexRange(range.getEnd() + 1, pageCount), currentPage, linkParam, html, locale);
			}
		}
		if (hasNextPage()) {
			// This bar has only first and last links, with no previous or next.
			html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("framework.common.pagination.lastpage", new String[] { String.valueOf(getLastStartIndex()) }, locale));
		} else {
			html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("framework.common.pagination.disablelastpage", null, locale));
		}
		html.append("\n\t</ul>");
		html.append("</div>");
		return html.toString();
	}

	@Override
	public String getHtmlPageToolbar(Locale locale, Map<String, Object> additionalParams) {
		// Always prints the script.
		return getHtmlPageToolbar(locale, true, additionalParams);
	}

	@Override
	public String getHtmlPageToolbar(Locale locale) {
		// No extra parameters are passed.
		return getHtmlPageToolbar(locale, true, null);
	}

	/**
	 * 获取默认的本地化配置的页数据条
	 */
	public String getHtmlPageToolbar(boolean printJs) {
		// Uses the JVM default locale and no extra parameters.
		return getHtmlPageToolbar(Locale.getDefault(), printJs, null);
	}

	/**
	 * Loops over the inclusive range: the current page uses the currentpage template and the
	 * others use the pageno template with start index and number; a start greater than the end
	 * appends nothing.
	 */
	private void fillSequencePagebar(PageIndexRange range, int currentPage, String linkParam, StringBuilder html, Locale locale) {
		for (int i = range.getStart(); i <= range.getEnd(); i++) {
			if (i != currentPage) {
				html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("framework.common.pagination.pageno", new String[] { String.valueOf(getStartIndexByPageIndex(i)), String.valueOf(i) }, locale));
			} else {
				html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("framework.common.pagination.currentpage", new String[] { String.valueOf(i) }, locale));
			}
		}
	}

	/**
	 * Appends pages 1..span then a separator; called only when the window starts after page 4.
	 */
	private void fillFirstPages(String linkParam, int span, StringBuilder html, Locale locale) {
		for (int i = 1; i <= span; i++) {
			html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("framework.common.pagination.pageno", new String[] { String.valueOf(getStartIndexByPageIndex(i)), String.valueOf(i) }, locale));
		}
		html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("framework.common.pagination.span", null, locale));
	}

	/**
	 * Appends a separator then the last span pages, reading the inherited pageCount field; called
	 * only when more than 4 pages follow the window.
	 */
	private void fillLastPages(String linkParam, int span, StringBuilder html, Locale locale) {
		html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("framework.common.pagination.span", null, locale));
		for (int i = pageCount - span + 1; i <= pageCount; i++) {
			html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("framework.common.pagination.pageno", new String[] { String.valueOf(getStartIndexByPageIndex(i)), String.valueOf(i) }, locale));
		}
	}

	/**
	 * Centres (range - span) pages on currentPage, with one fewer after it when the count is even,
	 * then slides them inside 1..pageCount. With range 10, span 3 and page 30 of 30, the window
	 * 27..33 overshoots by 3 and becomes 24..30. A start at or below 0 instead becomes 1 and the
	 * end is extended.
	 */
	private PageIndexRange getPageIndexRange(int currentPage, int pageCount, int span) {
		int newShowPageCount = GlobalConfig.getDefaultPageRange() - span;
		int startPageIndex = currentPage - newShowPageCount / 2;
		int endPageIndex = (newShowPageCount % 2) == 0 ? currentPage + newShowPageCount / 2 - 1 : currentPage + newShowPageCount / 2;
		if (startPageIndex <= 0) {
			if (endPageIndex <= pageCount && endPageIndex + Math.abs(newShowPageCount / 2 - 1) <= pageCount) {
				endPageIndex = endPageIndex + Math.abs(startPageIndex) + 1;
			} else {
				endPageIndex = pageCount;
			}
			startPageIndex = 1;
		} else {
			if (endPageIndex > pageCount) {
				if (startPageIndex > 0 && startPageIndex - (endPageIndex - pageCount) > 0) {
					startPageIndex = startPageIndex - (endPageIndex - pageCount);
				} else {
					startPageIndex = 1;
				}
				endPageIndex = pageCount;
			}
		}
		// These clamps cover page counts smaller than the window.
		if (startPageIndex < 1) {
			startPageIndex = 1;
		}
		if (endPageIndex > pageCount) {
			endPageIndex = pageCount;
		}
		return new PageIndexRange(startPageIndex, endPageIndex);
	}

}
