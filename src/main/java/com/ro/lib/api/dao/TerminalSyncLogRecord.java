/*
 * Carries one sync-log entry: venue, timestamp, source and versions. Lombok @Data generates
 * accessors, equals and hashCode. The full constructor boxes its primitive venueId into the
 * nullable Long field.
 */
package com.ro.lib.api.dao;

import lombok.Data;

import org.joda.time.LocalDateTime;

@Data
public class TerminalSyncLogRecord {
	
	private Long venueId;
	private LocalDateTime syncDateTime;
	private String source;
	private String apiVersion;
	private String buildVersion;

	public TerminalSyncLogRecord() {
		super();
	}

	public TerminalSyncLogRecord(long venueId, LocalDateTime syncDateTime,
			String source, String apiVersion, String buildVersion) {
		super();
		this.venueId = venueId;
		this.syncDateTime = syncDateTime;
		this.source = source;
		this.apiVersion = apiVersion;
		this.buildVersion = buildVersion;
	}

}
