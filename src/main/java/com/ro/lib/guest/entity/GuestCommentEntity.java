/*
 * Maps a guest_comment row: a comment on a guest, with a code, a privacy flag, a principal id and
 * three timestamps.
 */
package com.ro.lib.guest.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.joda.time.LocalDateTime;

@Data
@Entity
@Table(name = "guest_comment")
public class GuestCommentEntity {

	@Id
	private Long id;

	/**
	 * Left out of Lombok toString and equals/hashCode because GuestEntity's eager comments list
	 * points back here, and including it would recurse.
	 */
	@ManyToOne
	@JoinColumn(name = "guest_id")
	@ToString.Exclude
	@EqualsAndHashCode.Exclude
	private GuestEntity guest;

	private String code;
	private String comment;
	private boolean privateComment;
	private long principalId;
	/**
	 * The comment's own time is stored in comment_timestamp, while createTimestamp and
	 * updateTimestamp keep the default column mapping.
	 */
	@Column(name = "comment_timestamp")
	private LocalDateTime timestamp;
	private LocalDateTime createTimestamp;
	private LocalDateTime updateTimestamp;
}
