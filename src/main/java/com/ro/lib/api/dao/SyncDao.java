/*
 * Loads one page of a client's guests, each with its person, contact details and comments.
 * getClientGuests maps guest rows through ClientGuestRowMapper, which hands the same row to
 * ContactRowMapper for addresses, e-mails and phones. A second query with the same client, offset
 * and limit fills a map from person id to comments through GuestCommentMapper, and the two results
 * are joined by person id. Multi-valued columns hold positional lists joined by TEXT_SEPARATOR,
 * and errors are printed and swallowed rather than thrown.
 */
package com.ro.lib.api.dao;

import com.ro.lib.common.domain.person.Gender;
import com.ro.lib.common.domain.person.MaritalStatus;
import com.ro.lib.common.domain.person.Occupation;
import com.ro.lib.common.entity.contact.AddressEntity;
import com.ro.lib.common.entity.contact.ContactEntity;
import com.ro.lib.common.entity.contact.EmailEntity;
import com.ro.lib.common.entity.contact.PhoneEntity;
import com.ro.lib.common.entity.person.PersonEntity;
import com.ro.lib.data.dao.AbstractDao;
import com.ro.lib.guest.entity.GuestCommentEntity;
import com.ro.lib.guest.entity.GuestEntity;
import com.ro.lib.util.MapUtils;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * The DAO implementation for guest data.
 *
 */
@Repository
public class SyncDao extends AbstractDao {
	/**
	 * Joins the values packed into one column; the parsers split on it and match tokens by
	 * position, so every column of a group must list its values in the same order as that group's
	 * id column.
	 */
	private static final String TEXT_SEPARATOR = "#~";

