/*
 * Holds a venue id and the time it went offline, with accessors generated by Lombok.
 */
package com.ro.lib.api.dao;

import lombok.Data;

import org.joda.time.LocalDateTime;

@Data
public class TerminalOfflineRecord {
	
	private long venueId;
	private LocalDateTime offlineDateTime;

}
