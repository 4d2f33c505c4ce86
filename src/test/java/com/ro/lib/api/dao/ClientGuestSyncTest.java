/*
 * Checks TerminalService.getClientGuestsEntities. It returns a page of one client's guests, each
 * with its person, the person's contact (addresses, emails, phones) and the guest's comments. The
 * fixture seeds three people, each with a contact. Client 1 gets two guests and client 2 gets one,
 * and only the first person has contact details and comments. The assertions compare toString
 * output, so field order and formatting must match the entity classes exactly.
 */
package com.ro.lib.api.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ro.lib.api.ContextTestBase;
import com.ro.lib.api.helper.TerminalService;
import com.ro.lib.common.entity.contact.ContactEntity;
import com.ro.lib.guest.entity.GuestCommentEntity;
import com.ro.lib.guest.entity.GuestEntity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class ClientGuestSyncTest extends ContextTestBase {

	@Autowired
	private TerminalService terminalService;

	@Before
	public void insertGuests() {
		// Most inserts are positional, so each VALUES list must follow the column order of the
		// test schema. The guest insert names its columns and leaves attribute2 to attribute7 and
		// update_source to defaults, which read back as false and null.
		sql("INSERT INTO contact VALUES (1000), (1001), (1002)",
				"INSERT INTO person VALUES (100, 'Ann Lee', 'Acme', 7, '1980-05-04', 'FEMALE', 'MARRIED', 'EMPLOYED', 1000),"
						+ " (101, 'Bob Ray', NULL, 0, NULL, NULL, NULL, NULL, 1001),"
						+ " (102, 'Cy Other', NULL, 0, NULL, 'MALE', NULL, NULL, 1002)",
				"INSERT INTO address VALUES (1, 1000, 972, 3, NULL, 'Main St', 12, '4B', TRUE, TRUE),"
						+ " (2, 1000, 972, 5, 11, NULL, NULL, NULL, FALSE, FALSE)",
				"INSERT INTO email VALUES (1, 1000, 'ann@x.com', TRUE, FALSE), (2, 1000, 'ann@y.com', FALSE, TRUE)",
				"INSERT INTO phone VALUES (1, 1000, 972, 5551234, 12, TRUE, TRUE), (2, 1000, 1, 5559876, NULL, FALSE, FALSE)",
				"INSERT INTO guest (id, client_id, person_id, guest_since, attribute1, attribute8, create_timestamp,"
						+ " update_timestamp, loyalty_membership_id, duplicate) VALUES"
						+ " (10, 1, 100, '2025-01-02', TRUE, TRUE, '2025-01-02 09:00:00', '2026-02-03 10:30:00', 'L-10', FALSE),"
						+ " (11, 1, 101, NULL, FALSE, FALSE, '2025-02-02 09:00:00', '2025-02-02 09:00:00', NULL, TRUE),"
						+ " (12, 2, 102, NULL, FALSE, FALSE, '2025-02-02 09:00:00', '2025-02-02 09:00:00', NULL, FALSE)",
				"INSERT INTO guest_comment VALUES"
						+ " (1, 10, 'VIP', 'Window seat', TRUE, 300, '2026-01-02 10:00:00', '2026-01-02 10:00:00', '2026-01-03 11:00:00'),"
						+ " (2, 10, NULL, 'No nuts', FALSE, 301, '2026-01-04 08:05:00', '2026-01-04 08:05:00', '2026-01-04 08:05:00')");
	}

	@Test
	public void pageOfGuestsWithPersonContactAndComments() {
		// Client 1, page 0 of size 10. Guest 12 belongs to client 2, so only guests 10 and 11
		// return, Ann first.
		List<GuestEntity> guests = terminalService.getClientGuestsEntities(1, 0, 10);
		assertEquals(2, guests.size());

		GuestEntity ann = guests.get(0);
		// Compared only up to the person field, since person, contact and comments are checked one
		// by one below.
		assertEquals("GuestEntity(id=null, clientId=1, personId=100, guestSince=2025-01-02, attribute1=true,"
				+ " attribute2=false, attribute3=false, attribute4=false, attribute5=false, attribute6=false,"
				+ " attribute7=false, attribute8=true, createTimestamp=2025-01-02T09:00:00.000,"
				+ " updateTimestamp=2026-02-03T10:30:00.000, updateSource=null, loyaltyMembershipId=L-10, duplicate=false,",
				ann.toString().substring(0, ann.toString().indexOf(" person=")));
		// Cut just after "contact=" so the contact's own text is checked separately.
		assertEquals("PersonEntity(id=100, name=Ann Lee, company=Acme, cityId=7, dateOfBirth=1980-05-04, gender=FEMALE,"
				+ " maritalStatus=MARRIED, occupation=EMPLOYED, contact=",
				ann.getPerson().toString().substring(0, ann.getPerson().toString().indexOf("contact=") + 8));

		ContactEntity contact = ann.getPerson().getContact();
		assertEquals(1000, contact.getId().longValue());
		// The second address's NULL street_name is expected back as an empty string, while its
		// NULL building number and unit stay null.
		assertEquals("[AddressEntity(id=1, countryId=972, cityId=3, neighborhoodId=null, streetName=Main St, buildingNumber=12,"
				+ " unit=4B, defaultAddress=true, confirmed=true), AddressEntity(id=2, countryId=972, cityId=5,"
				+ " neighborhoodId=11, streetName=, buildingNumber=null, unit=null, defaultAddress=false, confirmed=false)]",
				contact.getAddresses().toString());
		assertEquals("[EmailEntity(id=1, emailAddress=ann@x.com, defaultEmail=true, confirmed=false),"
				+ " EmailEntity(id=2, emailAddress=ann@y.com, defaultEmail=false, confirmed=true)]",
				contact.getEmails().toString());
		assertEquals("[PhoneEntity(id=1, countryId=972, number=5551234, extension=12, defaultNumber=true, confirmed=true),"
				+ " PhoneEntity(id=2, countryId=1, number=5559876, extension=null, defaultNumber=false, confirmed=false)]",
				contact.getPhones().toString());
		// The phone's contact is the same object as the person's contact.
		assertSame(contact, contact.getPhones().get(0).getContact());

		List<GuestCommentEntity> comments = ann.getComments();
		// The second comment's NULL code also comes back as an empty string.
		assertEquals("[GuestCommentEntity(id=1, code=VIP, comment=Window seat, privateComment=true, principalId=300,"
				+ " timestamp=2026-01-02T10:00:00.000, createTimestamp=2026-01-02T10:00:00.000,"
				+ " updateTimestamp=2026-01-03T11:00:00.000), GuestCommentEntity(id=2, code=, comment=No nuts,"
				+ " privateComment=false, principalId=301, timestamp=2026-01-04T08:05:00.000,"
				+ " createTimestamp=2026-01-04T08:05:00.000, updateTimestamp=2026-01-04T08:05:00.000)]",
				comments.toString());
		// Each comment refers back to the same guest instance that holds it.
		assertSame(ann, comments.get(1).getGuest());

		GuestEntity bob = guests.get(1);
		assertEquals(101, bob.getPersonId());
		// A guest flagged duplicate is still returned in the page.
		assertTrue(bob.isDuplicate());
		// Bob has a contact row but no addresses, and his address list is null, while his empty
		// comment list is an empty list.
		assertNull(bob.getPerson().getContact().getAddresses());
		assertTrue(bob.getComments().isEmpty());
	}

	@Test
	public void laterPageStartsAtPageTimesSize() {
		// Page 1 of size 1 skips one guest, so the offset is page times size. Page 1 of size 2
		// starts at offset 2, past both guests, and is empty.
		List<GuestEntity> guests = terminalService.getClientGuestsEntities(1, 1, 1);
		assertEquals(1, guests.size());
		assertEquals("Bob Ray", guests.get(0).getPerson().getName());
		assertTrue(terminalService.getClientGuestsEntities(1, 1, 2).isEmpty());
	}
}
