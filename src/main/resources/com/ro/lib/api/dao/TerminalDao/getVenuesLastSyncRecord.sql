SELECT l.venue_id, l.sync_datetime, l.api_version, l.source, l.build_version
FROM terminal_sync_log l
WHERE l.id = (SELECT l2.id FROM terminal_sync_log l2 WHERE l2.venue_id = l.venue_id
              ORDER BY l2.sync_datetime DESC, l2.id DESC LIMIT 1)
ORDER BY l.venue_id
