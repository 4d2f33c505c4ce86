/*
 * Spring service that runs JPQL through an injected JPA EntityManager to list one client's
 * restaurants inside a named property.
 */
package com.ro.lib.content.service;

import com.ro.lib.common.entity.client.ClientEntity;
import com.ro.lib.content.entity.restaurant.RestaurantEntity;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Service;

@Service
public class RestaurantService {

	@PersistenceContext
	private EntityManager entityManager;

	/**
	 * The client's restaurants in the given property.
	 */
	public List<RestaurantEntity> findByClientAndProperty(ClientEntity client, String property) {
		// The query filters on the client's id, not the entity, so the client only needs its id
		// set. A null client throws NullPointerException. Results come back ordered by restaurant
		// id.
		return entityManager.createQuery("select r from RestaurantEntity r where r.client.id = :clientId"
				+ " and r.property = :property order by r.id", RestaurantEntity.class)
				.setParameter("clientId", client.getId()).setParameter("property", property).getResultList();
	}
}
