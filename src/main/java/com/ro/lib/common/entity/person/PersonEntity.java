/*
 * Maps a person row: identity and demographic fields, the three enums stored by name, and a
 * one-to-one link to the person's ContactEntity through contact_id.
 */
package com.ro.lib.common.entity.person;

import com.ro.lib.common.domain.person.Gender;
import com.ro.lib.common.domain.person.MaritalStatus;
import com.ro.lib.common.domain.person.Occupation;
import com.ro.lib.common.entity.contact.ContactEntity;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import lombok.Data;

import org.joda.time.LocalDate;

@Data
@Entity
@Table(name = "person")
public class PersonEntity {

	@Id
	private Long id;
	private String name;
	private String company;
	private int cityId;
	private LocalDate dateOfBirth;
	/**
	 * With EnumType.STRING the column holds the constant's name. Renaming a constant orphans
	 * existing rows, while reordering constants does not.
	 */
	@Enumerated(EnumType.STRING)
	private Gender gender;
	@Enumerated(EnumType.STRING)
	private MaritalStatus maritalStatus;
	@Enumerated(EnumType.STRING)
	private Occupation occupation;

	/**
	 * A OneToOne loads eagerly by default, so loading a person also loads its contact and that
	 * contact's eager lists.
	 */
	@OneToOne
	@JoinColumn(name = "contact_id")
	private ContactEntity contact;
}
