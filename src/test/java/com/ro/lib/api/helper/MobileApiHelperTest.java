/*
 * Checks MobileApiHelper's availability, booking, cancelling and visit lists over venue 1
 * (capacity 10) and venue 2 (capacity 4). At the shared slot, venue 1 holds a booked visit of 6
 * covers and a cancelled one of 3, so 4 covers are free. Person 800 also has a future booking at
 * venue 2 a day later and three past visits. Most tests run in the base class's rolled-back
 * transaction; the concurrency test opts out and deletes its rows itself.
 */
package com.ro.lib.api.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ro.lib.api.ContextTestBase;
import com.ro.lib.util.ReserveOutException;
import com.ro.lib.visit.booking.query.BookingQuery;
import com.ro.lib.visit.booking.query.BookingRequest;
import com.ro.lib.visit.domain.ReservationQueryResult;
import com.ro.lib.visit.entity.VisitEntity;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.locks.LockSupport;

import org.joda.time.LocalDateTime;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionTemplate;

public class MobileApiHelperTest extends ContextTestBase {

	/**
	 * Computed once at class load: three days ahead at 20:00 exactly, so it stays in the future
	 * through a run and matches the inserted rows to the second.
	 */
	private static final LocalDateTime EIGHT_PM = new LocalDateTime().plusDays(3).withTime(20, 0, 0, 0);
	/**
	 * The same time as a quoted SQL timestamp literal. In a Joda pattern, '' prints a single
	 * quote.
	 */
	private static final String AT = EIGHT_PM.toString("''yyyy-MM-dd HH:mm:ss''");

	@Autowired
	private MobileApiHelper mobileApiHelper;

	@Autowired
	private PlatformTransactionManager transactionManager;

	@Before
	public void insertVenuesAndVisits() {
		sql("INSERT INTO outlet VALUES (1, 1, 'Main', 10), (2, 2, 'Other', 4)",
				"INSERT INTO visit (id, venue_id, client_id, person_id, visit_time, covers, status) VALUES"
						+ " (9001, 1, 1, 700, " + AT + ", 6, 'BOOKED'),"
						+ " (9002, 1, 1, 700, " + AT + ", 3, 'CANCELLED'),"
						+ " (9003, 2, 2, 800, TIMESTAMPADD(DAY, 1, " + AT + "), 2, 'BOOKED'),"
						+ " (9004, 1, 1, 800, TIMESTAMPADD(DAY, -30, NOW()), 2, 'HONORED'),"
						+ " (9005, 2, 2, 800, TIMESTAMPADD(DAY, -10, NOW()), 2, 'NO_SHOW'),"
						+ " (9006, 1, 1, 800, TIMESTAMPADD(DAY, -20, NOW()), 2, 'CANCELLED')");
	}

	@Test
	public void availabilityCountsCoversNotCancelled() {
		assertEquals(10, mobileApiHelper.getOutletEntity(1).getCapacity());
		// 10 capacity minus 6 booked leaves 4 free; the 3 cancelled covers don't count, so 4
		// covers fit.
		assertEquals(new ReservationQueryResult(true, 4), mobileApiHelper.availability(new BookingQuery(1, EIGHT_PM, 4)));
		// 5 covers exceed the 4 free, so the answer is unavailable with 4 free. This goes through
		// the overload that takes an already loaded outlet.
		assertEquals(new ReservationQueryResult(false, 4),
				mobileApiHelper.availability(new BookingQuery(1, EIGHT_PM, 5), mobileApiHelper.getOutletEntity(1)));
		// An hour later the 20:00 visits no longer count, so all 10 covers are free.
		assertEquals(new ReservationQueryResult(true, 10),
				mobileApiHelper.availability(new BookingQuery(1, EIGHT_PM.plusHours(1), 10)));
	}

	@Test
	public void reserveStoresABookingWhileCoversFit() {
		// Takes the last 4 free covers at 20:00.
		VisitEntity visit = mobileApiHelper.reserve(new BookingRequest(new BookingQuery(1, EIGHT_PM, 4), 800));
		VisitEntity stored = mobileApiHelper.getVisit(visit.getId(), 800);
		assertEquals(VisitEntity.Status.BOOKED, stored.getStatus());
		assertEquals(1, stored.getClientId());
		assertEquals(EIGHT_PM, stored.getVisitTime());
		// With 0 free covers, even one more cover is refused below.
		assertEquals(0, mobileApiHelper.availability(new BookingQuery(1, EIGHT_PM, 1)).getFreeCovers());
		try {
			mobileApiHelper.reserve(new BookingRequest(new BookingQuery(1, EIGHT_PM, 1), 800));
			fail();
		} catch (ReserveOutException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Cannot reserve 1 covers at venue 1"));
		}
		// Person 800's upcoming visits: the new booking, then 9003 a day later. Past visits are
		// left out.
		assertEquals("[" + visit.getId() + ", 9003]", ids(mobileApiHelper.getUserVisits(800)));
	}

