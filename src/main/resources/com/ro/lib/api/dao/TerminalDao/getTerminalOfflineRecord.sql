SELECT venue_id, offline_datetime FROM terminal_offline WHERE venue_id = :venueId
