/*
 * Checks TerminalDao's sync log and offline records, and TerminalService's sync and server time,
 * against the test database. The last sync of a venue is chosen by its sync time, not by insertion
 * order. An offline record becomes over the threshold once its time is pushed four hours back, but
 * not while it is fresh.
 */
package com.ro.lib.api.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ro.lib.api.ContextTestBase;
import com.ro.lib.api.helper.TerminalService;

import java.util.List;

import org.joda.time.LocalDateTime;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class TerminalSyncTest extends ContextTestBase {

	@Autowired
	private TerminalDao terminalDao;

	@Autowired
	private TerminalService terminalService;

	@Test
	public void loggedSyncIsTheVenuesLastSync() {
		// A venue with no sync rows gives null rather than an exception.
		assertNull(terminalDao.getLastSyncRecord(1));
		terminalService.logSyncTime(1);
		TerminalSyncLogRecord last = terminalDao.getLastSyncRecord(1);
		long ago = System.currentTimeMillis() - last.getSyncDateTime().toDate().getTime();
		// logSyncTime stamps the current time. The check allows it up to a second ahead of this
		// clock and a minute behind.
		assertTrue(ago >= -1000 && ago < 60000);
	}

	@Test
	public void lastSyncOfEachVenueComesFromItsLatestSync() {
		LocalDateTime t = new LocalDateTime(2026, 3, 1, 10, 0);
		terminalDao.insertCompleteSyncLog(1L, t, "1.0", "ipad", "b1");
		terminalDao.insertCompleteSyncLog(1L, t.plusHours(2), "1.1", "android", "b2");
		// Inserted after the later t+2h row, so picking the last inserted row would give t+1h and
		// fail.
		terminalDao.insertCompleteSyncLog(1L, t.plusHours(1), "1.0", "ipad", "b1");
		terminalDao.insertCompleteSyncLog(2L, t, "2.0", "web", "b9");

		TerminalSyncLogRecord last = terminalDao.getLastSyncRecord(1);
		assertEquals(t.plusHours(2), last.getSyncDateTime());
		assertEquals("android", last.getSource());

		List<TerminalSyncLogRecord> venues = terminalDao.getVenuesLastSyncRecord();
		assertEquals(2, venues.size());
		// One record per venue, expected in venue order. insertCompleteSyncLog takes version
		// before source, but the record constructor takes source before version.
		assertEquals(new TerminalSyncLogRecord(1, t.plusHours(2), "android", "1.1", "b2"), venues.get(0));
		assertEquals(new TerminalSyncLogRecord(2, t, "web", "2.0", "b9"), venues.get(1));
	}

	@Test
	public void offlineRecordAndThreshold() {
		assertNull(terminalDao.getTerminalOfflineRecord(5));
		// Without a record the venue is not over the threshold.
		assertFalse(terminalDao.exceededOfflineThreshold(5));

		terminalDao.insertTerminalOfflineRecord(5);
		assertEquals(5, terminalDao.getTerminalOfflineRecord(5).getVenueId());
		// A record inserted just now is not yet over the threshold.
		assertFalse(terminalDao.exceededOfflineThreshold(5));

		sql("UPDATE terminal_offline SET offline_datetime = TIMESTAMPADD(HOUR, -4, NOW()) WHERE venue_id = 5");
		assertTrue(terminalDao.exceededOfflineThreshold(5));
		terminalDao.insertTerminalOfflineRecord(6);
		List<TerminalOfflineRecord> offline = terminalDao.getOfflineTerminalRecords();
		assertEquals(2, offline.size());
		// Venue 6 is listed after venue 5.
		assertEquals(6, offline.get(1).getVenueId());

		terminalDao.deleteTerminalOfflineRecord(5);
		assertNull(terminalDao.getTerminalOfflineRecord(5));
		assertEquals(1, terminalDao.getOfflineTerminalRecords().size());
	}

	@Test
	public void serverTimeIsTheDatabasesTime() {
		// The database's time is expected within a minute of the JVM clock.
		long diff = System.currentTimeMillis() - terminalService.getServerTime();
		assertTrue(Math.abs(diff) < 60000);
	}
}
