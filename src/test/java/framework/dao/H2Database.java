package framework.dao;

import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * In-memory H2 database in Oracle mode with a small users table, fresh for each name.
 */
public final class H2Database {

	private H2Database() {
	}

	public static DataSource create(String name) {
		JdbcDataSource dataSource = new JdbcDataSource();
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections. Without it,
		// each JdbcTemplate call would see an empty database.
		dataSource.setURL("jdbc:h2:mem:" + name + ";MODE=Oracle;DB_CLOSE_DELAY=-1");
		JdbcTemplate jdbc = new JdbcTemplate(dataSource);
		// Dropping the table first means reusing a name starts again from ids 1..5, names u1..u5
		// and ages 21..25.
		jdbc.execute("drop table if exists users");
		jdbc.execute("create table users (id int primary key, name varchar(20), age int)");
		for (int i = 1; i <= 5; i++) {
			jdbc.update("insert into users (id, name, age) values (?, ?, ?)", i, "u" + i, 20 + i);
		}
		return dataSource;
	}
}
