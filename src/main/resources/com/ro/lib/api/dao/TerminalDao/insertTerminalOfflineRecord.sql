INSERT INTO terminal_offline (venue_id, offline_datetime) VALUES (:venueId, NOW())
