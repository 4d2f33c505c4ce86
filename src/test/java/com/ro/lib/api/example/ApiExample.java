/*
 * Starts the library's Spring context from test-context.xml and loads example-data.sql into its
 * DataSource. It then prints the results of a few calls: a terminal's principal, availability and
 * a booking of four covers at venue 1 for tomorrow at 20:00, person 500's upcoming visits, and
 * venue 1's sync time after logging it. Try-with-resources closes the context at the end.
 */
package com.ro.lib.api.example;

import com.ro.lib.api.dao.TerminalDao;
import com.ro.lib.api.helper.MobileApiHelper;
import com.ro.lib.api.helper.TerminalService;
import com.ro.lib.visit.booking.query.BookingQuery;
import com.ro.lib.visit.booking.query.BookingRequest;
import com.ro.lib.visit.entity.VisitEntity;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.DataSource;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.init.DatabasePopulatorUtils;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * The library as a terminal and a mobile user meet it, on an in-memory H2 database loaded with example-data.sql.
 * Run: mvn -q -B test-compile exec:java
 */
public class ApiExample {

	public static void main(String[] args) {
		// Raising the root logger to WARNING keeps informational logging from burying the printed
		// results.
		Logger.getLogger("").setLevel(Level.WARNING);
		try (GenericXmlApplicationContext context = new GenericXmlApplicationContext("classpath:test-context.xml")) {
			// Runs before any bean is used, because the calls below read the rows this script
			// inserts.
			DatabasePopulatorUtils.execute(new ResourceDatabasePopulator(new ClassPathResource("example-data.sql")),
					context.getBean(DataSource.class));
			TerminalDao terminalDao = context.getBean(TerminalDao.class);
			TerminalService terminalService = context.getBean(TerminalService.class);
			MobileApiHelper mobileApiHelper = context.getBean(MobileApiHelper.class);

			System.out.println("Principal of terminal T-100: " + terminalDao.getPrincipalIdForTerminal("T-100"));

			// Tomorrow at 20:00 local time, so the booking is always in the future whenever the
			// example runs.
			BookingQuery query = new BookingQuery(1, new LocalDate().plusDays(1).toLocalDateTime(new LocalTime(20, 0)), 4);
			System.out.println("Venue 1, " + query.getDateTime() + ", 4 covers: " + mobileApiHelper.availability(query));

			VisitEntity visit = mobileApiHelper.reserve(new BookingRequest(query, 500));
			System.out.println("Reserved for person 500: " + visit);
			// Asked again after the booking, so the free covers now leave out the four just taken.
			System.out.println("Now free: " + mobileApiHelper.availability(query));
			System.out.println("Upcoming visits of person 500: " + mobileApiHelper.getUserVisits(500));

			terminalService.logSyncTime(1);
			System.out.println("Last sync of venue 1: " + terminalDao.getLastSyncRecord(1));
		}
	}
}
