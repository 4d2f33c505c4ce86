/*
 * Spring Data repository for ClientEntity, keyed by a Long id, with only the inherited CRUD
 * methods.
 */
package com.ro.lib.common.repo;

import com.ro.lib.common.entity.client.ClientEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ClientRepository extends JpaRepository<ClientEntity, Long> {
}
