/*
 * Integration tests for TerminalService: each test inserts rows with raw SQL through sql(...) and
 * then checks the counts, id lists and loaded entities the service returns. The @Before method
 * adds outlets 1 'Main' and 2 'Other', so rows tied to 2 can be checked as excluded when a test
 * asks about 1. Several lookups take an argument of 7 plus the START–END period, and the fixtures
 * put rows on both sides of those bounds and on the bounds themselves.
 */
package com.ro.lib.api.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ro.lib.api.ContextTestBase;
import com.ro.lib.common.entity.client.ClientEntity;
import com.ro.lib.guest.entity.GuestEntity;
import com.ro.lib.outlet.entity.OutletEntity;
import com.ro.lib.visit.entity.VisitEntity;

import java.math.BigInteger;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;

public class TerminalServiceTest extends ContextTestBase {

	/**
	 * START and END bound the change period; the expectations in the first test show that a row
	 * stamped exactly at START is left out while one stamped at END is kept.
	 */
	private static final LocalDateTime START = new LocalDateTime(2026, 4, 1, 0, 0);
	private static final LocalDateTime END = new LocalDateTime(2026, 4, 1, 12, 0);

	@Autowired
	private TerminalService terminalService;

	/**
	 * Runs before each test, so outlet 1 exists for getOutlet and outlet 2 supplies rows that must
	 * not leak into results for 1.
	 */
	@Before
	public void insertVenues() {
		sql("INSERT INTO outlet VALUES (1, 1, 'Main', 20), (2, 2, 'Other', 10)");
	}

	@Test
	public void venueVisitsFromDatePagedAndChangedInPeriod() {
		// Venue 1 has visits 101 and 102 on or after May 1 and visits 103 and 104 in March, while
		// 105 belongs to venue 2. The April 1 stamps put 104 at START and 103 at END, and the last
		// values (NULL, 7, 8) vary per row.
		sql("INSERT INTO visit VALUES (101, 1, 1, 500, '2026-05-01 19:00:00', 2, 'BOOKED', NULL, '2026-04-01 10:00:00', NULL),"
				+ " (102, 1, 1, 500, '2026-05-01 20:00:00', 2, 'BOOKED', NULL, '2026-04-01 11:00:00', 7),"
				+ " (103, 1, 1, 500, '2026-03-01 19:00:00', 2, 'HONORED', NULL, '2026-04-01 12:00:00', 8),"
				+ " (104, 1, 1, 500, '2026-03-02 19:00:00', 2, 'HONORED', NULL, '2026-04-01 00:00:00', NULL),"
				+ " (105, 2, 2, 500, '2026-05-02 19:00:00', 2, 'BOOKED', NULL, '2026-04-01 10:00:00', NULL)");
		LocalDateTime from = new LocalDateTime(2026, 5, 1, 0, 0);
		// Only 101 and 102 are at venue 1 from May 1 onward; the March visits and venue 2's 105
		// are excluded.
		assertEquals(2, terminalService.getVenueVisitCount(1, from));
		// The page total still counts both matches, while the requested page holds only 102.
		Page<VisitEntity> page = terminalService.getVenueVisitEntities(1, 1, 1, from);
		assertEquals(2, page.getTotalElements());
		assertEquals(102, page.getContent().get(0).getId().longValue());

		// Among the visits changed in the period, 102 drops out because its last value equals the
		// 7 passed in, and 104 drops out because it sits exactly at START. 103, stamped at END, is
		// kept and listed before 101.
		assertEquals("[103, 101]", ids(terminalService.getVenueVisitEntities(1, 7, START, END)));
	}

