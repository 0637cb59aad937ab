/*
 * Writes a 10-byte input file and a settings file for a disk storage provider with MD5 hashing. A
 * Xalan stylesheet then uses StorageXSLT extension elements to connect to that provider, store the
 * file as a blob, print putblob's answer and download the blob to out.txt with delete set. The
 * transform runs on a dummy <a/> document, with file paths passed as parameters. The test then
 * parses the printed answer and checks the downloaded content and the emptied store.
 */
package be.obvovik.daemonmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.obvovik.dommapper.engine.DomEngine;
import be.obvovik.tools.Logging;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * StorageXSLT as an XSL extension run by the dommapper: the stylesheet connects to a disk storage provider
 * defined in a settings file, stores a file as a blob, then downloads that blob again and deletes it.
 */
class StorageXSLTTest {

	@Test
	void stylesheetStoresAFileAsBlobAndGetsItBack(@TempDir Path tmp) throws Exception {
		Files.createDirectories(tmp.resolve("store"));
		Files.writeString(tmp.resolve("in.txt"), "hello blob");
		Files.writeString(tmp.resolve("sp.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><sp><be.fennoto.jc.storage.filesystem.DiskStorageProvider>"
				+ "<baselocation>" + tmp.resolve("store") + "</baselocation><hashalgorithm>MD5</hashalgorithm>"
				+ "<idprovider instance=\"be.fennoto.jc.storage.filesystem.RandomIdProvider\"/></be.fennoto.jc.storage.filesystem.DiskStorageProvider></sp>");
		String xsl = "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'"
				+ " xmlns:sp='xalan://be.obvovik.daemonmanager.StorageXSLT' extension-element-prefixes='sp'>"
				+ "<xsl:output method='text'/><xsl:param name='spdef'/><xsl:param name='infile'/><xsl:param name='outfile'/>"
				+ "<xsl:template match='/'><sp:connectstorageprovider spdefinition='$spdef'/>"
				+ "<xsl:variable name='put'><sp:putblob filename='$infile'/></xsl:variable>"
				+ "<xsl:variable name='id' select=\"substring-before($put, ':')\"/><xsl:value-of select='$put'/>"
				+ "<sp:getblob persistid='$id' filename='$outfile' delete='true'/></xsl:template></xsl:stylesheet>";
		// Each key here sets the xsl:param of the same name.
		Properties params = new Properties();
		params.put("spdef", tmp.resolve("sp.xml").toString());
		params.put("infile", tmp.resolve("in.txt").toString());
		params.put("outfile", tmp.resolve("out.txt").toString());
		DomEngine engine = new DomEngine();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		engine.applyXsl2Dom(engine.convertXml2Dom(new ByteArrayInputStream("<a/>".getBytes(StandardCharsets.UTF_8)), false),
				new ByteArrayInputStream(xsl.getBytes(StandardCharsets.UTF_8)), out, null, null, params, null, null, new Logging(), null, null, null);

		// putblob answers fileid:timestamp:checksumalgorithm:checksum:length
		String[] put = out.toString(StandardCharsets.UTF_8).trim().split(":");
		// Five colon-separated fields; the message shows the raw output if the split differs.
		assertEquals(5, put.length, out.toString(StandardCharsets.UTF_8));
		assertEquals("MD5", put[2]);
		// "hello blob" is 10 ASCII characters, so the length field must read 10.
		assertEquals("10", put[4]);
		assertEquals("hello blob", Files.readString(tmp.resolve("out.txt")));
		// the blob was deleted after the download
		try (var files = Files.list(tmp.resolve("store"))) {
			// Store entries are matched by the fileid prefix; none may remain after getblob's
			// delete.
			assertTrue(files.noneMatch(f -> f.getFileName().toString().startsWith(put[0])));
		}
	}
}
