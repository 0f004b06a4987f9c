/*
 * Builds one HTML string for a pagination bar: a page-jump script, a total-count line, first and
 * previous links, numbered pages with three-page runs and separators at the far ends, next and
 * last links, and a jump box. getHtmlPageToolbar picks one of three layouts from the current page
 * and gets a centred window from getPageIndexRange. It then appends links through the fill
 * helpers, each formatted from the shared message bundle with the inherited url, start indexes and
 * extra query parameters.
 */
package framework.web.pagination;

import framework.core.config.GlobalConfig;
import framework.core.io.resource.PatternResourceBundleMessageSource;
import framework.core.pagination.Pagination;
import framework.core.utils.StringUtils;

import java.util.Locale;
import java.util.Map;

/**
 * 界面显示：首页，上一页，1，2，3，...，10，11，12，下一页，末页，n/m页，直接到第<input type="text"> 页<input type="button" value="go">
 */
public class FirstEndScrollWebPagination extends AbstractWebPagination {

	private static final long serialVersionUID = -3179385328029409596L;

	/**
	 * Shared by all instances; every fragment of markup, enabled or disabled, comes from its
	 * templates, looked up by key and locale.
	 */
	private static final PatternResourceBundleMessageSource PAGEBAR_MESSAGE_RESOURCE = new PatternResourceBundleMessageSource("framework_resources.FirstEndScrollWebPagination.properties");

	public FirstEndScrollWebPagination(String url, String param, int totalCount, int startIndex, int pageSize) {
		super(url, param, totalCount, startIndex, pageSize);
	}

	public FirstEndScrollWebPagination(String url, String param, Pagination pagination) {
		super(url, param, pagination.getTotalCount(), pagination.getStartIndex(), pagination.getPageSize());
	}