	@Test
	public void clientGuestsChangedInPeriodByAnotherSource() {
		// Only guest 10 of client 1 is stamped in the period without 7: guest 11 carries 7, guest
		// 12 is from March, and guest 13 belongs to client 2. Person 100 links through contact
		// 1000 to an address, and guest 10 links to a comment, so the nested graph can be checked.
		sql("INSERT INTO contact VALUES (1000)",
				"INSERT INTO person (id, name, contact_id) VALUES (100, 'Ann Lee', 1000), (101, 'Bob Ray', NULL)",
				"INSERT INTO address (id, contact_id, country_id, city_id) VALUES (1, 1000, 972, 3)",
				"INSERT INTO guest (id, client_id, person_id, update_timestamp, update_source) VALUES"
						+ " (10, 1, 100, '2026-04-01 06:00:00', NULL), (11, 1, 101, '2026-04-01 06:00:00', 7),"
						+ " (12, 1, 101, '2026-03-01 06:00:00', 8), (13, 2, 100, '2026-04-01 06:00:00', NULL)",
				"INSERT INTO guest_comment VALUES (1, 10, 'VIP', 'Window seat', TRUE, 300,"
						+ " '2026-01-02 10:00:00', '2026-01-02 10:00:00', '2026-01-03 11:00:00')");
		// Counts guests 10, 11 and 12, whatever their stamps.
		assertEquals(3, terminalService.getClientGuestCount(1));
		List<GuestEntity> guests = terminalService.getClientGuestEntities(1, 7, START, END);
		assertEquals(1, guests.size());
		GuestEntity ann = guests.get(0);
		assertEquals("Ann Lee", ann.getPerson().getName());
		assertEquals(972, ann.getPerson().getContact().getAddresses().get(0).getCountryId());
		assertEquals("Window seat", ann.getComments().get(0).getComment());
	}

	@Test
	public void companiesOutletCommentsAndLayouts() {
		// Companies and outlet comments each give 1 one April row and one February row, plus a row
		// for 2. Layouts 1 and 2 split their validity at March 31 and April 1, and layout 2 has no
		// end date.
		sql("INSERT INTO concierge_company VALUES (1, 1, 'Stay', '2026-04-01 06:00:00', 7),"
				+ " (2, 1, 'Tours', '2026-02-01 06:00:00', NULL), (3, 2, 'Else', '2026-04-01 06:00:00', NULL)",
				"INSERT INTO outlet_comment VALUES (1, 1, 'Terrace open', '2026-04-01 06:00:00', 7),"
						+ " (2, 1, 'New chef', '2026-02-01 06:00:00', NULL), (3, 2, 'Else', '2026-04-01 06:00:00', NULL)",
				"INSERT INTO layout VALUES (1, 1, 'Winter', '2026-01-01', '2026-03-31', '2026-04-01 06:00:00', NULL),"
						+ " (2, 1, 'Summer', '2026-04-01', NULL, '2026-04-01 06:00:00', 7),"
						+ " (3, 2, 'Else', '2026-01-01', NULL, '2026-04-01 06:00:00', NULL)");
		assertEquals(2, terminalService.getClientCompanyCount(1));
		assertEquals(2, terminalService.getClientCompaniesEntities(1).size());
		// Only company 1 is stamped inside the period; company 2's February stamp falls before
		// START.
		assertEquals("Stay", terminalService.getClientCompaniesEntities(1, 7, START, END).get(0).getName());
		assertEquals(1, terminalService.getClientCompaniesEntities(1, 7, START, END).size());

		OutletEntity outlet = terminalService.getOutlet(1);
		assertEquals("Main", outlet.getName());
		assertEquals(2, terminalService.getOutletCommentsCount(outlet));
		assertEquals(2, terminalService.getOutletCommentsEntities(outlet).size());
		assertEquals("[1]", ids(terminalService.getOutletCommentsEntities(outlet, 7, START, END)));

		assertEquals("[1, 2]", ids(terminalService.getVenueLayouts(1)));
		// March 31 is Winter's last day and comes before Summer starts, so the end date counts as
		// inclusive and only layout 1 matches.
		assertEquals("[1]", ids(terminalService.getVenueLayouts(1, new LocalDate(2026, 3, 31))));
		// Summer's NULL end date keeps it valid for any later day, while Winter's range has ended.
		assertEquals("[2]", ids(terminalService.getVenueLayouts(1, new LocalDate(2027, 1, 1))));
		// Both layouts are stamped at 06:00, so it is the value 7 on layout 2 that removes it.
		assertEquals("[1]", ids(terminalService.getVenueLayouts(1, 7, START, END)));
	}

