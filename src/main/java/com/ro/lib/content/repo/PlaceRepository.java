/*
 * Spring Data repository over RestaurantEntity, keyed by a Long id, with only the inherited CRUD
 * methods.
 */
package com.ro.lib.content.repo;

import com.ro.lib.content.entity.restaurant.RestaurantEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface PlaceRepository extends JpaRepository<RestaurantEntity, Long> {
}
