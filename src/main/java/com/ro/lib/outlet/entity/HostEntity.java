/*
 * Maps a host row: a named host that belongs to an outlet through a plain outletId.
 */
package com.ro.lib.outlet.entity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

@Data
@Entity
@Table(name = "host")
public class HostEntity {

	@Id
	private Long id;
	private long outletId;
	private String name;
}