	/**
	 * Returns the client's guests with comments attached, or null when Spring's
	 * DataAccessException or an IOException is caught; offset and limit are passed unchanged to
	 * both queries.
	 */
	public List<GuestEntity> getClientGuests(long clientId, int offset, int limit) {
		try {
			Map<String, Object> paramMap = MapUtils.asMap("clientId", clientId, "offset", offset, "limit", limit);
			List<GuestEntity> list = namedTemplate.query(getQuery(), paramMap, new ClientGuestRowMapper());
			Map<Long, List<GuestCommentEntity>> guestComments = new HashMap<Long, List<GuestCommentEntity>>();
			// Runs after the guest query so the comment map is filled before the join; errors
			// inside it are swallowed there, so the map can come back empty or partial.
			getClientGuestComments(clientId, offset, limit, guestComments);
			for (GuestEntity guestEntity : list) {
				// Looks up by person id, the key GuestCommentMapper stores under, and each comment
				// gets a back-reference to its guest before the list is attached.
				List<GuestCommentEntity> guestsCommentEntities = guestComments.get(guestEntity.getPersonId());
				for (GuestCommentEntity guestCommentEntity : guestsCommentEntities) {
					guestCommentEntity.setGuest(guestEntity);
				}
				guestEntity.setComments(guestsCommentEntities);
			}
			return list;
		} catch (DataAccessException e) {

			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only after a caught exception, so a null result means the load failed rather
		// than that the page was empty.
		return null;
	}

	/**
	 * Fills the caller's map in place instead of returning a list, because GuestCommentMapper
	 * writes each row into it; caught exceptions are printed, leaving the map as far as it got.
	 */
	private void getClientGuestComments(long clientId, int offset, int limit,
			final Map<Long, List<GuestCommentEntity>> guestComments) {
		Map<String, Object> paramMap = MapUtils.asMap("clientId", clientId, "offset", offset, "limit", limit);
		try {
			namedTemplate.query(getQuery(), paramMap, new GuestCommentMapper(guestComments));
		} catch (DataAccessException e) {

			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps one guest row, creating a new PersonEntity and, through a new ContactRowMapper over the
	 * same row, its ContactEntity; person_id sets both the guest's person id and the person's id.
	 */
	class ClientGuestRowMapper implements RowMapper<GuestEntity> {

		@Override
		public GuestEntity mapRow(ResultSet rs, int rowNum) throws SQLException {

			GuestEntity guestEntity = new GuestEntity();

			guestEntity.setClientId(rs.getLong("client_id"));
			guestEntity.setGuestSince(rs.getTimestamp("guest_since") == null ? null
					: new LocalDate(rs.getTimestamp("guest_since")));
			guestEntity.setAttribute1(rs.getBoolean("attr1"));
			guestEntity.setAttribute2(rs.getBoolean("attr2"));
			guestEntity.setAttribute3(rs.getBoolean("attr3"));
			guestEntity.setAttribute4(rs.getBoolean("attr4"));
			guestEntity.setAttribute5(rs.getBoolean("attr5"));
			guestEntity.setAttribute6(rs.getBoolean("attr6"));
			guestEntity.setAttribute7(rs.getBoolean("attr7"));
			guestEntity.setAttribute8(rs.getBoolean("attr8"));
			guestEntity.setCreateTimestamp(new LocalDateTime(rs.getTimestamp("create_timestamp")));
			guestEntity.setUpdateTimestamp(new LocalDateTime(rs.getTimestamp("update_timestamp")));
			guestEntity.setLoyaltyMembershipId(rs.getString("loyalty_membership_id"));
			guestEntity.setPersonId(rs.getLong("person_id"));
			guestEntity.setDuplicate(rs.getBoolean("duplicated"));
			PersonEntity personEntity = new PersonEntity();
			guestEntity.setPerson(personEntity);
			personEntity.setCityId(rs.getInt("city"));
			personEntity.setCompany(rs.getString("company"));
			if (rs.getTimestamp("date_of_birth") != null)
				personEntity.setDateOfBirth(new LocalDate(rs.getTimestamp("date_of_birth")));
			// Gender is matched ignoring case, so "male" or "MALE" gives MALE and "Female" gives
			// FEMALE, while null or any other text falls back to NA.
			String s = rs.getString("gender");
			if (s != null && s.equalsIgnoreCase("MALE"))
				personEntity.setGender(Gender.MALE);
			else if (s != null && s.equalsIgnoreCase("FEMALE"))
				personEntity.setGender(Gender.FEMALE);
			else
				personEntity.setGender(Gender.NA);
			personEntity.setId(rs.getLong("person_id"));
			// Enum.valueOf needs the exact constant name, so any other value throws
			// IllegalArgumentException out of mapRow; null leaves the field unset, and occupation
			// works the same way.
			if (rs.getString("marital_status") != null)
				personEntity.setMaritalStatus(MaritalStatus.valueOf(rs.getString("marital_status")));
			personEntity.setName(rs.getString("name"));
			if (rs.getString("occupation") != null)
				personEntity.setOccupation(Occupation.valueOf(rs.getString("occupation")));

			ContactRowMapper contactRowMapper = new ContactRowMapper();
			ContactEntity contactEntity = contactRowMapper.mapRow(rs, rowNum);
			personEntity.setContact(contactEntity);
			return guestEntity;
		}
	}

	/**
	 * Rebuilds a contact's address, e-mail and phone lists from packed columns of one row; each
	 * group's id column decides how many entities exist, and its other columns are read by
	 * position against that list.
	 */
	class ContactRowMapper implements RowMapper<ContactEntity> {
		private static final String DB_CONTACT_ID = "contact_id";

		private static final String DB_ADDRESS_ID = "address_id";
		private static final String DB_ADDRESS_COUNTRY = "address_country";
		private static final String DB_ADDRESS_CITY = "address_city";
		private static final String DB_ADDRESS_NEIGHBORHOOD = "address_neighborhood";
		private static final String DB_ADDRESS_STREET = "address_street";
		private static final String DB_ADDRESS_BUILDING = "address_building";
		private static final String DB_ADDRESS_UNIT = "address_unit";
		private static final String DB_ADDRESS_DEFAULT = "address_default";
		private static final String DB_ADDRESS_CONFIRMED = "address_confirmed";

		private static final String DB_EMAIL_ID = "email_id";
		private static final String DB_EMAIL_ADDRESS = "email_address";
		private static final String DB_EMAIL_DEFAULT = "email_default";
		private static final String DB_EMAIL_CONFIRMED = "email_confirmed";

		private static final String DB_PHONE_ID = "phone_id";
		private static final String DB_PHONE_COUNTRY = "phone_country";
		private static final String DB_PHONE_NUMBER = "phone_number";
		private static final String DB_PHONE_EXTENSION = "phone_extension";
		private static final String DB_PHONE_DEFAULT = "phone_default";
		private static final String DB_PHONE_CONFIRMED = "phone_confirmed";

		@Override
		public ContactEntity mapRow(ResultSet dataRow, int rowNum) throws SQLException {
			ContactEntity contactEntity = new ContactEntity();
			contactEntity.setId(dataRow.getLong(DB_CONTACT_ID));

			// Groups are parsed in this order and any Throwable is printed and swallowed, so a bad
			// address token also skips e-mails and phones; each group's list is attached only at
			// the end of its method, so the contact keeps just the lists completed before the
			// failure.
			try {
				getAddresses(dataRow, contactEntity);
				getEmails(dataRow, contactEntity);

				getPhones(dataRow, contactEntity);
			} catch (Throwable t) {
				t.printStackTrace();
			}
			return contactEntity;
		}

		/**
		 * A blank or null phone_id leaves phones unset. Example: phone_id "5#~9" with
		 * phone_extension "12#~" gives phones 5 and 9, extension 12 on phone 5 and none on phone
		 * 9.
		 */
		private void getPhones(ResultSet dataRow, ContactEntity contactEntity) throws SQLException {

			if (StringUtils.isNotBlank(dataRow.getString(DB_PHONE_ID))) {

				List<PhoneEntity> phones = new ArrayList<>();
				// splitByWholeSeparator drops empty tokens here, while the value columns below
				// keep them, so an empty slot there still advances the position.
				for (String s : StringUtils.splitByWholeSeparator(dataRow.getString(DB_PHONE_ID), TEXT_SEPARATOR)) {
					PhoneEntity phone = new PhoneEntity();
					phone.setId(Long.valueOf(s));
					phone.setContact(contactEntity);
					phones.add(phone);
				}

				int index = 0;

				// COUNTRIES
				if (dataRow.getString(DB_PHONE_COUNTRY) != null) {
					for (String s : StringUtils.splitByWholeSeparatorPreserveAllTokens(
							StringUtils.defaultString(dataRow.getString(DB_PHONE_COUNTRY)), TEXT_SEPARATOR)) {
						phones.get(index++).setCountryId(Integer.valueOf(s));

					}
				}

				// NUMBERS
				index = 0;

				// Every number token must parse as a long; an empty or non-numeric one throws
				// NumberFormatException, ending phone parsing before the list is attached. A null
				// column becomes "", which splits into no tokens.
				for (String s : StringUtils.splitByWholeSeparatorPreserveAllTokens(
						StringUtils.defaultString(dataRow.getString(DB_PHONE_NUMBER)), TEXT_SEPARATOR)) {
					phones.get(index++).setNumber(Long.valueOf(s));

				}

				// Extensions
				index = 0;

				for (String s : StringUtils.splitByWholeSeparatorPreserveAllTokens(
						StringUtils.defaultString(dataRow.getString(DB_PHONE_EXTENSION)), TEXT_SEPARATOR)) {
					// Non-digit tokens, empty ones included, leave that phone's extension unset
					// but still advance the index so later extensions stay aligned.
					if (NumberUtils.isDigits(s))
						phones.get(index++).setExtension(Integer.parseInt(s));
					else
						index++;

				}

				// DEFAULT
				index = 0;

				// Only the token "1" means true; "0", empty or anything else gives false. A column
				// with more tokens than phone ids throws IndexOutOfBoundsException.
				for (String s : StringUtils.splitByWholeSeparatorPreserveAllTokens(
						StringUtils.defaultString(dataRow.getString(DB_PHONE_DEFAULT)), TEXT_SEPARATOR)) {
					phones.get(index++).setDefaultNumber("1".equals(s));

				}

				// Confirmed

				index = 0;

				for (String s : StringUtils.splitByWholeSeparatorPreserveAllTokens(
						StringUtils.defaultString(dataRow.getString(DB_PHONE_CONFIRMED)), TEXT_SEPARATOR)) {
					phones.get(index++).setConfirmed("1".equals(s));

				}

				contactEntity.setPhones(phones);
			}

		}

		private void getEmails(ResultSet dataRow, ContactEntity contactEntity) throws SQLException {

			if (StringUtils.isNotBlank(dataRow.getString(DB_EMAIL_ID))) {
				List<EmailEntity> emails = new ArrayList<>();
				for (String s : StringUtils.splitByWholeSeparator(dataRow.getString(DB_EMAIL_ID), TEXT_SEPARATOR)) {
					EmailEntity email = new EmailEntity();
					email.setId(Long.valueOf(s));
					email.setContact(contactEntity);
					emails.add(email);
				}

				int index = 0;
				// Unlike the flag columns, this split drops empty tokens, so the remaining
				// addresses are handed to e-mails in order without keeping empty slots.
				for (String s : StringUtils.splitByWholeSeparator(dataRow.getString(DB_EMAIL_ADDRESS), TEXT_SEPARATOR)) {
					emails.get(index++).setEmailAddress(s);

				}

				// DEFAULT
				index = 0;

				for (String s : StringUtils.splitByWholeSeparatorPreserveAllTokens(
						StringUtils.defaultString(dataRow.getString(DB_EMAIL_DEFAULT)), TEXT_SEPARATOR)) {
					emails.get(index++).setDefaultEmail("1".equals(s));

				}

				// Confirmed

				index = 0;

				for (String s : StringUtils.splitByWholeSeparatorPreserveAllTokens(
						StringUtils.defaultString(dataRow.getString(DB_EMAIL_CONFIRMED)), TEXT_SEPARATOR)) {
					emails.get(index++).setConfirmed("1".equals(s));

				}

				contactEntity.setEmails(emails);
			}

		}

		private void getAddresses(ResultSet dataRow, ContactEntity contactEntity) throws SQLException {

			if (StringUtils.isNotBlank(dataRow.getString(DB_ADDRESS_ID))) {
				List<AddressEntity> addresses = new ArrayList<>();
				for (String s : StringUtils.splitByWholeSeparator(dataRow.getString(DB_ADDRESS_ID), TEXT_SEPARATOR)) {
					AddressEntity address = new AddressEntity();
					address.setId(Long.valueOf(s));
					address.setContact(contactEntity);
					addresses.add(address);
				}

				int index = 0;
				// Country and city use the splitter that drops empty tokens and parse each token
				// with Integer.valueOf, so a non-numeric token throws and ends contact parsing.
				for (String s : StringUtils.splitByWholeSeparator(dataRow.getString(DB_ADDRESS_COUNTRY),
						TEXT_SEPARATOR)) {
					addresses.get(index++).setCountryId(Integer.valueOf(s));
				}

				index = 0;
				for (String s : StringUtils.splitByWholeSeparator(dataRow.getString(DB_ADDRESS_CITY), TEXT_SEPARATOR)) {
					addresses.get(index++).setCityId(Integer.valueOf(s));
				}

				index = 0;
				// Neighborhood and building numbers are set only for tokens StringUtils.isNumeric
				// accepts; empty tokens fail it and just advance the index. Example: "7#~#~3" sets
				// 7 on the first address and 3 on the third.
				for (String s : StringUtils.splitByWholeSeparatorPreserveAllTokens(
						StringUtils.defaultString(dataRow.getString(DB_ADDRESS_NEIGHBORHOOD)), TEXT_SEPARATOR)) {
					if (StringUtils.isNumeric(s))
						addresses.get(index++).setNeighborhoodId(Integer.valueOf(s));
					else
						index++;
				}

				index = 0;
				// Street names are copied as they are, so an empty slot sets an empty string
				// instead of being skipped.
				for (String s : StringUtils.splitByWholeSeparatorPreserveAllTokens(
						StringUtils.defaultString(dataRow.getString(DB_ADDRESS_STREET)), TEXT_SEPARATOR)) {
					addresses.get(index++).setStreetName(s);
				}

				index = 0;
				for (String s : StringUtils.splitByWholeSeparatorPreserveAllTokens(
						StringUtils.defaultString(dataRow.getString(DB_ADDRESS_BUILDING)), TEXT_SEPARATOR)) {
					if (StringUtils.isNumeric(s))
						addresses.get(index++).setBuildingNumber(Integer.valueOf(s));
					else
						index++;
				}

				index = 0;
				for (String s : StringUtils.splitByWholeSeparatorPreserveAllTokens(
						StringUtils.defaultString(dataRow.getString(DB_ADDRESS_UNIT)), TEXT_SEPARATOR)) {
					// Blank units, whitespace-only ones included, are skipped but still use up
					// their position.
					if (StringUtils.isNotBlank(s))
						addresses.get(index++).setUnit(s);
					else
						index++;
				}

				index = 0;
				for (String s : StringUtils.splitByWholeSeparatorPreserveAllTokens(
						StringUtils.defaultString(dataRow.getString(DB_ADDRESS_DEFAULT)), TEXT_SEPARATOR)) {
					addresses.get(index++).setDefaultAddress("1".equals(s));
				}

				index = 0;
				for (String s : StringUtils.splitByWholeSeparatorPreserveAllTokens(
						StringUtils.defaultString(dataRow.getString(DB_ADDRESS_CONFIRMED)), TEXT_SEPARATOR)) {
					addresses.get(index++).setConfirmed("1".equals(s));
				}
				contactEntity.setAddresses(addresses);
			}

		}

	}

	/**
	 * Turns each comment-query row into the list of that person's comments and stores it in the
	 * shared map under person_id; it returns null for every row, so the list Spring builds is
	 * unused.
	 */
	class GuestCommentMapper implements RowMapper<Void> {

		private static final String DB_PERSON_ID = "person_id";

		private static final String DB_COMMENT_ID = "comment_id";

		private static final String DB_COMMENT_CODE = "comment_code";

		private static final String DB_COMMENT = "comment";

		private static final String DB_PRIVATE = "private";

		private static final String DB_PRINCIPAL_ID = "principal_id";

		private static final String DB_GUEST_TS = "guesttimestamp";

		private static final String DB_GUEST_CREATE_TS = "guest_create_timestamp";

		private static final String DB_GUEST_UPDATE_TS = "guest_update_timestamp";

		/**
		 * Owned by getClientGuests, which reads it after the query; a later row with the same
		 * person_id replaces the earlier list.
		 */
		private Map<Long, List<GuestCommentEntity>> guestComments;

		public GuestCommentMapper(Map<Long, List<GuestCommentEntity>> guestComments) {
			this.guestComments = guestComments;
		}

		@Override
		public Void mapRow(ResultSet rs, int rowNum) throws SQLException {
			List<GuestCommentEntity> comments = new ArrayList<>();
			// Parsing errors are printed and swallowed, so the person still gets an entry, holding
			// the comments created before the failure with only the fields set so far.
			try {
				getComments(rs, comments);
			} catch (Throwable t) {
				t.printStackTrace();
			}
			guestComments.put(rs.getLong(DB_PERSON_ID), comments);
			return null;
		}

		private void getComments(ResultSet rs, List<GuestCommentEntity> comments) throws SQLException {
			if (StringUtils.isNotBlank(rs.getString(DB_COMMENT_ID))) {

				// StringUtils.split treats each character of TEXT_SEPARATOR as a separator of its
				// own and drops empty tokens, unlike the whole-separator splits used for the other
				// columns.
				for (String s : StringUtils.split(rs.getString(DB_COMMENT_ID), TEXT_SEPARATOR)) {
					GuestCommentEntity comment = new GuestCommentEntity();
					comment.setId(Long.valueOf(s));
					comments.add(comment);
				}

				int index = 0;

				for (String s : StringUtils.splitByWholeSeparatorPreserveAllTokens(
						StringUtils.defaultString(rs.getString(DB_COMMENT_CODE)), TEXT_SEPARATOR)) {
					comments.get(index++).setCode(s);
				}
				index = 0;
				for (String s : StringUtils
						.splitByWholeSeparatorPreserveAllTokens(StringUtils.defaultString(rs.getString(DB_COMMENT)),TEXT_SEPARATOR)) {
					comments.get(index++).setComment(s);
				}

				index = 0;
				for (String s : StringUtils.splitByWholeSeparatorPreserveAllTokens(
						StringUtils.defaultString(rs.getString(DB_PRIVATE)), TEXT_SEPARATOR)) {
					// Boolean.valueOf is true only for "true" in any case, so "1" gives false
					// here, unlike the "1" flags of contacts.
					comments.get(index++).setPrivateComment(Boolean.valueOf(s));
				}

				index = 0;
				for (String s : StringUtils.splitByWholeSeparatorPreserveAllTokens(
						StringUtils.defaultString(rs.getString(DB_PRINCIPAL_ID)), TEXT_SEPARATOR)) {
					comments.get(index++).setPrincipalId(Long.valueOf(s));
				}

				// All three timestamp columns use this pattern, whose hour takes one or two
				// digits; parseLocalDateTime throws IllegalArgumentException on an empty or
				// non-matching token, which mapRow swallows.
				DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd H:mm:ss");

				index = 0;
				for (String s : StringUtils.splitByWholeSeparatorPreserveAllTokens(
						StringUtils.defaultString(rs.getString(DB_GUEST_TS)), TEXT_SEPARATOR)) {
					comments.get(index++).setTimestamp(formatter.parseLocalDateTime(s));
				}

				index = 0;
				for (String s : StringUtils.splitByWholeSeparatorPreserveAllTokens(
						StringUtils.defaultString(rs.getString(DB_GUEST_CREATE_TS)),TEXT_SEPARATOR)) {
					comments.get(index++).setCreateTimestamp(formatter.parseLocalDateTime(s));
				}
				index = 0;
				for (String s : StringUtils.splitByWholeSeparatorPreserveAllTokens(
						StringUtils.defaultString(rs.getString(DB_GUEST_UPDATE_TS)), TEXT_SEPARATOR)) {
					comments.get(index++).setUpdateTimestamp(formatter.parseLocalDateTime(s));
				}
			}
		}
	}

}
