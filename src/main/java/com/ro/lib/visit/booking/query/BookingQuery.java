package com.ro.lib.visit.booking.query;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.joda.time.LocalDateTime;

/**
 * A table asked for: venue, date and time, and covers (party size).
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class BookingQuery {

	private long venueId;
	private LocalDateTime dateTime;
	private int covers;
}
