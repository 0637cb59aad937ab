-- Made-up sample tables for the RDBMS mappers of be.obvovik.saxmapper.test (conf/saxmapper/rdbms2xml.xml,
-- rdbms2rdbms.xml): RDBMS2XML reads dataset1_messagerecord, RDBMS2RDBMSMapper copies dataset1_auditrecord
-- into test_auditrecord.
CREATE TABLE IF NOT EXISTS dataset1_messagerecord (
  auditno INT NOT NULL, messageno INT NOT NULL,
  `int1` INT, `int2` INT, `int3` INT, `int4` INT, `int5` INT,
  PRIMARY KEY (auditno, messageno)
);
DELETE FROM dataset1_messagerecord;
INSERT INTO dataset1_messagerecord VALUES (1, 1, 10, 20, 30, 40, 50), (2, 1, 11, NULL, 31, 41, 51);

CREATE TABLE IF NOT EXISTS dataset1_auditrecord (
  auditno INT NOT NULL PRIMARY KEY, filename VARCHAR(100), status INT
);
DELETE FROM dataset1_auditrecord;
INSERT INTO dataset1_auditrecord VALUES (1, 'orders.edi', 1), (2, 'orders.mrt', 2), (3, 'invoice.xml', 1);

CREATE TABLE IF NOT EXISTS test_auditrecord (
  auditno INT NOT NULL PRIMARY KEY, filename VARCHAR(100), status INT
);
DELETE FROM test_auditrecord;
