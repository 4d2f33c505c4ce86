/*
 * Maps an outlet_comment row: comment text on an OutletEntity through outlet_id, with an update
 * timestamp and an optional update source.
 */
package com.ro.lib.outlet.entity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Data;

import org.joda.time.LocalDateTime;

@Data
@Entity
@Table(name = "outlet_comment")
public class OutletCommentEntity {

	@Id
	private Long id;

	/**
	 * A ManyToOne loads eagerly by default, so each comment loads its outlet.
	 */
	@ManyToOne
	@JoinColumn(name = "outlet_id")
	private OutletEntity outlet;

	private String comment;
	private LocalDateTime updateTimestamp;
	private Long updateSource;
}