	/** Two people reserve the last four covers at once: the second waits for the first and is refused. */
	@Test
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public void concurrentReservationsDoNotOverbook() throws Exception {
		// A second thread, so the competing reserve runs in its own transaction while the first
		// still holds the outlet lock.
		ExecutorService other = Executors.newSingleThreadExecutor();
		try {
			final BookingRequest fourCovers = new BookingRequest(new BookingQuery(1, EIGHT_PM, 4), 800);
			// The first booking runs in this transaction and stays uncommitted while the second is
			// submitted and this thread sleeps. The second reserve therefore blocks on the outlet
			// row lock instead of seeing a finished booking.
			Future<VisitEntity> second = new TransactionTemplate(transactionManager).execute(status -> {
				mobileApiHelper.reserve(fourCovers);
				Future<VisitEntity> reserving = other.submit(() -> mobileApiHelper.reserve(fourCovers));
				LockSupport.parkNanos(300_000_000L); // the first booking is not committed yet
				return reserving;
			});
			try {
				// Completes only after the first booking commits; the second then finds 0 free
				// covers and fails with ReserveOutException.
				second.get();
				fail();
			} catch (ExecutionException e) {
				assertTrue(e.getCause() instanceof ReserveOutException);
			}
		} finally {
			other.shutdown();
			// Without the base class's rollback, the fixture rows and the new booking were
			// committed, so they are deleted by hand.
			sql("DELETE FROM visit", "DELETE FROM outlet");
		}
	}

	@Test
	public void cancelChecksOwnerAndFreesTheCovers() {
		try {
			// A missing id and a visit owned by someone else are told apart by their messages.
			mobileApiHelper.cancel(9999, 700);
			fail();
		} catch (ReserveOutException e) {
			assertEquals("Cannot cancel reservation, reservation with id 9999 does not exist", e.getMessage());
		}
		try {
			mobileApiHelper.cancel(9001, 800);
			fail();
		} catch (ReserveOutException e) {
			assertEquals("cannot cancel reservation, reservation 9001 is not owned by 800", e.getMessage());
		}
		assertEquals(VisitEntity.Status.CANCELLED, mobileApiHelper.cancel(9001, 700).getStatus());
		// Once 9001 is cancelled, both visits at that slot are cancelled, so all 10 covers are
		// free.
		assertEquals(10, mobileApiHelper.availability(new BookingQuery(1, EIGHT_PM, 1)).getFreeCovers());
		assertTrue(mobileApiHelper.getUserVisits(700).isEmpty());
	}

	@Test
	public void upcomingAndHistoryVisits() {
		// A second argument limits the list to that client: 800's only upcoming visit, 9003, is at
		// client 2, so client 1 gives nothing.
		assertEquals("[9001]", ids(mobileApiHelper.getUserVisits(700)));
		assertEquals("[9003]", ids(mobileApiHelper.getUserVisits(800, 2)));
		assertTrue(mobileApiHelper.getUserVisits(800, 1).isEmpty());

		// History is newest first (10, 20, then 30 days ago), and the cancelled 9006 is included.
		assertEquals("[9005, 9006, 9004]", ids(mobileApiHelper.getUserHistoryVisits(800, new PageRequest(0, 10))));
		// Page 1 of size 1 is the second-newest visit.
		assertEquals("[9006]", ids(mobileApiHelper.getUserHistoryVisits(800, new PageRequest(1, 1))));
		// Client 1 only, which drops 9005 at client 2.
		assertEquals("[9006, 9004]", ids(mobileApiHelper.getUserHistoryVisits(800, 1, new PageRequest(0, 10))));
	}

	@Test
	public void visitOfAnotherPersonIsRefused() {
		assertEquals(700, mobileApiHelper.getVisit(9001).getPersonId());
		try {
			mobileApiHelper.getVisit(9999, 700);
			fail();
		} catch (ReserveOutException e) {
			assertEquals("Reservation with id 9999 does not exist", e.getMessage());
		}
		try {
			// A visit owned by someone else is refused with the same message that cancel gives.
			mobileApiHelper.getVisit(9001, 800);
			fail();
		} catch (ReserveOutException e) {
			assertEquals("cannot cancel reservation, reservation 9001 is not owned by 800", e.getMessage());
		}
	}
}
