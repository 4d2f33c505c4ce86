/*
 * JPA entity for the country table that maps only an id and a name.
 */
package com.ro.lib.common.entity.contact;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

@Data
@Entity
@Table(name = "country")
public class CountryEntity {

	@Id
	private Long id;
	private String name;
}
