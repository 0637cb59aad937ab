/*
 * Runs a DTDaemon from the shipped tracker settings, with its tracks kept as XML files in a
 * per-test temp folder and background commits off, so only the tests' commitTracks calls write
 * files. One test records a document's receive, step and close, then loads the dt.track.*.xml file
 * back as a TrackSession. Another shows an open session is written only on a forced commit. A
 * third shows that with a one-session list both sessions still reach disk.
 */
package be.obvovik.doctracker;

import static org.junit.jupiter.api.Assertions.*;

import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.tools.Logging;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The document tracker built from the shipped conf/cfg.dtdaemon.xml (run from 001_be), its
 * tracks kept by TrackPersisterXML in a temp folder.
 */
public class DTDaemonTest {

	@TempDir
	Path dir;

	DTDaemon start() throws Exception {
		System.setProperty("java.rmi.server.ignoreStubClasses", "true");
		CfgDTDaemon cfg = (CfgDTDaemon) Xml2Java.loadSingleObject("conf/cfg.dtdaemon.xml");
		// Checks that the shipped settings use the XML persister, which the trackdir property and
		// the file filter here depend on.
		assertEquals(TrackPersisterXML.class.getName(), cfg.get__trackpersisterclassname());
		cfg.set__logging(new Logging());
		cfg.set__dobackgroundcommits(false);
		cfg.get__trackpersisterprops().put("trackdir", dir.toString());
		return new DTDaemon(cfg);
	}

	File[] tracks() {
		// Matches only the track files, ignoring anything else in the folder.
		return dir.toFile().listFiles((d, n) -> n.startsWith("dt.track.") && n.endsWith(".xml"));
	}

	@Test
	void closedSessionIsCommittedAndReadBack() throws Exception {
		DTDaemon dt = start();
		try {
			Hashtable props = new Hashtable();
			props.put("sender", "ACME");
			// addDoc returns the id that the later stepDoc and closeDoc calls use to reach the
			// same session.
			long id = dt.addDoc("ftpin", "receive", "spool/in1.edi", props, null, "application/edi");
			dt.stepDoc(id, "route", null, null, "spool/in1.step", 0, null, "application/edi");
			dt.closeDoc(id, "spool/out1.xml", null, null, 0, null);
			// An unforced commit writes closed sessions; this one is closed, so one file appears.
			dt.commitTracks(false);
		} finally {
			UnicastRemoteObject.unexportObject(dt, true);
		}

		File[] ff = tracks();
		assertEquals(1, ff.length);
		TrackSession ts = (TrackSession) Xml2Java.loadSingleObject(ff[0].getPath());
		assertEquals("ftpin", ts.get__application());
		assertEquals("receive", ts.get__action());
		assertEquals("spool/in1.edi", ts.get__requestspool());
		assertEquals("ACME", ts.get__requestprops().get("sender"));
		assertEquals("spool/out1.xml", ts.get__responsespool());
		// The step call becomes the single item, while the opening and closing calls fill the
		// session's own fields.
		assertEquals(1, ts.get__items().length);
		assertEquals("route", ts.get__items()[0].get__action());
		assertEquals("spool/in1.step", ts.get__items()[0].get__spool());
	}

	@Test
	void openSessionIsCommittedOnlyWhenForced() throws Exception {
		DTDaemon dt = start();
		try {
			dt.addDoc("ftpin", "receive", "spool/in2.edi", null, null, null);
			dt.commitTracks(false);
			assertEquals(0, tracks().length);
			dt.commitTracks(true);
			assertEquals(1, tracks().length);
		} finally {
			UnicastRemoteObject.unexportObject(dt, true);
		}
	}

	@Test
	void sessionAddedToAFullListIsCommittedToo() throws Exception {
		System.setProperty("java.rmi.server.ignoreStubClasses", "true");
		CfgDTDaemon cfg = (CfgDTDaemon) Xml2Java.loadSingleObject("conf/cfg.dtdaemon.xml");
		cfg.set__logging(new Logging());
		cfg.set__dobackgroundcommits(false);
		cfg.get__trackpersisterprops().put("trackdir", dir.toString());
		// A limit of one means the second addDoc arrives while the list is already full.
		cfg.set__max_sessions_in_list(1);
		DTDaemon dt = new DTDaemon(cfg);
		String all = "";
		try {
			long a = dt.addDoc("ftpin", "receive", "spool/in3.edi", null, null, null);
			long b = dt.addDoc("ftpin", "receive", "spool/in4.edi", null, null, null);
			dt.closeDoc(a, "spool/out3.xml", null, null, 0, null);
			dt.closeDoc(b, "spool/out4.xml", null, null, 0, null);
			dt.commitTracks(true);
		} finally {
			UnicastRemoteObject.unexportObject(dt, true);
		}
		// The files are joined because the two sessions may share one file or take two, and only
		// their contents are checked.
		for (File f : tracks()) {
			all += Files.readString(f.toPath());
		}
		assertTrue(all.contains("spool/in3.edi"), all);
		assertTrue(all.contains("spool/in4.edi"), all);
	}
}
