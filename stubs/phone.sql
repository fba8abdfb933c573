INSERT INTO data (contact_id, display_name, data1, data2) VALUES (1, 'Alice Archer', '01632960001', 2);
INSERT INTO data (contact_id, display_name, data1, data2) VALUES (1, 'Alice Archer', '01632960002', 3);
INSERT INTO data (contact_id, display_name, data1, data2) VALUES (2, 'Bob Baker', '01632960003', 1);
INSERT INTO calls (number, date, type, name, numbertype) VALUES ('01632960003', (strftime('%s', 'now') - 7200) * 1000, 3, 'Bob Baker', 1);
INSERT INTO calls (number, date, type, name, numbertype) VALUES ('01632960009', (strftime('%s', 'now') - 3600) * 1000, 2, NULL, 0);
INSERT INTO calls (number, date, type, name, numbertype) VALUES ('01632960001', (strftime('%s', 'now') - 300) * 1000, 1, 'Alice Archer', 2);
