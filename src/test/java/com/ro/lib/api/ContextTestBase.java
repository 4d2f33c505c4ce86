package com.ro.lib.api;

import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.junit.runner.RunWith;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.annotation.Transactional;

/**
 * Runs a test in a transaction, rolled back after it, on the library's context over H2 (test-context.xml).
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:test-context.xml")
@Transactional
public abstract class ContextTestBase {

	@Autowired
	private DataSource dataSource;

	/**
	 * Statements run one after another through the test's DataSource. An exception in one stops
	 * the rest.
	 */
	protected void sql(String... statements) {
		JdbcTemplate jdbc = new JdbcTemplate(dataSource);
		for (String statement : statements) {
			jdbc.update(statement);
		}
	}

	/** The ids of the entities, in order. */
	protected static String ids(List<?> entities) {
		// Each id is read through the bean property "id", so any entity with getId works. The list
		// prints as "[1, 2]".
		List<Object> ids = new ArrayList<>();
		for (Object entity : entities) {
			ids.add(new BeanWrapperImpl(entity).getPropertyValue("id"));
		}
		return ids.toString();
	}
}
