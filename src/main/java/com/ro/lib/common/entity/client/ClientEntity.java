/*
 * JPA entity for the client table that maps an id and a name, with accessors generated by Lombok.
 */
package com.ro.lib.common.entity.client;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

@Data
@Entity
@Table(name = "client")
public class ClientEntity {

	@Id
	private Long id;
	private String name;
}
