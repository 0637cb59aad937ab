/*
 * Builds one DRDaemon from the shipped router settings and sample rules; all tests share it and it
 * is unexported after them. Each test wraps a document in a DocRouterRequest and checks the action
 * class, rule id and content type the router resolves. The cases cover EDIFACT, X12, XML and plain
 * text, a header rule beating the content, an EDI document no rule fits, and routing with the
 * content scan turned off.
 */
package be.obvovik.docrouter;

import static org.junit.jupiter.api.Assertions.*;

import be.obvovik.comms.server.actions.ActionJCInsert;
import be.obvovik.comms.server.actions.FileAction;
import be.obvovik.comms.server.actions.ResponseAction;
import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.jc.core.DocRouterResponse;
import be.obvovik.tools.Logging;

import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The document router built from the shipped conf/cfg.drdaemon.xml and the sample rules in
 * conf/docrouter/ (run from 001_be).
 */
public class DRDaemonTest {

	static DRDaemon dr;

	@BeforeAll
	static void start() throws Exception {
		System.setProperty("java.rmi.server.ignoreStubClasses", "true");
		CfgDRDaemon cfg = (CfgDRDaemon) Xml2Java.loadSingleObject("conf/cfg.drdaemon.xml");
		// Replaces the logging read from the file with a plain Logging instance.
		cfg.set__logging(new Logging());
		dr = new DRDaemon(cfg);
	}

	@AfterAll
	static void stop() throws Exception {
		// The router is an exported remote object, so it is unexported for the RMI runtime to let
		// it go.
		UnicastRemoteObject.unexportObject(dr, true);
	}

	/**
	 * A minimal EDIFACT interchange: a UNB header, one ORDERS D96A message with a BGM segment, and
	 * a UNZ trailer.
	 */
	static final String ORDERS = "UNB+UNOA:1+SENDER+RECEIVER+200101:1200+1'UNH+1+ORDERS:D:96A:UN'"
			+ "BGM+220+PO1+9'UNT+3+1'UNZ+1+1'";

	static DocRouterResponse route(String doc) throws Exception {
		return dr.getResponse(request(doc));
	}

	static DocRouterRequest request(String doc) throws Exception {
		DocRouterRequest req = new DocRouterRequest();
		// ISO-8859-1 gives one byte per char, so contentsize equals the string length.
		req.preread_content = doc.getBytes("ISO-8859-1");
		req.contentsize = req.preread_content.length;
		return req;
	}

	@Test
	void routesEdifactX12XmlAndUnknownToTheActionsOfTheSampleResponses() throws Exception {
		DocRouterResponse r = route(ORDERS);
		assertEquals(ActionJCInsert.class.getName(), r.get__classname());
		assertEquals(10, r.getResolvedRuleId());
		assertEquals("application/edi", r.get__resolved_input_contenttype());

		r = route("ISA*00*          *00*          *ZZ*SENDER         *ZZ*RECEIVER       *200101*1200*U*00401*000000001*0*P*>~"
				+ "GS*PO*SENDER*RECEIVER*20200101*1200*1*X*004010~ST*850*0001~BEG*00*SA*PO1**20200101~SE*3*0001~GE*1*1~IEA*1*000000001~");
		assertEquals(ActionJCInsert.class.getName(), r.get__classname());

		r = route(Files.readString(Path.of("conf/dommapper/order.xml")));
		assertEquals(FileAction.class.getName(), r.get__classname());

		r = route("just some text nobody knows\n");
		assertEquals(ResponseAction.class.getName(), r.get__classname());
		// Text no specific rule knows falls through to the catch-all, reported as application/mrt.
		assertEquals("application/mrt", r.get__resolved_input_contenttype());
	}

	@Test
	void headerRuleWinsOverContentAndNoRuleGivesNullOrError() throws Exception {
		DocRouterRequest req = request(ORDERS);
		req.requestprops = new Hashtable();
		req.requestprops.put("sender", "ACME");
		// The sender header alone selects FileAction, although the same content routes to
		// ActionJCInsert without it.
		assertEquals(FileAction.class.getName(), dr.getResponse(req).get__classname());

		// an EDI document no EDI rule fits is not caught by the MRT catch-all
		assertNull(route("UNB+UNOA:1+SENDER+RECEIVER+200101:1200+1'UNH+1+INVOIC:D:96A:UN'UNT+2+1'UNZ+1+1'"));

		// no header rule and content scan switched off
		DocRouterRequest noscan = request(ORDERS);
		noscan.requestparams = new Hashtable();
		noscan.requestparams.put("dr_scan_content", "false");
		// With dr_scan_content set to false and no header rule there is no match, and the router
		// throws rather than returning null.
		DocRouterException e = assertThrows(DocRouterException.class, () -> dr.getResponse(noscan));
		assertTrue(e.getMessage().contains("no context rule found"), e.getMessage());
	}
}
