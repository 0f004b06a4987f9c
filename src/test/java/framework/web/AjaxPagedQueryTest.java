/*
 * Runs a sorted, paged query on an H2 database through a PaginationQueryCallback and puts the
 * rows' names into an AjaxResult. The test checks the status constants, the row order and the
 * total count that the query writes back into the pagination object.
 */
package framework.web;

import static org.junit.Assert.assertEquals;

import framework.core.pagination.OrderablePagination;
import framework.core.pagination.Sorter;
import framework.dao.H2Database;
import framework.dao.core.helper.SqlHelper;
import framework.dao.jdbc.DefaultSqlExecution;
import framework.dao.jdbc.DefaultSqlExecutionTest.User;
import framework.web.ajax.AjaxResult;
import framework.web.pagination.PaginationQueryCallback;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class AjaxPagedQueryTest {

	@Test
	public void pagedQueryCallbackResultTravelsInAnAjaxResult() throws Exception {
		final DefaultSqlExecution execution = new DefaultSqlExecution(H2Database.create("ajax"));
		PaginationQueryCallback<User> users = new PaginationQueryCallback<User>() {
			@Override
			public List<User> query(OrderablePagination pagination) {
				// The ORDER BY clause is built from the pagination's sorters, and the pagination
				// itself is passed along to limit the rows and record the total.
				return execution.queryForWrapBeanListBySql(User.class, "select id, name from users" + SqlHelper.createOrderBySqlStatement(pagination.getSorters()),
						null, pagination);
			}
		};
		// Start 0, two rows per page, sorted by id. The expected u5, u4 shows that false means
		// descending: of five users, the two highest ids come first.
		OrderablePagination page = new OrderablePagination(0, 2, new Sorter("id", false));
		AjaxResult result = AjaxResult.success("ok");
		List<User> found = users.query(page);
		result.setData(Arrays.asList(found.get(0).getName(), found.get(1).getName()));

		assertEquals(AjaxResult.SUCCESS, result.getStatus());
		assertEquals(Arrays.<Object> asList("u5", "u4"), result.getData());
		// Only two rows were fetched, yet the total is 5, so the query sets the count on the
		// pagination it was given.
		assertEquals(5, page.getTotalCount());
		assertEquals(AjaxResult.ERROR, AjaxResult.error("bad").getStatus());
	}
}
