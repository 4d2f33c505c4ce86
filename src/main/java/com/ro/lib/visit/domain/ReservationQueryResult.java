package com.ro.lib.visit.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Whether a booking query's time is available, and how many covers are free then.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ReservationQueryResult {

	private boolean available;
	private int freeCovers;
}
