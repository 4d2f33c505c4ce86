/*
 * Spring Data repository for visit lookups by venue, person and client. JPQL queries page a
 * venue's visits, pull sync-window changes, sum the covers booked at an exact time and list a
 * person's visits around a time. Native SQL queries build per-guest statistics at a client and
 * return raw rows that callers must unpack. Lists of visits are ordered by visitTime and then id,
 * so visits that share a time keep a fixed order.
 */
package com.ro.lib.visit.repo;

import com.ro.lib.visit.entity.VisitEntity;
import com.ro.lib.visit.entity.VisitEntity.Status;

import java.util.Date;
import java.util.List;

import org.joda.time.LocalDateTime;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface VisitRepository extends JpaRepository<VisitEntity, Long> {

	/**
	 * Counts visits at or after the given time across all statuses, so it matches the total size
	 * of getVenueVisits for the same arguments.
	 */
	@Query("select count(v) from VisitEntity v where v.venueId = ?1 and v.visitTime >= ?2")
	long getVenueVisitCount(long venueId, LocalDateTime date);

	/**
	 * Returns a Page, so Spring Data also runs a count query. Ordering by time then id keeps page
	 * boundaries stable when visits share a time.
	 */
	@Query("select v from VisitEntity v where v.venueId = ?1 and v.visitTime >= ?2 order by v.visitTime, v.id")
	Page<VisitEntity> getVenueVisits(long venueId, LocalDateTime date, Pageable page);

	/**
	 * The venue's visits changed in the sync period by another source than syncSource.
	 */
	@Query("select v from VisitEntity v where v.venueId = ?1 and (v.updateSource is null or v.updateSource <> ?2)"
			+ " and v.updateTimestamp > ?3 and v.updateTimestamp <= ?4 order by v.visitTime, v.id")
	List<VisitEntity> getVenueVisits(long venueId, long syncSource, LocalDateTime syncPeriodStart,
			LocalDateTime syncPeriodEnd);

	/**
	 * One row: the time of the guest's latest visit at the client, and its visits in the last 12, 3 and 1 months.
	 */
	@Query(nativeQuery = true, value = "SELECT MAX(visit_time),"
			+ " COUNT(CASE WHEN visit_time >= TIMESTAMPADD(MONTH, -12, CURRENT_TIMESTAMP) THEN 1 END),"
			+ " COUNT(CASE WHEN visit_time >= TIMESTAMPADD(MONTH, -3, CURRENT_TIMESTAMP) THEN 1 END),"
			+ " COUNT(CASE WHEN visit_time >= TIMESTAMPADD(MONTH, -1, CURRENT_TIMESTAMP) THEN 1 END)"
			+ " FROM visit WHERE client_id = ?1 AND person_id = ?2 AND visit_time <= CURRENT_TIMESTAMP")
	Object getGuestClientVisitsStatistics(long clientId, long personId);

	/**
	 * One row: the guest's honored, cancelled and no-show visits at the client since the period's start.
	 */
	@Query(nativeQuery = true, value = "SELECT COUNT(CASE WHEN status = 'HONORED' THEN 1 END),"
			+ " COUNT(CASE WHEN status = 'CANCELLED' THEN 1 END), COUNT(CASE WHEN status = 'NO_SHOW' THEN 1 END)"
			+ " FROM visit WHERE client_id = ?1 AND person_id = ?2 AND visit_time >= ?3")
	List<Object> getClientGuestVisitsCounts(long clientId, long personId, Date periodStart);

	/**
	 * SUM ignores null total_spend and gives NULL when no row matches, so a guest with no visits
	 * since periodStart yields null, not 0. Visits of every status count, cancelled ones included.
	 */
	@Query(nativeQuery = true, value = "SELECT SUM(total_spend) FROM visit"
			+ " WHERE client_id = ?1 AND person_id = ?2 AND visit_time >= ?3")
	Float getClientVisitsTotalSpendForGuest(long clientId, long personId, Date periodStart);

	/**
	 * The id and time of the guest's latest past visit at the client since the period's start.
	 */
	@Query(nativeQuery = true, value = "SELECT id, visit_time FROM visit WHERE client_id = ?1 AND person_id = ?2"
			+ " AND visit_time >= ?3 AND visit_time <= CURRENT_TIMESTAMP ORDER BY visit_time DESC, id DESC LIMIT 1")
	List<Object> getClientLastVisitForGuest(long clientId, long personId, Date periodStart);

	/**
	 * Null when the visit has no spend recorded or no visit has that id.
	 */
	@Query("select v.totalSpend from VisitEntity v where v.id = ?1")
	Float getClientGuestLastVisitTotalSpend(long visitId);

	/**
	 * coalesce turns an empty sum into 0. Only visits at exactly visitTime count, and rows with a
	 * null status are dropped because <> with null is never true. Example: at the time there are
	 * visits of 2 and 4 covers plus a CANCELLED one of 3; with CANCELLED excluded the result is 6.
	 */
	@Query("select coalesce(sum(v.covers), 0) from VisitEntity v where v.venueId = ?1 and v.visitTime = ?2"
			+ " and v.status <> ?3")
	long getCoversAt(long venueId, LocalDateTime visitTime, Status excludedStatus);

	/**
	 * A person's visits at or after from, across all clients, without the excluded status,
	 * earliest first.
	 */
	@Query("select v from VisitEntity v where v.personId = ?1 and v.visitTime >= ?2 and v.status <> ?3"
			+ " order by v.visitTime, v.id")
	List<VisitEntity> getPersonVisitsFrom(long personId, LocalDateTime from, Status excludedStatus);

	/**
	 * Same as the overload above, limited to one client.
	 */
	@Query("select v from VisitEntity v where v.personId = ?1 and v.clientId = ?2 and v.visitTime >= ?3"
			+ " and v.status <> ?4 order by v.visitTime, v.id")
	List<VisitEntity> getPersonVisitsFrom(long personId, long clientId, LocalDateTime from, Status excludedStatus);

	/**
	 * Newest first and strictly before the given time, over all statuses. A Pageable of size 5
	 * returns the five latest visits. Returning a List skips the count query.
	 */
	@Query("select v from VisitEntity v where v.personId = ?1 and v.visitTime < ?2 order by v.visitTime desc, v.id desc")
	List<VisitEntity> getPersonVisitsBefore(long personId, LocalDateTime before, Pageable page);

	/**
	 * Same as the overload above, limited to one client.
	 */
	@Query("select v from VisitEntity v where v.personId = ?1 and v.clientId = ?2 and v.visitTime < ?3"
			+ " order by v.visitTime desc, v.id desc")
	List<VisitEntity> getPersonVisitsBefore(long personId, long clientId, LocalDateTime before, Pageable page);
}
