/*
 * Builds an HTML pagination bar as one string: total count, first and previous links, a contiguous
 * run of numbered pages around the current one, and next and last links. getHtmlPageToolbar
 * formats each fragment from the shared message bundle and asks calculatePageIndexRange which page
 * numbers to list.
 */
package framework.web.pagination;

import framework.core.config.GlobalConfig;
import framework.core.io.resource.PatternResourceBundleMessageSource;
import framework.core.pagination.Pagination;

import java.util.Locale;
import java.util.Map;

/**
 * 分页工具栏
 * <pre>
 * |<<首页 | < 前一页 | [1] [2] [3] [4] | 下一页 > | 末页 >>
 * </pre>
 */
public class ScrollWebPagination extends AbstractWebPagination {

	private static final long serialVersionUID = -6601337063177889284L;

	/**
	 * Shared by all instances; template arguments are positional: url, start index, extra
	 * parameters, then page number.
	 */
	private static final PatternResourceBundleMessageSource PAGEBAR_MESSAGE_RESOURCE = new PatternResourceBundleMessageSource("framework_resources.ScrollWebPagination.properties");

	public ScrollWebPagination(String url, String param, int totalCount, int startIndex, int pageSize) {
		super(url, param, totalCount, startIndex, pageSize);
	}

	public ScrollWebPagination(String url, String param, Pagination pagination) {
		super(url, param, pagination.getTotalCount(), pagination.getStartIndex(), pagination.getPageSize());
	}

	@Override
	public String getHtmlPageToolbar(Locale locale, Map<String, Object> additionalParams) {
		StringBuilder html = new StringBuilder();
		html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("framework.common.pagination.totalcount", new Object[] { getTotalCount(), getPageSize() }, locale));
		String linkParam = cleanParam(additionalParams, getTotalCount());
		int currentPage = getCurrentPage();
		if (hasPreviousPage()) {
			html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("framework.common.pagination.firstpage", new String[] { url, linkParam }, locale));
			// The previous page number is clamped at 0 when the current page is 0.
			html
				.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("framework.common.pagination.previouspage", new String[] { url, getPreviousIndex() + "", linkParam, String.valueOf(currentPage > 0 ? currentPage - 1 : 0) }, locale));
		} else {
			html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("framework.common.pagination.disablefirstpage", null, locale));
			html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("framework.common.pagination.disablepreviouspage", null, locale));
		}
		// With pageCount 0 the end is clamped to 0, so the loop below appends no page numbers.
		PageIndexRange pageRange = calculatePageIndexRange(getPageCount(), currentPage);
		for (int i = pageRange.getStart(); i <= pageRange.getEnd(); i++) {
			if (i != currentPage) {
				html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("framework.common.pagination.pageno", new String[] { url, getStartIndexByPageIndex(i) + "", linkParam, String.valueOf(i) }, locale));
			} else {
				html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("framework.common.pagination.currentpage", new Object[] { i }, locale));
			}
		}
		if (hasNextPage()) {
			html
				.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("framework.common.pagination.nextpage", new String[] { url, getNextIndex() + "", linkParam, (currentPage + 1) + "" }, locale));
			// pageCount here is the inherited field, while the list above used getPageCount().
			html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("framework.common.pagination.lastpage", new String[] { url, getLastStartIndex() + "", linkParam, pageCount + "" }, locale));
		} else {
			html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("framework.common.pagination.disablenextpage", null, locale));
			html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("framework.common.pagination.disablelastpage", null, locale));
		}
		return html.toString();
	}

	/**
	 * Picks pageRange consecutive pages around currentPage, one more after than before when the
	 * range is even. With range 10, page 7 of 20 gives 3..12. Page 2 starts as -2..7, so the end
	 * gains 3 to reach 10 and start becomes 1. Page 19 starts as 15..24 and is shifted back by 4
	 * to 11..20.
	 */
	PageIndexRange calculatePageIndexRange(int pageCount, int currentPage) {
		int start = 1;
		int end = 0;

		int pageRange = GlobalConfig.getDefaultPageRange();
		if (pageRange % 2 == 0) {
			start = currentPage - (pageRange / 2 - 1);
		} else {
			start = currentPage - pageRange / 2;
		}
		end = currentPage + pageRange / 2;

		if (start <= 0) {
			end += (1 - start);
			start = 1;
		} else if (end > pageCount) {
			start -= (end - pageCount);
			end = pageCount;
		}

		// These clamps apply when pageCount is below the range; 3 pages with range 10 give 1..3.
		if (start < 1) {
			start = 1;
		}
		if (end > pageCount)
			end = pageCount;
		return new PageIndexRange(start, end);
	}
}
