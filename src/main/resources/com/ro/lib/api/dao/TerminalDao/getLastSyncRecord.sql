SELECT MAX(sync_datetime),
  (SELECT l.source FROM terminal_sync_log l WHERE l.venue_id = :venueId
   ORDER BY l.sync_datetime DESC, l.id DESC LIMIT 1)
FROM terminal_sync_log WHERE venue_id = :venueId
