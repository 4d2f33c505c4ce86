package com.ro.lib.visit.entity.concierge;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

import org.joda.time.LocalDateTime;

/**
 * A concierge company that books at a client's venues.
 */
@Data
@Entity
@Table(name = "concierge_company")
public class CompanyEntity {

	@Id
	private Long id;
	/**
	 * Every company belongs to one client. Companies are listed per client.
	 */
	private long clientId;
	private String name;
	private LocalDateTime updateTimestamp;
	/**
	 * Nullable. It stays null when no update source is recorded.
	 */
	private Long updateSource;
}
