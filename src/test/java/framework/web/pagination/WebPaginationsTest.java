/*
 * Checks the page arithmetic and rendered HTML toolbars of the web pagination classes. The traced
 * cases show the constructor arguments as URL, query string, total count, start index and page
 * size. Toolbars are checked in English and Chinese labels, with disabled spans for unusable
 * links, plus the go-to box, keyboard script, Bootstrap 3 and Ajax variants.
 */
package framework.web.pagination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.Locale;

import org.junit.Test;

public class WebPaginationsTest {

	private static final String URL = "/list";

	@Test
	public void pageArithmetic() {
		// 95 records at 10 per page give 10 pages. Start 20 is page 3, so previous is 10, next is
		// 30, and the last page starts at (10 − 1) × 10 = 90.
		ScrollWebPagination middle = new ScrollWebPagination(URL, "q=a&start=20", 95, 20, 10);
		assertEquals(10, middle.getPageCount());
		assertEquals(3, middle.getCurrentPage());
		assertEquals(10, middle.getPreviousIndex());
		assertEquals(30, middle.getNextIndex());
		assertEquals(90, middle.getLastStartIndex());
		// The start parameter is dropped from the query, and totalCount=95 and then the extra x=1
		// are appended.
		assertEquals("q=a&totalCount=95&x=1", middle.cleanParam(Collections.<String, Object> singletonMap("x", 1), 95));

		// Start 400 lies beyond 45 records at 20 per page (3 pages), so the current page is
		// clamped to 3, which starts at 40. Previous is 20 and next is 60.
		ScrollWebPagination pastTheLast = new ScrollWebPagination(URL, null, 45, 400, 20);
		assertEquals(3, pastTheLast.getCurrentPage());
		assertEquals(20, pastTheLast.getPreviousIndex());
		assertEquals(60, pastTheLast.getNextIndex());

		// With no records both the page count and the current page are 0, and neither neighbour
		// exists.
		ScrollWebPagination empty = new ScrollWebPagination(URL, null, 0, 0, 10);
		assertEquals(0, empty.getPageCount());
		assertEquals(0, empty.getCurrentPage());
		assertFalse(empty.hasPreviousPage() || empty.hasNextPage());
	}

	@Test
	public void scrollToolbarLinksEveryPageInRange() {
		// On page 1, First is a disabled span, page 2 links to start=10 with the query and
		// totalCount kept, and Last links to start 90 with the title "Page 10".
		String first = new ScrollWebPagination(URL, "q=a", 95, 0, 10).getHtmlPageToolbar(Locale.ENGLISH);
		assertTrue(first, first.startsWith("<span class=\"total\">95 records, 10 per page</span><span class=\"disabled\">First</span>"));
		assertTrue(first, first.contains("<span class=\"current\">1</span><a href=\"/list?start=10&amp;q=a&totalCount=95\">2</a>"));
		assertTrue(first, first.endsWith("<a href=\"/list?start=90&amp;q=a&totalCount=95\" title=\"Page 10\">Last</a>"));

		// On the last page (start 90) First is a link, while Next and Last are disabled spans,
		// here with Chinese labels.
		String last = new ScrollWebPagination(URL, null, 95, 90, 10).getHtmlPageToolbar(Locale.CHINESE);
		assertTrue(last, last.startsWith("<span class=\"total\">共95条记录 每页10条</span><a href=\"/list?start=0&amp;totalCount=95\">首页</a>"));
		assertTrue(last, last.endsWith("<span class=\"current\">10</span><span class=\"disabled\">下一页</span><span class=\"disabled\">末页</span>"));

		// With zero records the toolbar holds only the totals and four disabled labels, with no
		// page numbers.
		assertEquals("<span class=\"total\">0 records, 10 per page</span><span class=\"disabled\">First</span><span class=\"disabled\">Previous</span>"
				+ "<span class=\"disabled\">Next</span><span class=\"disabled\">Last</span>", new ScrollWebPagination(URL, null, 0, 0, 10).getHtmlPageToolbar(Locale.ENGLISH));
	}