	@Override
	public String getHtmlPageToolbar(Locale locale, Map<String, Object> additionalParams) {
		StringBuilder html = new StringBuilder();
		html.append(getDirectLocationJs(additionalParams));	//页码跳转js
		html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("framework.common.pagination.totalcount", new Object[] { getTotalCount(), getPageSize() }, locale));
		String linkParam = StringUtils.replaceNullString(cleanParam(additionalParams, getTotalCount()));
		int pageCount = getPageCount();
		int currentPage = getCurrentPage();
		if (hasPreviousPage()) {
			html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("framework.common.pagination.firstpage", new String[] { url, linkParam }, locale));
			// Template arguments are positional: url, start index, extra parameters, then page
			// number; the previous page number is clamped at 0 when the current page is 0.
			html
				.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("framework.common.pagination.previouspage", new String[] { url, getPreviousIndex() + "", linkParam, String.valueOf(currentPage > 0 ? currentPage - 1 : 0) }, locale));
		} else {
			html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("framework.common.pagination.disablefirstpage", null, locale));
			html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("framework.common.pagination.disablepreviouspage", null, locale));
		}
		// With no pages, or a current page of 0, the numbered list is skipped and only the
		// navigation links are drawn.
		if (pageCount > 0 && currentPage > 0) {
			/**
			 * 页码列表形如：<1><2><3>...<9><10><11> (本方法show pagination page number count list 是3个)
			 * 
			 * 有4种情况：
			 * 1 <1><2><3><4>...<9><10><11>
			 * 2 <1><2><3>...<5><6><7>...<9><10><11>
			 * 3 <1><2><3>...<9><10><11><12>
			 * 4 <1><2><3>...<9><10><11><12><13>...<18><19><20>
			 * 
			 */

			if (currentPage < 5) {
				// With a configured range of 10 the window holds 7 pages, so page 3 of 20 gives
				// 1..7, a separator, then 18, 19, 20.
				PageIndexRange range = getPageIndexRange(currentPage, pageCount, 3);
				fillSequencePagebar(range, currentPage, linkParam, html, locale);
				// Three trailing pages and a separator appear only if more than 4 pages lie past
				// the window. Smaller gaps are listed page by page.
				if (pageCount - range.getEnd() > 4) {
					fillLastPages(linkParam, 3, html, locale);
				} else {
					// a gap of four pages or fewer is shown page by page
					fillSequencePagebar(new PageIndexRange(range.getEnd() + 1, pageCount), currentPage, linkParam, html, locale);
				}
			} else if (currentPage >= 5 && currentPage < pageCount - 5) {
				// Covers pages 5 to pageCount - 6; with range 10, page 10 of 20 gives 1, 2, 3,
				// separator, 7..13, separator, 18, 19, 20.
				PageIndexRange range = getPageIndexRange(currentPage, pageCount, 3);
				// A window starting at page 5 or later gets the collapsed head; otherwise pages 1
				// up to the window are listed, e.g. page 6 of 20 gives 1, 2 before the window
				// 3..9.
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
				// Any pages after the window follow without a separator: with range 10, page 15 of
				// 20 gives 12..18 then 19, 20, while page 19 of 20 is shifted from 16..22 to
				// 14..20 and nothing trails.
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
			html
				.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("framework.common.pagination.nextpage", new Object[] { url, getNextIndex() + "", linkParam, (currentPage + 1) + "" }, locale));
			html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("framework.common.pagination.lastpage", new Object[] { url, getLastStartIndex() + "", linkParam, pageCount + "" }, locale));
		} else {
			html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("framework.common.pagination.disablenextpage", null, locale));
			html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("framework.common.pagination.disablelastpage", null, locale));
		}
		if (pageCount > 0) {
			html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("framework.common.pagination.loacation", null, locale));
		}
		return html.toString();
	}

	/**
	 * Script for pagination__location(buttonEle). It reads the input that is the button's
	 * immediate previous sibling node and refocuses it when the value is NaN or outside 1 to the
	 * page count fixed at render time. Otherwise it navigates to start index pageSize * (pageNo -
	 * 1), so page 3 at size 10 gives 20.
	 */
	private String getDirectLocationJs(Map<String, Object> additionalParams) {
		StringBuilder js = new StringBuilder();
		js.append("<script type=\"text/javascript\">\n");
		js.append("	function pagination__location(buttonEle) {\n");
		js.append("		var pageNoEle = buttonEle.previousSibling;\n");
		js.append("		var pageNo=").append("parseInt(pageNoEle.value, 10)").append(";\n");
		js.append("		if(isNaN(pageNo) || pageNo < 1 || pageNo > ").append(getPageCount()).append(") {\n");
		js.append("			pageNoEle.focus();\n");
		js.append("			pageNoEle.select();\n");
		js.append("			return;\n");
		js.append("	}\n");
		js.append("		var pagesize=").append(getPageSize()).append(";\n");
		// Declared before the URL line because that expression refers to startIndex by name.
		js.append("		var startIndex=").append("pagesize * (pageNo - 1)").append(";\n");
		js.append("		window.location.href=").append(getUrlAndParam(additionalParams)).append(";\n");
		js.append("	}\n");
		js.append("</script>\n");
		return js.toString();
	}

	/**
	 * Returns JavaScript source, not a URL: a quoted string joined to the script variable
	 * startIndex, with & and the extra parameters added only when cleanParam yields text.
	 */
	protected String getUrlAndParam(Map<String, Object> additionalParams) {
		StringBuilder urlAndParam = new StringBuilder();
		urlAndParam.append("\"").append(getUrl()).append("?").append(START_NAME).append("=\"+startIndex+\"");
		String param = cleanParam(additionalParams, getTotalCount());
		if (StringUtils.hasText(param)) {
			urlAndParam.append("&").append(param);
		}
		urlAndParam.append("\"");
		return urlAndParam.toString();
	}

	/**
	 * The current page is unlinked text and the others link to their start index; a range whose
	 * start exceeds its end appends nothing, as when the window already reaches the last page.
	 */
	private void fillSequencePagebar(PageIndexRange range, int currentPage, String linkParam, StringBuilder html, Locale locale) {
		for (int i = range.getStart(); i <= range.getEnd(); i++) {
			if (i != currentPage) {
				html
					.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("framework.common.pagination.pageno", new String[] { url, getStartIndexByPageIndex(i) + "", linkParam, String.valueOf(i) }, locale));
			} else {
				html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("framework.common.pagination.currentpage", new Object[] { i }, locale));
			}
		}
	}

	/**
	 * Callers use this only when the window starts after page 4, so pages 1..span never overlap
	 * it.
	 */
	private void fillFirstPages(String linkParam, int span, StringBuilder html, Locale locale) {
		for (int i = 1; i <= span; i++) {
			html
				.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("framework.common.pagination.pageno", new String[] { url, getStartIndexByPageIndex(i) + "", linkParam, String.valueOf(i) }, locale));
		}
		html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("framework.common.pagination.span", null, locale));
	}

	/**
	 * pageCount here is the inherited field; callers reach this only with more than 4 pages after
	 * the window, so these pages stay past its end.
	 */
	private void fillLastPages(String linkParam, int span, StringBuilder html, Locale locale) {
		html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("framework.common.pagination.span", null, locale));
		for (int i = pageCount - span + 1; i <= pageCount; i++) {
			html
				.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("framework.common.pagination.pageno", new String[] { url, getStartIndexByPageIndex(i) + "", linkParam, String.valueOf(i) }, locale));
		}
	}

	/**
	 * Centres (range - span) pages on currentPage, with one fewer after it when the count is even,
	 * then slides them inside 1..pageCount. With range 10, span 3 and page 2 of 20, the window
	 * starts as -1..5. Since start is below 1, the end grows by |start| + 1 to 7 and start becomes
	 * 1. When the grown end would not fit, it becomes pageCount instead. An end past pageCount
	 * shifts the start back by the excess.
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
		if (startPageIndex < 1) {
			startPageIndex = 1;
		}
		if (endPageIndex > pageCount) {
			endPageIndex = pageCount;
		}
		return new PageIndexRange(startPageIndex, endPageIndex);
	}

}
