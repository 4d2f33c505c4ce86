/*
 * Maps a contact row, which holds only an id, and loads three child lists: addresses, emails and
 * phones. Each list is mapped by the child's contact field, loaded eagerly and sorted by child id.
 */
package com.ro.lib.common.entity.contact;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import lombok.Data;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@Data
@Entity
@Table(name = "contact")
public class ContactEntity {

	@Id
	private Long id;

	/**
	 * Hibernate cannot load several eager List collections by join, so each list is loaded by its
	 * own extra select.
	 */
	@OneToMany(mappedBy = "contact", fetch = FetchType.EAGER)
	@Fetch(FetchMode.SELECT)
	@OrderBy("id")
	private List<AddressEntity> addresses;

	@OneToMany(mappedBy = "contact", fetch = FetchType.EAGER)
	@Fetch(FetchMode.SELECT)
	@OrderBy("id")
	private List<EmailEntity> emails;

	@OneToMany(mappedBy = "contact", fetch = FetchType.EAGER)
	@Fetch(FetchMode.SELECT)
	@OrderBy("id")
	private List<PhoneEntity> phones;
}
