/*
 * Page numbers are derived, not stored. getCurrentPage comes from the start index and page size
 * and is clamped to pageCount. The previous, next and last indexes are computed from it through
 * getStartIndexByPageIndex. cleanParam rebuilds the query string for page links from param.
 */
package framework.web.pagination;

import framework.core.pagination.Pagination;
import framework.core.utils.HttpRequestUtils;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Web分页工具栏的基类: 由总记录数、起始下标和每页记录数算出页码, 子类用这些页码生成HTML分页栏.
 * 页码从1开始, 没有记录时页数和当前页都为0.
 */
public abstract class AbstractWebPagination extends Pagination {

	private static final long serialVersionUID = 5405211389526787470L;

	/** 请求中起始下标的参数名 */
	public static final String START_NAME = "start";

	/** 请求中总记录数的参数名, 分页链接带上它, 下一页就不必重新统计 */
	public static final String TOTAL_COUNT_NAME = "totalCount";

	/** 分页对象在请求中的默认属性名, 分页和排序标签从这里取 */
	public static final String PAGER_ATTRIBUTE = "pager";

	/** 分页链接的地址(不含参数) */
	protected String url;

	/** 当前请求的查询参数, 如: name=a&type=1 */
	protected String param;

	/** 总页数 */
	protected int pageCount;

	public AbstractWebPagination(String url, String param, int totalCount, int startIndex, int pageSize) {
		super(totalCount, startIndex, pageSize);
		this.url = url;
		this.param = param;
		// Ceiling division: 25 records at 10 per page give (25 + 9) / 10 = 3 pages; a zero or
		// negative total or size gives 0 and avoids dividing by zero.
		this.pageCount = (totalCount > 0 && pageSize > 0) ? (totalCount + pageSize - 1) / pageSize : 0;
	}

	public AbstractWebPagination(String url, String param, Pagination pagination) {
		this(url, param, pagination.getTotalCount(), pagination.getStartIndex(), pagination.getPageSize());
	}

	public int getPageCount() {
		return pageCount;
	}

	/**
	 * 当前页码, 从1开始; 没有记录时为0
	 */
	public int getCurrentPage() {
		// Checking pageCount first also keeps a zero page size out of the division. A start index
		// of 20 at size 10 gives page 3, and an index past the end, such as 40 with 3 pages, is
		// clamped to 3.
		return pageCount == 0 ? 0 : Math.min(getStartIndex() / getPageSize() + 1, pageCount);
	}

	public boolean hasPreviousPage() {
		return getCurrentPage() > 1;
	}

	public boolean hasNextPage() {
		return getCurrentPage() < pageCount;
	}

	/** 上一页的起始下标 */
	public int getPreviousIndex() {
		return getStartIndexByPageIndex(getCurrentPage() - 1);
	}

	/** 下一页的起始下标 */
	public int getNextIndex() {
		// On the last page this still returns the index of a page that does not exist, for example
		// 30 for page 4 of 3, so it is meaningful only when hasNextPage is true.
		return getStartIndexByPageIndex(getCurrentPage() + 1);
	}

	/** 最后一页的起始下标 */
	public int getLastStartIndex() {
		return getStartIndexByPageIndex(pageCount);
	}

	/** 指定页码(从1开始)的起始下标 */
	public int getStartIndexByPageIndex(int pageIndex) {
		// Page 0 or below maps to index 0, so getPreviousIndex on page 1 gives 0; page 3 at size
		// 10 gives 20.
		return Math.max(pageIndex - 1, 0) * getPageSize();
	}

	public String getUrl() {
		return url;
	}

	public String getParam() {
		return param;
	}

	/**
	 * 分页链接的参数: 当前请求的参数去掉起始下标, 加上额外参数和总记录数
	 *
	 * @param additionalParams 额外的参数, 可为null
	 * @param totalCount 总记录数
	 * @return UTF-8编码的查询字符串
	 */
	protected String cleanParam(Map<String, Object> additionalParams, int totalCount) {
		// TreeMap sorts the keys, so links list their parameters in a stable order. start is
		// dropped, additional parameters override parsed ones with the same key, and totalCount is
		// put last, so it always wins.
		Map<String, Object> params = new TreeMap<String, Object>(HttpRequestUtils.parseRequestParameters(param));
		params.remove(START_NAME);
		if (additionalParams != null) {
			params.putAll(additionalParams);
		}
		params.put(TOTAL_COUNT_NAME, String.valueOf(totalCount));
		return HttpRequestUtils.generateQueryString(params);
	}

	/**
	 * 指定语言的分页栏, 没有额外参数
	 */
	public String getHtmlPageToolbar(Locale locale) {
		return getHtmlPageToolbar(locale, null);
	}

	/**
	 * 指定语言的分页栏
	 *
	 * @param locale 语言, null时用系统默认语言
	 * @param additionalParams 分页链接要带上的额外参数, 可为null
	 */
	public abstract String getHtmlPageToolbar(Locale locale, Map<String, Object> additionalParams);

	/**
	 * 页码范围(含两端)
	 */
	protected static class PageIndexRange {
		private final int start;
		private final int end;

		public PageIndexRange(int start, int end) {
			this.start = start;
			this.end = end;
		}

		public int getStart() {
			return start;
		}

		public int getEnd() {
			return end;
		}
	}
}
