/*
 * Runs the same ORM jobs once against DefaultHibernate5OrmExecution and once against
 * DefaultHibernate4OrmExecution. Each run has its own H2 database, where Hibernate creates the
 * dept and emp tables beside the users table. open saves IT (1), HR (2) and employees 1..6 with
 * ages 21..26 in a committed transaction; even ids join IT, odd ids join HR. It then begins a
 * second transaction on the thread's current session, which each test works in and close rolls
 * back.
 */
package framework.dao.orm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import framework.core.pagination.OrderablePagination;
import framework.core.pagination.Pagination;
import framework.core.pagination.Sorter;
import framework.dao.DaoException;
import framework.dao.H2Database;
import framework.dao.entity.BaseEntity;
import framework.dao.orm.hibernate.DefaultHibernate4OrmExecution;
import framework.dao.orm.hibernate.DefaultHibernate5OrmExecution;
import framework.dao.orm.hibernate.HibernateOrmExecution;
import framework.dao.orm.hibernate.SingleHibernateOrmExecutionHolder;
import framework.dao.orm.hibernate.query.SafeDetachedCriteria;
import framework.dao.orm.hibernate.query.SafeRestrictions;
import framework.dao.sqlmapping.ibatis.DefaultIbatisSqlMapExecution;
import framework.service.CommonServiceImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.sql.DataSource;

import org.hibernate.Criteria;
import org.hibernate.Hibernate;
import org.hibernate.LockOptions;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.AvailableSettings;
import org.hibernate.cfg.Configuration;
import org.hibernate.criterion.Projections;
import org.hibernate.sql.JoinType;
import org.hibernate.type.IntegerType;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;

/**
 * Runs every job against both the Hibernate 5 execution and the deprecated Hibernate 4 one.
 */
@RunWith(Parameterized.class)
public class HibernateOrmExecutionsTest {

	/**
	 * The kind string names each run, so results are labelled hibernate5 and hibernate4.
	 */
	@Parameters(name = "{0}")
	public static Collection<Object[]> executions() {
		return Arrays.asList(new Object[][] { { "hibernate5" }, { "hibernate4" } });
	}

	private final String kind;
	private SessionFactory sessionFactory;
	private HibernateOrmExecution execution;

	public HibernateOrmExecutionsTest(String kind) {
		this.kind = kind;
	}

	@Before
	public void open() throws Exception {
		// The kind goes into the database name, so the two runs never share an in-memory database.
		DataSource dataSource = H2Database.create("orm_" + kind);
		Configuration configuration = new Configuration().addAnnotatedClass(Dept.class).addAnnotatedClass(Emp.class);
		// The DataSource is an object rather than a string, so it goes straight into the
		// properties map instead of through setProperty.
		configuration.getProperties().put(AvailableSettings.DATASOURCE, dataSource);
		// An Oracle dialect matches the Oracle mode that H2Database turns on.
		configuration.setProperty(AvailableSettings.DIALECT, "org.hibernate.dialect.Oracle10gDialect");
		// Hibernate creates the dept and emp tables when the factory is built and drops them when
		// it is closed.
		configuration.setProperty(AvailableSettings.HBM2DDL_AUTO, "create-drop");
		// Thread-bound current sessions let begin, commit and close all reach the same session on
		// this thread.
		configuration.setProperty(AvailableSettings.CURRENT_SESSION_CONTEXT_CLASS, "thread");
		sessionFactory = configuration.buildSessionFactory();
		// Both executions read the same iBATIS mapping. Hibernate 5 gets it through a separate
		// DefaultIbatisSqlMapExecution; Hibernate 4 takes the locations itself. Each needs
		// afterPropertiesSet before use.
		Resource[] mappings = { new ClassPathResource("framework/dao/sqlmapping/users-ibatis.xml") };
		if ("hibernate5".equals(kind)) {
			DefaultIbatisSqlMapExecution sqlMap = new DefaultIbatisSqlMapExecution(dataSource, null, mappings);
			sqlMap.afterPropertiesSet();
			execution = new DefaultHibernate5OrmExecution(dataSource, sessionFactory, sqlMap);
		} else {
			DefaultHibernate4OrmExecution h4 = new DefaultHibernate4OrmExecution(dataSource, sessionFactory);
			h4.setMappingLocations(mappings);
			h4.afterPropertiesSet();
			execution = h4;
		}
		begin();
		Dept it = new Dept(1, "IT");
		Dept hr = new Dept(2, "HR");
		execution.save(new BaseEntity[] { it, hr });
		List<Emp> emps = new ArrayList<Emp>();
		for (int i = 1; i <= 6; i++) {
			// Even ids go to IT and odd ids to HR, giving three employees in each department.
			emps.add(new Emp(i, "e" + i, 20 + i, i % 2 == 0 ? it : hr));
		}
		// Saving a list returns one entry per entity.
		assertEquals(6, execution.save(emps).length);
		// The fixture is committed so that it survives the rollback in close; a new transaction is
		// then opened for the test.
		commit();
		begin();
	}

