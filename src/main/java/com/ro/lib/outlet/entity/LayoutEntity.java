package com.ro.lib.outlet.entity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

/**
 * A venue's layout, in effect from its start date to its end date (none: open).
 */
@Data
@Entity
@Table(name = "layout")
public class LayoutEntity {

	@Id
	private Long id;
	private long venueId;
	private String name;
	private LocalDate startDate;
	private LocalDate endDate;
	private LocalDateTime updateTimestamp;
	private Long updateSource;
}
