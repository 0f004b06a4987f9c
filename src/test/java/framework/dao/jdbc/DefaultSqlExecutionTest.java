/*
 * Drives DefaultSqlExecution against an in-memory H2 users table rebuilt before each test, with
 * ids 1..5, names u1..u5 and ages 21..25. It covers scalar, row, mapped and bean queries, and
 * paged queries that fill in a Pagination's total. It also runs updates, batches, a Java function
 * called as a procedure, database clock reads, DaoException wrapping of bad SQL and the SqlHelper
 * string builders. User is the bean rows are wrapped into; the sql-map tests reuse it too.
 */
package framework.dao.jdbc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import framework.core.pagination.Pagination;
import framework.core.pagination.Sorter;
import framework.dao.DaoException;
import framework.dao.H2Database;
import framework.dao.core.helper.SqlHelper;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.CallableStatementCallback;
import org.springframework.jdbc.core.RowMapper;

public class DefaultSqlExecutionTest {

	public static class User {
		private Integer id;
		private String name;
		private Integer age;

		public Integer getId() {
			return id;
		}

		public void setId(Integer id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Integer getAge() {
			return age;
		}

		public void setAge(Integer age) {
			this.age = age;
		}
	}

	/**
	 * Public and static so that H2 can bind it as a function alias in updatesBatchesAndProcedures;
	 * 21 yields 42.
	 */
	public static int twice(int value) {
		return value * 2;
	}

	private DefaultSqlExecution execution;

	@Before
	public void database() {
		// H2Database drops and recreates the table each time, so every test starts from the same
		// five rows.
		execution = new DefaultSqlExecution(H2Database.create("jdbc"));
	}

	@Test
	public void queriesGiveValuesRowsAndBeans() {
		assertEquals(5, execution.queryForUniqueObjectBySql(Number.class, "select count(*) from users").intValue());
		// With one selected column each list element is a bare value: ids 1 and 2 give u1 and u2.
		assertEquals(Arrays.<Object> asList("u1", "u2"), execution.queryForListBySql("select name from users where id < ? order by id", new Object[] { 3 }));
		// With several columns each list element is an Object[] of the column values in select
		// order.
		Object[] row = (Object[]) execution.queryForListBySql("select id, name from users where id = 4").get(0);
		assertArrayEquals(new Object[] { 4, "u4" }, row);

		// Only id 5 has an age above 24; the mapper upper-cases its name to U5.
		List<String> names = execution.queryForListBySql(String.class, "select name from users where age > ? order by id", new Object[] { 24 },
				new RowMapper<String>() {
					@Override
					public String mapRow(java.sql.ResultSet rs, int rowNum) throws SQLException {
						return rs.getString(1).toUpperCase();
					}
				});
		assertEquals(Arrays.asList("U5"), names);
		assertEquals("u2", execution.queryForWrapBeanBySql(User.class, "select id, name from users where id = ?", new Object[] { 2 }).getName());
		assertEquals(5, execution.queryForWrapBeanListBySql(User.class, "select id, name from users").size());
	}

	@Test
	public void pagedQueryCountsOnceThenReadsThePage() {
		// The first argument acts as a row offset here: of ids 5,4,3,2,1 in descending order,
		// skipping two and taking two leaves 3,2.
		Pagination pagination = new Pagination(2, 2);
		List<User> page = execution.queryForWrapBeanListBySql(User.class, "select id, name from users where age > ? order by id desc", new Object[] { 20 },
				pagination);
		// The total was unknown, so a count query filled it in: all five ages exceed 20.
		assertEquals(5, pagination.getTotalCount());
		assertEquals(Arrays.asList(3, 2), Arrays.asList(page.get(0).getId(), page.get(1).getId()));

		// After this delete a fresh count would give 4, so the unchanged 5 below shows a known
		// total is reused.
		execution.executeSql("delete from users where id = 1");
		execution.queryForWrapBeanListBySql(User.class, "select id, name from users", null, pagination);
		assertEquals("a known total is not counted again", 5, pagination.getTotalCount());
	}

