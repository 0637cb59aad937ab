-- Sample rows of [dataset1].AuditRecord for the MariaDB provider (table from ServerManager -cmd createmysqlscript)
INSERT INTO dataset1_AuditRecord (auditno, contenttype, enabled, sender, receiver, intchgtype, status, timestamp) VALUES (10001, 0, 1, 'SENDER1', 'RECEIVER1', 'ORDERS', 0, 0);
INSERT INTO dataset1_AuditRecord (auditno, contenttype, enabled, sender, receiver, intchgtype, status, timestamp) VALUES (10002, 0, 1, 'SENDER2', 'RECEIVER1', 'INVOIC', 0, 0);
-- a new record takes its auditno from the one-row table dataset1_AuditRecord_seq (made by the same script): after the sample rows
UPDATE dataset1_AuditRecord_seq SET id=10002;
