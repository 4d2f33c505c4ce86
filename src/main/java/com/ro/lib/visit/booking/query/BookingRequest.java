package com.ro.lib.visit.booking.query;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A booking query made by a person.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class BookingRequest {

	private BookingQuery query;
	private long personId;
}