	@Test
	public void firstEndToolbarShowsEndsAndGoToBox() {
		// 500 records at start 240 is page 25 of 50. The toolbar shows page 1, an ellipsis,
		// current 25 and the last page 50 at start 490, and ends with a Go button.
		String middle = new FirstEndScrollWebPagination(URL, null, 500, 240, 10).getHtmlPageToolbar(Locale.ENGLISH);
		assertTrue(middle, middle.startsWith("<script type=\"text/javascript\">"));
		assertTrue(middle, middle.contains("<a href=\"/list?start=0&amp;totalCount=500\">1</a>"));
		assertTrue(middle, middle.contains("<span>...</span>"));
		assertTrue(middle, middle.contains("<span class=\"current\">25</span>"));
		assertTrue(middle, middle.contains("<a href=\"/list?start=490&amp;totalCount=500\">50</a>"));
		assertTrue(middle, middle.endsWith("onclick=\"pagination__location(this)\">Go</button>"));
		// No go-to box is rendered when there are no records.
		assertFalse(new FirstEndScrollWebPagination(URL, null, 0, 0, 10).getHtmlPageToolbar(Locale.ENGLISH).contains("pagination__location(this)"));
		// For 150 records on page 1, page 13 (start 120) still gets a link.
		assertTrue(new FirstEndScrollWebPagination(URL, null, 150, 0, 10).getHtmlPageToolbar(Locale.ENGLISH).contains("start=120&amp;totalCount=150\">13</a>"));
	}

	@Test
	public void keyboardToolbarsGoThroughScript() {
		KeyboardableWebPagination keyboard = new KeyboardableWebPagination(URL, "q=a", 30, 10, 10);
		// The script builds the target URL at run time by inserting startIndex between the path
		// and the kept query plus totalCount.
		assertTrue(keyboard.getJs(null).contains("window.location.href=\"/list?start=\" + startIndex + \"&q=a&totalCount=30\";"));
		String html = keyboard.getHtmlPageToolbar(Locale.CHINESE);
		assertTrue(html, html.contains("<div class=\"pagination fr\">"));
		assertTrue(html, html.contains("<li><a href=\"javascript:pagination__goto(0)\">首页</a></li>"));
		assertTrue(html, html.contains("<li class=\"current\"><span>2</span></li><li><a href=\"javascript:pagination__goto(20)\">3</a></li>"));
		// fifteen pages, on the first: the window ends at 12, and the pages past it are listed
		String first = new KeyboardableWebPagination(URL, null, 150, 0, 10).getHtmlPageToolbar(Locale.ENGLISH);
		assertTrue(first, first.contains("pagination__goto(110)\">12</a></li><li><a href=\"javascript:pagination__goto(120)\">13</a>"));
		assertTrue(first, first.contains("pagination__goto(140)\">15</a>"));
		assertTrue(new Bootstrap3KeyboardableWebPagination(URL, null, 150, 0, 10).getHtmlPageToolbar(Locale.ENGLISH).contains("pagination__goto(120)\">13</a>"));

		// The Ajax variant is used through its Bootstrap 3 type. 30 records at start 20 is page 3
		// of 3, so Last is disabled and the current page uses the "active" class.
		Bootstrap3KeyboardableWebPagination bootstrap = new AjaxableBootstrap3WebPagination(URL, null, 30, 20, 10);
		String last = bootstrap.getHtmlPageToolbar(Locale.ENGLISH);
		assertTrue(last, last.contains("ajaxPagination(ajaxUrl);"));
		assertTrue(last, last.contains("<ul class=\"pagination\">"));
		assertTrue(last, last.contains("<li class=\"active\"><span>3</span></li><li class=\"disabled\"><span>Last</span></li>"));
		// With zero records Last is rendered disabled.
		assertTrue(new AjaxableWebPagination(URL, null, 0, 0, 10).getHtmlPageToolbar(Locale.ENGLISH).contains("<li class=\"disabled\"><span>Last</span></li>"));
	}
}
