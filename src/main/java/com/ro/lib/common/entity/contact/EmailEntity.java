/*
 * Maps one email row that belongs to a ContactEntity through contact_id, with the address and the
 * defaultEmail and confirmed flags.
 */
package com.ro.lib.common.entity.contact;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@Entity
@Table(name = "email")
public class EmailEntity {

	@Id
	private Long id;

	/**
	 * Left out of toString and equals/hashCode so that Lombok does not recurse back through the
	 * contact's emails list.
	 */
	@ManyToOne
	@JoinColumn(name = "contact_id")
	@ToString.Exclude
	@EqualsAndHashCode.Exclude
	private ContactEntity contact;

	private String emailAddress;
	private boolean defaultEmail;
	private boolean confirmed;
}
