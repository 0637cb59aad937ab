-- Tables of the content storage on MySQL/MariaDB:
--   jcfiles   the id sequence of be.fennoto.jc.storage.mysql.MySqlStorageProvider and
--             be.fennoto.jc.storage.filesystem.MySqlIdProvider (one row, "update jcfiles set id=last_insert_id(id+1)")
--   jcstorage the stored data of MySqlStorageProvider, one row per part of at most the block size
CREATE TABLE IF NOT EXISTS jcfiles (
  id BIGINT NOT NULL
);
INSERT INTO jcfiles (id) SELECT 0 FROM DUAL WHERE NOT EXISTS (SELECT id FROM jcfiles);

CREATE TABLE IF NOT EXISTS jcstorage (
  id BIGINT NOT NULL,
  partno INT NOT NULL,
  storeddata LONGBLOB,
  timestamp BIGINT NOT NULL,
  PRIMARY KEY (id, partno)
);
