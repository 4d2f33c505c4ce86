/*
 * Spring Data repository for PersonEntity, keyed by a Long id, with only the inherited CRUD
 * methods.
 */
package com.ro.lib.common.repo;

import com.ro.lib.common.entity.person.PersonEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface PersonRepository extends JpaRepository<PersonEntity, Long> {
}
