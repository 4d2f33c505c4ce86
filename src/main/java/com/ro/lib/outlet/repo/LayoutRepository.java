/*
 * Spring Data repository with three getVenueLayouts overloads, each ordered by id: all of a
 * venue's layouts, those in effect on a date, and those changed in a sync window by another
 * source. The sync overload takes syncSource last, unlike the guest and visit sync queries, which
 * take it before the window.
 */
package com.ro.lib.outlet.repo;

import com.ro.lib.outlet.entity.LayoutEntity;

import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface LayoutRepository extends JpaRepository<LayoutEntity, Long> {

	/**
	 * Every layout of the venue, whatever its dates.
	 */
	@Query("select l from LayoutEntity l where l.venueId = ?1 order by l.id")
	List<LayoutEntity> getVenueLayouts(long venueId);

	/**
	 * Both ends are inclusive: a layout that starts and ends on the queried date matches. A null
	 * endDate matches every date from startDate onward.
	 */
	@Query("select l from LayoutEntity l where l.venueId = ?1 and l.startDate <= ?2"
			+ " and (l.endDate is null or l.endDate >= ?2) order by l.id")
	List<LayoutEntity> getVenueLayouts(long venueId, LocalDate date);

	/**
	 * The venue's layouts changed in the sync period by another source than syncSource.
	 */
	@Query("select l from LayoutEntity l where l.venueId = ?1 and l.updateTimestamp > ?2 and l.updateTimestamp <= ?3"
			+ " and (l.updateSource is null or l.updateSource <> ?4) order by l.id")
	List<LayoutEntity> getVenueLayouts(long venueId, LocalDateTime syncPeriodStart, LocalDateTime syncPeriodEnd,
			long syncSource);
}
