/*
 * Checks the JSP tags by running each against a Spring mock page context and comparing the HTML it
 * writes into the mock response. The setup puts a scrolling pagination object into the request,
 * and the pagination and sort tags build their links from it. The English locale fixes the message
 * text that the assertions expect.
 */
package framework.web.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.opensymphony.xwork2.util.ValueStack;
import com.opensymphony.xwork2.util.XWorkTestCaseHelper;

import framework.core.enums.CommonEnums;
import framework.core.utils.LocaleHolder;
import framework.web.pagination.AbstractWebPagination;
import framework.web.pagination.ScrollWebPagination;
import framework.web.struts2.tag.EnumTag;

import java.util.Locale;

import javax.servlet.jsp.tagext.Tag;

import org.apache.struts2.ServletActionContext;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

public class TagsTest {

	private MockHttpServletRequest request;
	private MockHttpServletResponse response;
	private MockPageContext pageContext;

	/**
	 * Runs before each test, so every test starts from a fresh request, response and page context,
	 * with the pager stored under the attribute the tags look up.
	 */
	@Before
	public void page() {
		LocaleHolder.setLocale(Locale.ENGLISH);
		request = new MockHttpServletRequest();
		response = new MockHttpServletResponse();
		response.setCharacterEncoding("UTF-8");
		pageContext = new MockPageContext(new MockServletContext(), request, response);
		request.setAttribute(AbstractWebPagination.PAGER_ATTRIBUTE, new ScrollWebPagination("/list", "q=a", 30, 10, 10));
	}

	/**
	 * Removes the locale set in page(), so it does not stay behind for later tests.
	 */
	@After
	public void clear() {
		LocaleHolder.removeLocale();
	}

	/**
	 * Flushes the page writer first, because output still held in the writer is not yet visible in
	 * the response content.
	 */
	private String written() throws Exception {
		pageContext.getOut().flush();
		return response.getContentAsString();
	}

	@Test
	public void paginationTagWritesToolbarWithDynamicParameters() throws Exception {
		pageContext.setAttribute("kind", "book");
		PaginationTag tag = new PaginationTag();
		tag.setPageContext(pageContext);
		// The name1 and value1 attributes form one extra query parameter; value1 is an expression
		// resolved against the page attribute "kind", which gives type=book in the link.
		tag.setDynamicAttribute(null, "name1", "type");
		tag.setDynamicAttribute(null, "value1", "${kind}");
		assertEquals(Tag.EVAL_PAGE, tag.doEndTag());
		String html = written();
		// The First link starts at 0 and keeps the pager's base query "q=a" and its total count of
		// 30, followed by the dynamic parameter.
		assertTrue(html, html.contains("<a href=\"/list?start=0&amp;q=a&totalCount=30&type=book\">First</a>"));
	}

	@Test
	public void sortTagWrapsItsLabelInATogglingLink() throws Exception {
		// The request already sorts by price in descending order, so the tag's link for that
		// column flips sortDesc to false.
		request.addParameter("sortName", "price");
		request.addParameter("sortDesc", "true");
		SortTag tag = new SortTag();
		tag.setPageContext(pageContext);
		tag.setColumn("price");
		// With EVAL_BODY_INCLUDE, the body text written next lands between what doStartTag writes
		// (the ▼ marker and the opening anchor) and what doEndTag writes (the closing anchor).
		assertEquals(Tag.EVAL_BODY_INCLUDE, tag.doStartTag());
		pageContext.getOut().write("Price");
		tag.doEndTag();
		assertEquals("▼<a class=\"titleLink\" href=\"/list?q=a&sortDesc=false&sortName=price\">Price</a>", written());
	}

	@Test
	public void messageConfigAndEnumTags() throws Exception {
		I18nTag i18n = new I18nTag();
		i18n.setPageContext(pageContext);
		i18n.setKey("framework.core.list.select");
		i18n.doEndTag();
		I18nTag missing = new I18nTag();
		missing.setPageContext(pageContext);
		missing.setKey("no.such.key");
		missing.setDefaultMessage("fallback");
		missing.doEndTag();
		GlobalConfigTag config = new GlobalConfigTag();
		config.setPageContext(pageContext);
		config.setKey("framework.common.format.default_date_format");
		config.doEndTag();

		// EnumTag reads its value from a Struts value stack found under the request attribute, so
		// a real stack is built from the XWork test configuration.
		ValueStack stack = XWorkTestCaseHelper.setUp().getConfiguration().getContainer()
				.getInstance(com.opensymphony.xwork2.util.ValueStackFactory.class).createValueStack();
		stack.set("flag", CommonEnums.IF.Y);
		request.setAttribute(ServletActionContext.STRUTS_VALUESTACK_KEY, stack);
		EnumTag enumTag = new EnumTag();
		enumTag.setPageContext(pageContext);
		enumTag.setValue("flag");
		enumTag.doEndTag();

		// The four outputs share one writer, so they appear in call order; the expected text has a
		// line separator between the configured date format and the enum's text.
		assertEquals("Please selectfallbackyyyy-MM-dd" + System.lineSeparator() + "Y", written());
	}
}
