/*
 * Maps a guest_preference row: one preference string for a person at a client, keyed by plain ids
 * rather than associations.
 */
package com.ro.lib.guest.entity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * A guest's preference at a client.
 */
@Data
@Entity
@Table(name = "guest_preference")
public class GuestPreferenceEntity {

	@Id
	private Long id;
	private long clientId;
	private long personId;
	private String preference;
}
