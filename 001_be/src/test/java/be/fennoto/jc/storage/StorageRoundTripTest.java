/*
 * Stores, reads back and removes byte data through DiskStorageProvider, with random or sequence
 * ids in a folder, and through MySqlStorageProvider in a database. mariadb() runs once: it creates
 * the tables from conf/sql/mysql-storage.sql on a local server and binds the DataSource as
 * StorageDS in a file-based JNDI context. sequence() and the database providers reach it only
 * through that name and the shared jndi table, so mariadb() must run first. roundTrip checks
 * length, timestamp and content, removes the data, and returns a descriptor holding only the
 * removed id.
 */
package be.fennoto.jc.storage;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.fennoto.jc.storage.filesystem.DiskStorageProvider;
import be.fennoto.jc.storage.filesystem.MySqlIdProvider;
import be.fennoto.jc.storage.filesystem.RandomIdProvider;
import be.fennoto.jc.storage.mysql.MySqlStorageProvider;

import com.mysql.jdbc.jdbc2.optional.MysqlDataSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StorageRoundTripTest {

	static MysqlDataSource ds;
	/**
	 * Raw Hashtable filled in mariadb() and shared by every provider that looks up StorageDS.
	 */
	static Hashtable jndi = new Hashtable();

	@TempDir
	static Path jndidir;

	/**
	 * MariaDB on this machine, with the tables of conf/sql/mysql-storage.sql, bound as the JNDI
	 * DataSource "StorageDS" in a file context, as the settings of a server name it.
	 */
	@BeforeAll
	static void mariadb() throws Exception {
		ds = new MysqlDataSource();
		ds.setUrl("jdbc:mysql://127.0.0.1:3306/test?useSSL=false");
		ds.setUser("root");
		ds.setPassword("");
		String ddl = new String(Files.readAllBytes(new File("conf/sql/mysql-storage.sql").toPath()), StandardCharsets.UTF_8);
		try (Connection c = ds.getConnection(); Statement st = c.createStatement()) {
			// Comment lines are blanked, then the script is split at every semicolon and empty
			// pieces are skipped, so the script may hold semicolons only at the ends of
			// statements.
			for (String sql : ddl.replaceAll("(?m)^--.*$", "").split(";"))
				if (sql.trim().length() > 0)
					st.execute(sql);
		}
		// The fscontext factory keeps bindings as files under jndidir.
		jndi.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.fscontext.RefFSContextFactory");
		jndi.put(Context.PROVIDER_URL, jndidir.toUri().toString());
		// rebind replaces any existing binding of the same name instead of failing.
		new InitialContext(jndi).rebind("StorageDS", ds);
	}

	private static MySqlIdProvider sequence() {
		// Draws ids from the database sequence named jcfiles; the disk test expects consecutive
		// values.
		MySqlIdProvider ids = new MySqlIdProvider();
		ids.set__contextproperties(jndi);
		ids.set__datasourcename("StorageDS");
		ids.set__seqname("jcfiles");
		return ids;
	}

	private static byte[] data(int size) {
		byte[] b = new byte[size];
		// A fixed pattern: byte i is i*31+7 cut to 8 bits, giving 7, 38, 69, and so on, so a byte
		// wrong at any offset shows in assertArrayEquals.
		for (int i = 0; i < size; i++)
			b[i] = (byte) (i * 31 + 7);
		return b;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		// The stream is closed even when reading fails.
		try (InputStream i = in) {
			return i.readAllBytes();
		}
	}

	/** stores, reads back and removes; gives the id the data had */
	private static FileDescriptor roundTrip(StorageProvider storage, byte[] content) throws IOException {
		// Each provider is initialised before its first store.
		storage.init();
		FileDescriptor fd = storage.storeData(new ByteArrayInputStream(content), null);
		assertEquals(content.length, fd.getLength());
		assertTrue(fd.getTimestamp() > 0);
		// Reads with a new descriptor that carries only the id, so retrieval has to work from the
		// id alone.
		assertArrayEquals(content, readAll(storage.getData(new FileDescriptor(fd.getFileId()), null)));
		storage.removeData(fd, null);
		return new FileDescriptor(fd.getFileId());
	}

	@Test
	void diskStorageWithEachIdProvider(@TempDir Path dir) throws Exception {
		DiskStorageProvider random = new DiskStorageProvider(dir.toString(), new RandomIdProvider());
		random.setHashAlgorithm("MD5");
		// 250000 bytes are stored, read and removed.
		FileDescriptor gone = roundTrip(random, data(250000));
		// After removal, reading from disk throws IOException, while the database provider returns
		// null.
		assertThrows(IOException.class, () -> random.getData(gone, null));

		DiskStorageProvider seq = new DiskStorageProvider();
		seq.set__baselocation(dir.toString());
		seq.set__idprovider(sequence());
		seq.init();
		FileDescriptor a = seq.storeData(new ByteArrayInputStream(data(10)), null);
		FileDescriptor b = seq.storeData(new ByteArrayInputStream(data(10)), null);
		// The sequence provider gives consecutive ids, for example a then a + 1.
		assertEquals(a.getFileId() + 1, b.getFileId());
		// Each stored item is a file named by its id plus .jc in the base folder.
		assertTrue(new File(dir.toFile(), b.getFileId() + ".jc").isFile());
		roundTrip(seq, data(3));
	}

	@Test
	void mariadbStorageKeepsDataOverSeveralParts() throws Exception {
		MySqlStorageProvider db = new MySqlStorageProvider();
		db.set__contextproperties(jndi);
		db.set__datasourcename("StorageDS");
		// more than two blocks, so the data is stored as three parts
		FileDescriptor gone = roundTrip(db, data(250000));
		assertEquals(null, db.getData(gone, null));
		// Empty input is stored and read back as zero bytes.
		FileDescriptor empty = db.storeData(new ByteArrayInputStream(new byte[0]), null);
		assertArrayEquals(new byte[0], readAll(db.getData(empty, null)));
		db.removeData(empty, null);
	}

	@Test
	void diskStorageRefusesAMissingDirectoryAndChecksumsItsData(@TempDir Path dir) throws Exception {
		DiskStorageProvider storage = new DiskStorageProvider(dir.resolve("none").toString(), new RandomIdProvider());
		IOException e = assertThrows(IOException.class, () -> storage.storeData(new ByteArrayInputStream(data(1)), null));
		// A base folder that does not exist fails at store time, with a message beginning
		// "Directory ".
		assertTrue(e.getMessage().startsWith("Directory "), e.getMessage());

		DiskStorageProvider md5 = new DiskStorageProvider(dir.toString(), new RandomIdProvider());
		md5.setHashAlgorithm("MD5");
		FileDescriptor x = md5.storeData(new ByteArrayInputStream("abc".getBytes(StandardCharsets.US_ASCII)), null);
		FileDescriptor y = md5.storeData(new ByteArrayInputStream("abd".getBytes(StandardCharsets.US_ASCII)), null);
		assertEquals("MD5", x.getChecksumAlgorithm());
		// Inputs differing in one byte get different MD5 checksums.
		assertNotEquals(x.getChecksum(), y.getChecksum());
	}

	@Test
	void mariadbStorageListsItsData() throws Exception {
		MySqlStorageProvider db = new MySqlStorageProvider();
		db.set__contextproperties(jndi);
		db.set__datasourcename("StorageDS");
		db.init();
		FileDescriptor fd = db.storeData(new ByteArrayInputStream(data(10)), null);
		try {
			assertNotNull(db.listData(null, null));
			Properties bounds = new Properties();
			// Both bounds are the stored timestamp, and the assertion expects the item in the
			// list, so equal bounds have to include it.
			bounds.setProperty("older", "" + fd.getTimestamp());
			bounds.setProperty("younger", "" + fd.getTimestamp());
			boolean listed = false;
			for (FileDescriptor f : db.listData(null, bounds))
				listed |= f.getFileId() == fd.getFileId();
			assertTrue(listed);
		} finally {
			// The row is removed even when an assertion fails.
			db.removeData(fd, null);
		}
	}
}