	@After
	public void close() {
		// A test may finish with its transaction still open; rolling it back discards the test's
		// changes before the factory closes.
		if (sessionFactory.getCurrentSession().getTransaction().isActive()) {
			sessionFactory.getCurrentSession().getTransaction().rollback();
		}
		sessionFactory.close();
	}

	private void begin() {
		sessionFactory.getCurrentSession().beginTransaction();
	}

	private void commit() {
		sessionFactory.getCurrentSession().getTransaction().commit();
	}

	/**
	 * Ids are kept in list order, so assertions also check the sort order.
	 */
	private static List<Integer> ids(List<Emp> emps) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Emp emp : emps) {
			ids.add(emp.getId());
		}
		return ids;
	}

	@Test
	public void entityLifecycle() {
		// The third argument names the association to fetch, so dept comes back initialized rather
		// than as a proxy.
		Emp emp = execution.get(Emp.class, 2, new String[] { "dept" });
		assertTrue(Hibernate.isInitialized(emp.getDept()));
		assertTrue(execution.get(Emp.class, 3, LockOptions.UPGRADE) != null);
		emp.setName("renamed");
		execution.update(emp);
		execution.saveOrUpdate(new Emp(7, "e7", 40, null));
		// merge returns the managed copy, which is the instance that gets locked; the Dept passed
		// in stays detached.
		Dept merged = (Dept) execution.merge(new Dept(1, "Tech"));
		execution.lock(merged, LockOptions.READ);
		// Flushing writes the rename, insert and merge; clearing empties the session, so the next
		// reads come from the database rather than from cached instances.
		execution.flush();
		execution.clear();
		assertEquals("renamed", execution.get(Emp.class, 2).getName());
		assertEquals("Tech", execution.get(Dept.class, 1).getName());

		// Employees 7, 6 and 5 are deleted by id, by collection and by array, leaving 7 - 3 = 4
		// rows.
		execution.delete(Emp.class, 7);
		execution.delete(Collections.singletonList(execution.get(Emp.class, 6)));
		execution.delete(new BaseEntity[] { execution.get(Emp.class, 5) });
		execution.flush();
		assertNull(execution.get(Emp.class, 7));
		assertEquals(4, execution.queryForUniqueObjectByHql(Number.class, "select count(*) from Emp").intValue());
		try {
			// Dept 1 already exists, so the save fails and comes back as DaoException.
			execution.save(new BaseEntity[] { new Dept(1, "Again") });
			throw new AssertionError("duplicate saved");
		} catch (DaoException expected) {
		}
	}

	@Test
	public void hqlQueriesWithParametersAndPages() {
		// Offset 1 and page size 2.
		Pagination page = new Pagination(1, 2);
		// Positional ?0 and ?1 parameters. IT holds ids 2, 4 and 6, aged 22, 24 and 26, all above
		// 21, so the total is 3. In descending age order that is 6,4,2, and skipping one gives
		// 4,2.
		List<Emp> emps = execution.queryForListByHql(Emp.class, "from Emp e where e.age > ?0 and e.dept.name = ?1 order by e.age desc",
				new Object[] { 21, "IT" }, page);
		assertEquals(3, page.getTotalCount());
		assertEquals(Arrays.asList(4, 2), ids(emps));
		assertEquals("e3", execution.queryForUniqueObjectByHql(Emp.class, "from Emp where id = ?0", new Object[] { 3 }).getName());
		// Only e1 (21) and e2 (22) are younger than 23, so two rows are updated.
		assertEquals(2, execution.executeHql("update Emp set age = ?0 where age < ?1", new Object[] { 0, 23 }));
		// The map overload binds named parameters.
		assertEquals(1, execution.executeHql("delete from Emp where name = :name", Collections.<String, Object> singletonMap("name", "e1")));
		// e1 is gone and e2 now has age 0; of the remaining ages 23 to 26, only e6 is above 25.
		assertEquals(Arrays.asList(6), ids(execution.queryForListByHql(Emp.class, "from Emp where age > 25", (Object[]) null)));
		assertEquals(1, execution.executeHql("delete from Emp where age > 25", (Object[]) null));
		try {
			// An unknown entity name surfaces as DaoException.
			execution.queryForListByHql(Emp.class, "from NoSuchEntity");
			throw new AssertionError("bad hql ran");
		} catch (DaoException expected) {
		}
	}

	@Test
	public void criteriaWithAliasesProjectionsAndSortedPages() {
		// The equal on an empty name and the greaterThan on null do not narrow the result: all
		// three IT employees still match.
		SafeDetachedCriteria criteria = SafeDetachedCriteria.forClass(Emp.class, "e").createAlias("dept", "d")
				.add(SafeRestrictions.equal("d.name", "IT")).add(SafeRestrictions.equal("e.name", "")).add(SafeRestrictions.greaterThan("e.age", null))
				.addSorter(new Sorter("e.id", true));
		// The criteria's ascending id sorter decides the order seen here: ids 2,4,6 give 2,4 on
		// the first page, although the page asks for age descending.
		OrderablePagination page = new OrderablePagination(0, 2, new Sorter("e.age", false));
		assertEquals(Arrays.asList(2, 4), ids(execution.queryForListByCriteria(Emp.class, criteria, page)));
		assertEquals(3, page.getTotalCount());

		// {d} and {e} stand for the tables of those aliases. HR holds ids 1, 3 and 5, aged 21, 23
		// and 25; those above 21 sum to 23 + 25 = 48.
		SafeDetachedCriteria sum = SafeDetachedCriteria.forClass(Emp.class, "e").createAlias("dept", "d")
				.add(SafeRestrictions.sqlRestriction("{d}.name = ? and {e}.age > ?", new Object[] { "HR", 21 }, new org.hibernate.type.Type[] {
						org.hibernate.type.StringType.INSTANCE, IntegerType.INSTANCE }))
				.setProjection(Projections.sum("e.age"));
		assertEquals(48L, execution.queryForUniqueObjectByCriteria(Number.class, sum).longValue());
		// An empty value array gives null rather than a restriction.
		assertNull(SafeRestrictions.in("id", new Object[0]));

		// a restriction on a sub-criteria of a sub-criteria
		Criteria nested = sessionFactory.getCurrentSession().createCriteria(Emp.class, "e");
		// The {d} and {p} placeholders resolve aliases two sub-criteria deep; the left join keeps
		// departments that have no parent, so all three HR employees match.
		nested.createCriteria("dept", "d").createCriteria("parent", "p", JoinType.LEFT_OUTER_JOIN)
				.add(SafeRestrictions.sqlRestriction("{d}.name = ? and {p}.id is null", "HR", org.hibernate.type.StringType.INSTANCE));
		assertEquals(3, nested.list().size());
	}

	@Test
	public void sqlMapCallsAndCommonService() {
		// The statements run on the users table through the sql-map wiring set up in open: five
		// rows, and id 2 is u2.
		assertEquals(Integer.valueOf(5), execution.queryForUniqueObjectBySqlMap(Integer.class, "countUsers"));
		assertEquals("u2", execution.queryForUniqueObjectBySqlMap(String.class, "userName", 2));
		// The anonymous subclass gives the service this run's execution.
		CommonServiceImpl service = new CommonServiceImpl() {
			@Override
			protected HibernateOrmExecution getEntityManager() {
				return execution;
			}
		};
		assertTrue(Math.abs(service.getCurrentTime().getTime() - System.currentTimeMillis()) < 5000);
	}

	@Test
	public void holderHandsOutTheOneExecution() {
		// The holder is static and shared by both parameter runs, so it is filled only while
		// empty.
		if (SingleHibernateOrmExecutionHolder.getHibernateOrmExecution() == null) {
			SingleHibernateOrmExecutionHolder.setHibernateOrmExecution(execution);
		}
		HibernateOrmExecution held = SingleHibernateOrmExecutionHolder.getHibernateOrmExecution();
		try {
			// A second set throws, and the holder keeps returning the execution it already held.
			SingleHibernateOrmExecutionHolder.setHibernateOrmExecution(execution);
			throw new AssertionError("replaced");
		} catch (RuntimeException expected) {
			assertSame(held, SingleHibernateOrmExecutionHolder.getHibernateOrmExecution());
		}
	}

}
