-- The comments of the same page of guests as getClientGuests.sql, a row for each guest.
SELECT
  g.person_id,
  (SELECT GROUP_CONCAT(id ORDER BY id SEPARATOR '#~') FROM guest_comment WHERE guest_id = g.id) AS comment_id,
  (SELECT GROUP_CONCAT(COALESCE(code, '') ORDER BY id SEPARATOR '#~') FROM guest_comment WHERE guest_id = g.id) AS comment_code,
  (SELECT GROUP_CONCAT(COALESCE(comment, '') ORDER BY id SEPARATOR '#~') FROM guest_comment WHERE guest_id = g.id) AS comment,
  (SELECT GROUP_CONCAT(CASE WHEN private_comment THEN 'true' ELSE 'false' END ORDER BY id SEPARATOR '#~') FROM guest_comment WHERE guest_id = g.id) AS private,
  (SELECT GROUP_CONCAT(principal_id ORDER BY id SEPARATOR '#~') FROM guest_comment WHERE guest_id = g.id) AS principal_id,
  (SELECT GROUP_CONCAT(comment_timestamp ORDER BY id SEPARATOR '#~') FROM guest_comment WHERE guest_id = g.id) AS guesttimestamp,
  (SELECT GROUP_CONCAT(create_timestamp ORDER BY id SEPARATOR '#~') FROM guest_comment WHERE guest_id = g.id) AS guest_create_timestamp,
  (SELECT GROUP_CONCAT(update_timestamp ORDER BY id SEPARATOR '#~') FROM guest_comment WHERE guest_id = g.id) AS guest_update_timestamp
FROM guest g
WHERE g.client_id = :clientId
ORDER BY g.id
LIMIT :limit OFFSET :offset
