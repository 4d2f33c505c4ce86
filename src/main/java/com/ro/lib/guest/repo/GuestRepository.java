/*
 * Spring Data repository for guests with JPQL queries. It counts a client's guests, lists guests
 * changed in a sync window and reads a person's preferences at a client. The sync window is open
 * at its start and closed at its end: a guest updated exactly at syncPeriodStart is skipped, while
 * one updated at syncPeriodEnd is included.
 */
package com.ro.lib.guest.repo;

import com.ro.lib.guest.entity.GuestEntity;
import com.ro.lib.guest.entity.GuestPreferenceEntity;

import java.util.List;

import org.joda.time.LocalDateTime;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface GuestRepository extends JpaRepository<GuestEntity, Long> {

	/**
	 * A count always returns one row, so a client with no guests gives 0 rather than null.
	 */
	@Query("select count(g) from GuestEntity g where g.clientId = ?1")
	long getClientGuestCount(long clientId);

	/**
	 * The client's guests changed in the sync period by another source than syncSource.
	 */
	@Query("select g from GuestEntity g where g.clientId = ?1 and (g.updateSource is null or g.updateSource <> ?2)"
			+ " and g.updateTimestamp > ?3 and g.updateTimestamp <= ?4 order by g.id")
	List<GuestEntity> getClientGuests(long clientId, long syncSource, LocalDateTime syncPeriodStart,
			LocalDateTime syncPeriodEnd);

	/**
	 * Filters on the plain clientId and personId columns and orders by preference id; no guest row
	 * needs to exist.
	 */
	@Query("select p from GuestPreferenceEntity p where p.clientId = ?1 and p.personId = ?2 order by p.id")
	List<GuestPreferenceEntity> getGuestPreferences(long clientId, long personId);
}
