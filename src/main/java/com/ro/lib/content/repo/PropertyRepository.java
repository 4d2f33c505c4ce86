/*
 * Spring Data repository for PropertyEntity. Its derived query matches both venueId and
 * distributionLevel, for example only a venue's PUBLIC properties, and gives no ordering.
 */
package com.ro.lib.content.repo;

import com.ro.lib.content.entity.PropertyEntity;
import com.ro.lib.content.entity.PropertyEntity.DistributionLevel;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface PropertyRepository extends JpaRepository<PropertyEntity, Long> {

	List<PropertyEntity> findAllByVenueIdAndDistributionLevel(long venueId, DistributionLevel distributionLevel);
}
