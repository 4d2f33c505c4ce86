/*
 * Maps a visit row: one person's booking at a client's venue, with its time, covers, status stored
 * by name, optional total spend, and the update timestamp and source that the sync queries read.
 */
package com.ro.lib.visit.entity;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

import org.joda.time.LocalDateTime;

/**
 * A person's reservation, and then visit, at a venue.
 */
@Data
@Entity
@Table(name = "visit")
public class VisitEntity {

	public enum Status {
		BOOKED, CANCELLED, HONORED, NO_SHOW
	}

	/**
	 * With IDENTITY the id stays null until the insert, when the database assigns it.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	private long venueId;
	private long clientId;
	private long personId;
	private LocalDateTime visitTime;
	private int covers;
	@Enumerated(EnumType.STRING)
	private Status status;
	/**
	 * Boxed so that a visit with no spend recorded holds null.
	 */
	private Float totalSpend;
	private LocalDateTime updateTimestamp;
	private Long updateSource;
}
