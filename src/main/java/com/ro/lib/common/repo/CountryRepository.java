/*
 * Spring Data repository for CountryEntity, keyed by a Long id, with only the inherited CRUD
 * methods.
 */
package com.ro.lib.common.repo;

import com.ro.lib.common.entity.contact.CountryEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CountryRepository extends JpaRepository<CountryEntity, Long> {
}
