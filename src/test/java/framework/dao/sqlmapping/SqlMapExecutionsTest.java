/*
 * Runs one set of sql-map statement jobs against three SqlMapExecution implementations: iBATIS,
 * MyBatis and the delegating DefaultSqlMapExecution. Each works on a fresh H2 users table, and the
 * two engines are also checked for sorted, paged selects. Statement ids come from the
 * users-ibatis.xml, users.hbm.xml and users-mybatis.xml classpath mappings. MyBatis ids carry a
 * "users." namespace, which assertStatementJobs receives as its prefix.
 */
package framework.dao.sqlmapping;

import static org.junit.Assert.assertEquals;

import framework.core.pagination.OrderablePagination;
import framework.core.pagination.Sorter;
import framework.dao.DaoException;
import framework.dao.H2Database;
import framework.dao.jdbc.DefaultSqlExecutionTest.User;
import framework.dao.sqlmapping.ibatis.DefaultIbatisSqlMapExecution;
import framework.dao.sqlmapping.mybatis.DefaultMybaitsSqlMapExecution;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.Test;
import org.apache.ibatis.session.RowBounds;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;

public class SqlMapExecutionsTest {

	/**
	 * Parameter map for the insert and rename statements; the age is always 40.
	 */
	private static Map<String, Object> user(int id, String name) {
		Map<String, Object> user = new HashMap<String, Object>();
		user.put("id", id);
		user.put("name", name);
		user.put("age", 40);
		return user;
	}

	private static List<Integer> ids(List<User> users) {
		List<Integer> ids = new ArrayList<Integer>();
		for (User user : users) {
			ids.add(user.getId());
		}
		return ids;
	}

	/** Runs the statement jobs shared by both sql-map engines; the users table starts with ids 1..5, ages 21..25. */
	private static void assertStatementJobs(SqlMapExecution execution, String prefix) {
		// Inserts user 6, renames it, reads it back and deletes it, so the table returns to its
		// five rows.
		execution.insertBySqlMap(prefix + "insertUser", user(6, "u6"));
		assertEquals(1, execution.updateBySqlMap(prefix + "renameUser", user(6, "six")));
		assertEquals("six", execution.queryForUniqueObjectBySqlMap(String.class, prefix + "userName", 6));
		assertEquals(1, execution.deleteBySqlMap(prefix + "deleteUser", 6));
		assertEquals(Integer.valueOf(5), execution.queryForUniqueObjectBySqlMap(Integer.class, prefix + "countUsers"));
		// minAge 22 matches four users, those aged 22 to 25, so the boundary age is included.
		assertEquals(4, execution.queryForListBySqlMap(User.class, prefix + "findUsers", Collections.singletonMap("minAge", 22)).size());
		try {
			execution.queryForUniqueObjectBySqlMap(Integer.class, prefix + "noSuchStatement");
			throw new AssertionError("unknown statement ran");
		} catch (DaoException expected) {
		}
	}

	/**
	 * afterPropertiesSet loads the two mapping files and must run before any statement is used.
	 */
	private static DefaultIbatisSqlMapExecution ibatis(DataSource dataSource) throws Exception {
		DefaultIbatisSqlMapExecution execution = new DefaultIbatisSqlMapExecution(dataSource);
		execution.setMappingLocations(new Resource[] { new ClassPathResource("framework/dao/sqlmapping/users-ibatis.xml"),
				new ClassPathResource("framework/dao/sqlmapping/users.hbm.xml") });
		execution.afterPropertiesSet();
		return execution;
	}

	@Test
	public void ibatisStatementsAndSortedPages() throws Exception {
		DefaultIbatisSqlMapExecution execution = ibatis(H2Database.create("ibatis"));
		assertStatementJobs(execution, "");

		// Offset 1 and size 2. Age descending orders ids 5,4,3,2, and skipping one gives 4,3; the
		// total counts all four matches.
		OrderablePagination page = new OrderablePagination(1, 2, new Sorter("age", false), new Sorter("id", true));
		Map<String, Object> parameters = Collections.<String, Object> singletonMap("minAge", 22);
		assertEquals(java.util.Arrays.asList(4, 3), ids(execution.queryForListWithPaginationBySqlMap(User.class, "pageUsers", parameters, page)));
		assertEquals(4, page.getTotalCount());
	}

	@Test
	public void mybatisStatementsAndPages() throws Exception {
		DataSource dataSource = H2Database.create("mybatis");
		SqlSessionFactoryBean factory = new SqlSessionFactoryBean();
		factory.setDataSource(dataSource);
		factory.setMapperLocations(new Resource[] { new ClassPathResource("framework/dao/sqlmapping/users-mybatis.xml") });
		// getObject builds the SqlSessionFactory from the data source and the mapper file.
		DefaultMybaitsSqlMapExecution execution = new DefaultMybaitsSqlMapExecution(dataSource, factory.getObject());
		assertStatementJobs(execution, "users.");

		Map<String, Object> parameters = Collections.<String, Object> singletonMap("minAge", 22);
		// Age ascending orders ids 2,3,4,5, and skipping one gives 3,4.
		OrderablePagination page = new OrderablePagination(1, 2, new Sorter("age", true), new Sorter("id", false));
		assertEquals(java.util.Arrays.asList(3, 4), ids(execution.queryForListWithPaginationBySqlMap(User.class, "users.findUsers", parameters, page)));
		assertEquals(4, page.getTotalCount());
		// other bounds pass the interceptor untouched
		assertEquals(java.util.Arrays.asList(4, 3),
				ids(new SqlSessionTemplate(factory.getObject()).<User> selectList("users.findUsers", parameters, new RowBounds(1, 2))));
	}

	@Test
	public void defaultSqlMapExecutionDelegates() throws Exception {
		DataSource dataSource = H2Database.create("delegate");
		// The delegating execution is given the data source and an iBATIS execution, and must pass
		// the same jobs with no prefix.
		assertStatementJobs(new DefaultSqlMapExecution(dataSource, ibatis(dataSource)), "");
	}
}
