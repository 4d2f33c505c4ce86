INSERT INTO terminal_sync_log (venue_id, sync_datetime) VALUES (:venueId, NOW())
