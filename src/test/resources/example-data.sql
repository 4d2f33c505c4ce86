-- Example data: terminal T-100 of principal 7 at venue 1, the Bistro of client 1 with 12 covers,
-- where another guest already booked 6 covers for tomorrow at 20:00.
INSERT INTO client VALUES (1, 'Bistro Group');
INSERT INTO terminal VALUES ('T-100', 7);
INSERT INTO outlet VALUES (1, 1, 'Bistro', 12);
INSERT INTO person (id, name) VALUES (500, 'Dana Levi'), (501, 'Avi Cohen');
INSERT INTO visit (venue_id, client_id, person_id, visit_time, covers, status)
VALUES (1, 1, 501, TIMESTAMPADD(HOUR, 44, CURRENT_DATE), 6, 'BOOKED');