	@Test
	public void hostsPropertiesCountriesAndClientVenues() {
		sql("INSERT INTO host VALUES (1, 1, 'Dana'), (2, 1, 'Eli'), (3, 2, 'Else')",
				"INSERT INTO property VALUES (1, 1, 'wifi', 'ro-guest', 'INTERNAL'), (2, 1, 'menu', 'x', 'PUBLIC'),"
						+ " (3, 2, 'wifi', 'else', 'INTERNAL')",
				"INSERT INTO country VALUES (1, 'Israel'), (2, 'France')",
				"INSERT INTO client VALUES (1, 'Group'), (2, 'Else')",
				"INSERT INTO restaurant VALUES (1, 1, 'Main', 'Mall'), (2, 1, 'Bar', 'Mall'), (3, 1, 'Top', 'Hotel'),"
						+ " (4, 2, 'Else', 'Mall')");
		assertEquals("[1, 2]", ids(terminalService.getOutletHosts(1)));
		assertEquals("Eli", terminalService.getOutletHost(2).getName());
		// Outlet 1 has property 1 marked 'INTERNAL' and property 2 marked 'PUBLIC'; only property
		// 1 is expected.
		assertEquals("[1]", ids(terminalService.getOutletProperties(1)));
		assertEquals(2, terminalService.getCountries().size());
		// Only the id is set. 'Mall' then selects restaurants 1 and 2, leaving out 3 at 'Hotel'
		// and 4 of client 2.
		ClientEntity client = new ClientEntity();
		client.setId(1L);
		assertEquals("[1, 2]", ids(terminalService.getVenueIdsForClient(client, "Mall")));
	}

	@Test
	public void guestStatisticsPreferencesAndHistoryAtClient() {
		// Visit times are relative to NOW(), so the 10, 20, 60 and 180-day offsets hold whatever
		// day the test runs. The future BOOKED visit and the client 2 visit one day back check
		// exclusion.
		sql("INSERT INTO visit (venue_id, client_id, person_id, visit_time, covers, status, total_spend) VALUES"
				+ " (1, 1, 600, TIMESTAMPADD(DAY, -10, NOW()), 2, 'HONORED', 50),"
				+ " (1, 1, 600, TIMESTAMPADD(DAY, -20, NOW()), 2, 'CANCELLED', NULL),"
				+ " (1, 1, 600, TIMESTAMPADD(DAY, -60, NOW()), 2, 'NO_SHOW', NULL),"
				+ " (1, 1, 600, TIMESTAMPADD(DAY, -180, NOW()), 2, 'HONORED', 30),"
				+ " (1, 1, 600, TIMESTAMPADD(DAY, 5, NOW()), 2, 'BOOKED', NULL),"
				+ " (2, 2, 600, TIMESTAMPADD(DAY, -1, NOW()), 2, 'HONORED', 99)",
				"INSERT INTO guest_preference VALUES (1, 1, 600, 'window'), (2, 1, 600, 'quiet'), (3, 2, 600, 'bar')");
		// Compared as a date string, so the time of day of NOW() does not matter.
		String tenDaysAgo = new LocalDate().minusDays(10).toString();

		Map<String, Object> stats = terminalService.getGuestClientVisitsStatistics(1, 600);
		assertEquals(tenDaysAgo, new LocalDate(stats.get("latestVisit")).toString());
		// The year count covers all four past visits of every status, the quarter drops the
		// 180-day visit, and the month keeps the 10-day and 20-day visits. The counts come back as
		// BigInteger.
		assertEquals(BigInteger.valueOf(4), stats.get("lastYearVisits"));
		assertEquals(BigInteger.valueOf(3), stats.get("lastQuarterVisits"));
		assertEquals(BigInteger.valueOf(2), stats.get("lastMonthVisits"));
		// A guest with no visits gets an empty map, not zero entries.
		assertTrue(terminalService.getGuestClientVisitsStatistics(1, 601).isEmpty());

		assertEquals("[1, 2]", ids(terminalService.getGuestPreferences(1, 600)));

		Map<String, Object> history = terminalService.getClientGuestVisitsHistory(1, 600);
		// History counts one visit of each status, because the HONORED visit 180 days back falls
		// outside its range. Spend is therefore only the 50 from the 10-day visit.
		assertEquals(BigInteger.ONE, history.get("honoredVisits"));
		assertEquals(BigInteger.ONE, history.get("cancelledVisits"));
		assertEquals(BigInteger.ONE, history.get("noShowVisits"));
		assertEquals(50f, history.get("totalSpendVisits"));
		assertEquals(tenDaysAgo, history.get("lastVisitDate"));
		assertEquals(50f, history.get("lastVisitTotalSpend"));

		// With no visits, counts fall back to zero and spend to 0f, but no lastVisitDate key is
		// added.
		Map<String, Object> none = terminalService.getClientGuestVisitsHistory(1, 601);
		assertEquals(BigInteger.ZERO, none.get("honoredVisits"));
		assertEquals(0f, none.get("totalSpendVisits"));
		assertTrue(!none.containsKey("lastVisitDate"));
	}
}
