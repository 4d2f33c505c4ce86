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

	public Long getVenueId() {
		return venueId;
	}

	public LocalDateTime getSyncDateTime() {
		return syncDateTime;
	}

	public String getSource() {
		return source;
	}

	public String getApiVersion() {
		return apiVersion;
	}

	public String getBuildVersion() {
		return buildVersion;
	}

	public void setVenueId(Long venueId) {
		this.venueId = venueId;
	}

	public void setSyncDateTime(LocalDateTime syncDateTime) {
		this.syncDateTime = syncDateTime;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setApiVersion(String apiVersion) {
		this.apiVersion = apiVersion;
	}

	public void setBuildVersion(String buildVersion) {
		this.buildVersion = buildVersion;
	}
	

}
