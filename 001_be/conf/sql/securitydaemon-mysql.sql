-- Tables of the security daemon's MySQL/MariaDB store (be.obvovik.securitydaemon.mysql.MysqlStorageProvider,
-- MysqlSDManagementTools):
--   security_property       one row per property name; datatype 1 string, 2 integer, 3 Base64 byte array
--                           (rows written by: LDAPSchemaManager Rdbms <file>)
--   profiles                the profile tree (users and ou's), parentprofileid NULL at the top
--   profileprops            the values of each profile, one row per value
--   contexts                the daemon contexts
--   enabledusersforcontext  which profiles may use which context
-- Values compare case-sensitively (binary collation), as the directory's caseExactMatch does.
-- Then seed the default contexts and users: MysqlSDManagementTools conf/securitydaemon/cfg.securitydaemon.mysql.xml
CREATE TABLE IF NOT EXISTS security_property (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255) CHARACTER SET utf8mb4 COLLATE utf8mb4_bin NOT NULL,
  datatype INT NOT NULL,
  UNIQUE KEY security_property_name (name)
);

CREATE TABLE IF NOT EXISTS profiles (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  parentprofileid INT NULL,
  KEY profiles_parent (parentprofileid)
);

CREATE TABLE IF NOT EXISTS profileprops (
  profileid INT NOT NULL,
  propertyid INT NOT NULL,
  value TEXT CHARACTER SET utf8mb4 COLLATE utf8mb4_bin,
  KEY profileprops_profile (profileid),
  KEY profileprops_property (propertyid, value(64))
);

CREATE TABLE IF NOT EXISTS contexts (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255) CHARACTER SET utf8mb4 COLLATE utf8mb4_bin NOT NULL,
  hostname VARCHAR(255) NULL,
  UNIQUE KEY contexts_name (name)
);

CREATE TABLE IF NOT EXISTS enabledusersforcontext (
  contextid INT NOT NULL,
  profileid INT NOT NULL,
  PRIMARY KEY (contextid, profileid)
);
