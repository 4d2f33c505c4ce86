package com.ro.lib.outlet.entity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * A client's venue, with its capacity in covers.
 */
@Data
@Entity
@Table(name = "outlet")
public class OutletEntity {

	@Id
	private Long id;
	private long clientId;
	private String name;
	private int capacity;
}
