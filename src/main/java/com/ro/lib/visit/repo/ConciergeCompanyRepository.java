/*
 * Spring Data repository for concierge CompanyEntity rows filtered by clientId. It offers a count,
 * the full list and the rows updated in a sync window, with each list ordered by id.
 */
package com.ro.lib.visit.repo;

import com.ro.lib.visit.entity.concierge.CompanyEntity;

import java.util.List;

import org.joda.time.LocalDateTime;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface ConciergeCompanyRepository extends JpaRepository<CompanyEntity, Long> {

	@Query("select count(c) from CompanyEntity c where c.clientId = ?1")
	long getClientCompanyCount(long clientId);

	@Query("select c from CompanyEntity c where c.clientId = ?1 order by c.id")
	List<CompanyEntity> getClientCompanies(long clientId);

	/**
	 * The window excludes its start and includes its end, so consecutive windows that share a
	 * boundary never return a row twice. No update source filter applies here.
	 */
	@Query("select c from CompanyEntity c where c.clientId = ?1 and c.updateTimestamp > ?2"
			+ " and c.updateTimestamp <= ?3 order by c.id")
	List<CompanyEntity> getClientCompanies(long clientId, LocalDateTime syncPeriodStart, LocalDateTime syncPeriodEnd);
}
