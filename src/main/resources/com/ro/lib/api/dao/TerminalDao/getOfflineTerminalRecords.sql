SELECT venue_id, offline_datetime FROM terminal_offline ORDER BY venue_id