	@Test
	public void updatesBatchesAndProcedures() {
		assertEquals(1, execution.executeSql("update users set name = ? where id = ?", new Object[] { "x", 1 }));
		// Each array element runs as its own statement, and each count comes back in order.
		assertArrayEquals(new int[] { 1, 1 }, execution.executeBatchSql(new String[] { "delete from users where id = 1", "delete from users where id = 2" }));
		assertArrayEquals(new int[] { 1 }, execution.executeBatchSql(Arrays.asList("delete from users where id = 3")));
		final int[] ids = { 4, 5 };
		// The setter binds ids[i] for batch row i, and getBatchSize makes two rows, for ids 4 and
		// 5.
		execution.executeBatchSql("update users set age = 0 where id = ?", new BatchPreparedStatementSetter() {
			@Override
			public void setValues(PreparedStatement ps, int i) throws SQLException {
				ps.setInt(1, ids[i]);
			}

			@Override
			public int getBatchSize() {
				return ids.length;
			}
		});
		// Ids 1 to 3 are deleted and 4 and 5 now have age 0, so the sum is 0.
		assertEquals(0, execution.queryForUniqueObjectBySql(Number.class, "select sum(age) from users").intValue());

		// Binds the SQL name twice to this class's static method through its fully qualified name.
		execution.executeSql("create alias twice for \"" + getClass().getName() + ".twice\"");
		// JDBC call escape: parameter 1 is the registered return value, parameter 2 the input 21.
		Integer result = execution.executeProcedure("{? = call twice(?)}", new CallableStatementCallback<Integer>() {
			@Override
			public Integer doInCallableStatement(CallableStatement cs) throws SQLException {
				cs.registerOutParameter(1, Types.INTEGER);
				cs.setInt(2, 21);
				cs.execute();
				return cs.getInt(1);
			}
		});
		assertEquals(Integer.valueOf(42), result);
	}

	@Test
	public void databaseTimeComesInThreeParts() {
		long now = System.currentTimeMillis();
		// The database timestamp must lie within five seconds of the local clock.
		assertTrue(Math.abs(execution.getDbCurrentTimestamp().getTime() - now) < 5000);
		Calendar date = Calendar.getInstance();
		date.setTime(execution.getDbCurrentDate());
		// The date part comes back with hour, minute and second all zero.
		assertEquals(0, date.get(Calendar.HOUR_OF_DAY) + date.get(Calendar.MINUTE) + date.get(Calendar.SECOND));
		date.setTime(execution.getDbCurrentTime());
		// The time part lies on the epoch day, so its year reads 1970.
		assertEquals(1970, date.get(Calendar.YEAR));
	}

	@Test
	public void badSqlGivesDaoException() {
		// Both a null and a non-null parameter array are tried with a page; each error message
		// must quote the failing SQL.
		for (Object[] params : new Object[][] { null, { 1 } }) {
			try {
				execution.queryForWrapBeanListBySql(User.class, "select nothing from nowhere", params, new Pagination(0, 10));
				throw new AssertionError("bad sql ran");
			} catch (DaoException expected) {
				assertTrue(expected.getMessage().contains("select nothing from nowhere"));
			}
		}
	}

	@Test
	public void sqlHelperBuildsStatements() {
		// The count query wraps the original select after stripping its ORDER BY clause.
		assertEquals("select count(*) from (select * from t )", SqlHelper.getCountSql("select * from t order by a desc"));
		// A true flag means ASC and false means DESC; several sorters are joined by commas.
		assertEquals(" ORDER BY name ASC,age DESC", SqlHelper.createOrderBySqlStatement(new Sorter[] { new Sorter("name", true), new Sorter("age", false) }));
		assertEquals("", SqlHelper.createOrderBySqlStatement(null));
		// Null items are skipped, and with false the values are written unquoted.
		assertEquals("t.id IN (1,3)", SqlHelper.getSqlInStatement("t.id", Arrays.asList(1, null, 3), false));
		// With true the values are quoted, and an embedded quote is doubled.
		assertEquals("t.name NOT IN ('a''b')", SqlHelper.getSqlNotInStatement("t.name", Arrays.asList("a'b"), true));
	}
}
