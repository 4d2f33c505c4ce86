/*
 * Spring Data repository for hosts. findByOutletId derives a query that returns all hosts of one
 * outlet, with no ordering.
 */
package com.ro.lib.outlet.repo;

import com.ro.lib.outlet.entity.HostEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface HostRepository extends JpaRepository<HostEntity, Long> {

	List<HostEntity> findByOutletId(long outletId);
}
