package com.ro.lib.content.entity.restaurant;

import com.ro.lib.common.entity.client.ClientEntity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Data;

/**
 * A client's restaurant venue, in a property (the site that holds it).
 */
@Data
@Entity
@Table(name = "restaurant")
public class RestaurantEntity {

	@Id
	private Long id;
	private String name;
	private String property;

	@ManyToOne
	@JoinColumn(name = "client_id")
	private ClientEntity client;
}
