/*
 * Exercises the Base64 helpers in three ways. Config values tagged with an enc1 prefix are decoded
 * in place inside nested Hashtables. Binary files round-trip through a Base64 text file. The HTTP
 * variant encodes a byte array to one string.
 */
package be.obvovik.tools;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Base64ConverterTest {

	@Test
	void enc1SettingValuesAreDecodedInNestedTables() {
		// encrypt's result is compared after ENCODINGTYPE1 is put in front of it, which gives the
		// stored form used in the table below.
		assertEquals("enc1:czNjcmV0", ConfigDecryptor.ENCODINGTYPE1 + ConfigDecryptor.encrypt("enc1:", "s3cret"));
		Hashtable inner = new Hashtable();
		inner.put("password", "enc1:czNjcmV0");
		Hashtable settings = new Hashtable();
		settings.put("db", inner);
		settings.put("user", "root");
		// decrypt walks into the nested table and replaces the db password with its decoded text,
		// while the plain user value is left as it is.
		ConfigDecryptor.decrypt(settings);
		assertEquals("s3cret", inner.get("password"));
		assertEquals("root", settings.get("user"));
		// An unknown encoding type is reported as a result string starting with ERROR:, not as an
		// exception.
		assertTrue(ConfigDecryptor.encrypt("rot13", "x").startsWith("ERROR:Unsupported encoding type"));
	}

	@Test
	void binaryFilesGoToBase64LinesAndBack(@TempDir Path tmp) throws Exception {
		byte[] data = new byte[300];
		for (int i = 0; i < data.length; i++) data[i] = (byte) i;
		Path bin = tmp.resolve("in.bin");
		Files.write(bin, data);
		Path b64 = tmp.resolve("in.b64");
		Path back = tmp.resolve("back.bin");

		assertEquals("OK", Base64Converter.binaryToBase64(bin.toString(), b64.toString()));
		// The 300 input bytes give 400 Base64 characters, and the output must contain at least one
		// CRLF line break.
		assertTrue(new String(Files.readAllBytes(b64)).contains("\r\n"));
		assertEquals("OK", Base64Converter.base64ToBinary(b64.toString(), back.toString()));
		assertArrayEquals(data, Files.readAllBytes(back));
		// A missing input file gives a result starting with ERROR: instead of throwing.
		assertTrue(Base64Converter.base64ToBinary(tmp.resolve("missing").toString(), back.toString()).startsWith("ERROR:"));
		assertEquals("dXNlcjpwdw==", be.obvovik.tools.http.Base64Converter.encode("user:pw".getBytes()));
	}
}
