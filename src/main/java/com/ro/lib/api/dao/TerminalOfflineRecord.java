package com.ro.lib.api.dao;

import lombok.Data;

import org.joda.time.LocalDateTime;

@Data
public class TerminalOfflineRecord {
	
	private long venueId;
	private LocalDateTime offlineDateTime;
	
	public long getVenueId() {
		return venueId;
	}

	public LocalDateTime getOfflineDateTime() {
		return offlineDateTime;
	}

	public void setVenueId(long venueId) {
		this.venueId = venueId;
	}

	public void setOfflineDateTime(LocalDateTime offlineDateTime) {
		this.offlineDateTime = offlineDateTime;
	}
	
	

}
