package com.ro.lib.content.entity;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * A named value of a venue, and who it is distributed to.
 */
@Data
@Entity
@Table(name = "property")
public class PropertyEntity {

	public enum DistributionLevel {
		INTERNAL, PUBLIC
	}

	@Id
	private Long id;
	private long venueId;
	private String name;
	private String value;
	@Enumerated(EnumType.STRING)
	private DistributionLevel distributionLevel;
}
