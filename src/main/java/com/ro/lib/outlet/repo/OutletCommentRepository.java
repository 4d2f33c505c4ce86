/*
 * Spring Data repository for outlet comments, matched by outlet entity. It offers a count, the
 * full list and the comments updated in a sync window, with each list ordered by id.
 */
package com.ro.lib.outlet.repo;

import com.ro.lib.outlet.entity.OutletCommentEntity;
import com.ro.lib.outlet.entity.OutletEntity;

import java.util.List;

import org.joda.time.LocalDateTime;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface OutletCommentRepository extends JpaRepository<OutletCommentEntity, Long> {

	/**
	 * Comparing c.outlet to an entity parameter compares identity by id, so any OutletEntity with
	 * the right id works.
	 */
	@Query("select count(c) from OutletCommentEntity c where c.outlet = ?1")
	long getOutletCommentsCount(OutletEntity outlet);

	@Query("select c from OutletCommentEntity c where c.outlet = ?1 order by c.id")
	List<OutletCommentEntity> getOutletComments(OutletEntity outlet);

	/**
	 * The window excludes its start and includes its end. Unlike the guest, layout and visit sync
	 * queries, this one has no updateSource filter.
	 */
	@Query("select c from OutletCommentEntity c where c.outlet = ?1 and c.updateTimestamp > ?2"
			+ " and c.updateTimestamp <= ?3 order by c.id")
	List<OutletCommentEntity> getOutletComments(OutletEntity outlet, LocalDateTime syncPeriodStart,
			LocalDateTime syncPeriodEnd);
}
