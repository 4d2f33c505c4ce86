/*
 * JPA mapping of one row of the address table, owned by a contact through contact_id. The back
 * reference to the contact is kept out of toString, equals and hashCode, so printing or comparing
 * an address never walks into its contact.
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
@Table(name = "address")
public class AddressEntity {

	@Id
	private Long id;

	@ManyToOne
	@JoinColumn(name = "contact_id")
	@ToString.Exclude
	@EqualsAndHashCode.Exclude
	private ContactEntity contact;

	private int countryId;
	private int cityId;
	/**
	 * Boxed so it can be null: an address may have no neighbourhood, building number or unit,
	 * unlike its country and city.
	 */
	private Integer neighborhoodId;
	private String streetName;
	private Integer buildingNumber;
	private String unit;
	private boolean defaultAddress;
	private boolean confirmed;
}
