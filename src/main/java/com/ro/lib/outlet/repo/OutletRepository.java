/*
 * Spring Data JPA repository of outlets. Besides the inherited CRUD, findOneForUpdate reads an
 * outlet under a pessimistic write lock, so one caller's transaction can serialize work on that
 * outlet.
 */
package com.ro.lib.outlet.repo;

import com.ro.lib.outlet.entity.OutletEntity;

import javax.persistence.LockModeType;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Lock;
import org.springframework.data.jpa.repository.Query;

public interface OutletRepository extends JpaRepository<OutletEntity, Long> {

	/** The outlet, its row locked until the transaction ends. */
	@Lock(LockModeType.PESSIMISTIC_WRITE)
	@Query("SELECT o FROM OutletEntity o WHERE o.id = ?1")
	OutletEntity findOneForUpdate(long id);
}
