/*
 * Maps a guest row that ties a person to a client. It holds a membership date, eight boolean
 * attribute flags, audit timestamps, an update source and a duplicate flag. The person is read
 * through a read-only many-to-one on person_id, and comments are loaded eagerly as a list ordered
 * by id.
 */
package com.ro.lib.guest.entity;

import com.ro.lib.common.entity.person.PersonEntity;

import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import lombok.Data;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

/**
 * A person as a guest of a client.
 */
@Data
@Entity
@Table(name = "guest")
public class GuestEntity {

	@Id
	private Long id;
	private long clientId;
	@Column(name = "person_id")
	private long personId;
	private LocalDate guestSince;
	private boolean attribute1;
	private boolean attribute2;
	private boolean attribute3;
	private boolean attribute4;
	private boolean attribute5;
	private boolean attribute6;
	private boolean attribute7;
	private boolean attribute8;
	private LocalDateTime createTimestamp;
	private LocalDateTime updateTimestamp;
	/**
	 * Nullable source of the last update. GuestRepository.getClientGuests treats null as different
	 * from any sync source, so such guests are always included.
	 */
	private Long updateSource;
	private String loyaltyMembershipId;
	private boolean duplicate;

	/**
	 * person_id is mapped twice. Because this side is neither insertable nor updatable, only
	 * personId writes the column, and setting person alone changes nothing on save.
	 */
	@ManyToOne
	@JoinColumn(name = "person_id", insertable = false, updatable = false)
	private PersonEntity person;

	/**
	 * Loaded by a separate select rather than a join, and sorted by comment id.
	 */
	@OneToMany(mappedBy = "guest", fetch = FetchType.EAGER)
	@Fetch(FetchMode.SELECT)
	@OrderBy("id")
	private List<GuestCommentEntity> comments;
}
