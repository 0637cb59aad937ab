/*
 * Routes documents over RMI. For each request it picks a routing rule from the loaded rule set,
 * first by matching request properties against the top header rules, then, if needed, by scanning
 * the document content, and it returns the response bound to that rule. A pluggable data loader
 * supplies the rules, EDI standards, responses and mirror groups; it is built by reflection from
 * the configured class name and rebuilt by reloadData and by the modify action of manage. Optional
 * DocRouterStats counters are updated on the success and error paths and read through getStats.
 * Permission checks go to the security daemon reached through mgmntdaemon, so that field must be
 * set before reloadData, getStats or manage is called.
 */
package be.obvovik.docrouter;

import be.obvovik.daemonmanager.ExceptionJCMgmnt;
import be.obvovik.daemonmanager.ManagementDaemon;
import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.docrouter.loaders.DataLayerLoader;
import be.obvovik.docrouter.loaders.DataLoaderInterface;
import be.obvovik.jc.core.DRRule;
import be.obvovik.jc.core.DocRouterResponse;
import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.securitydaemon.properties.DRPermission;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.Logging;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * DRDaemon is the daemonwrapper that wraps the doc router
 */
public class DRDaemon extends
		java.rmi.server.UnicastRemoteObject implements
		DRDaemonInterface,
		be.obvovik.daemonmanager.ManageableDaemon {

	public static final String VERSION = "1.1.005 (05/08/2004)";

	/**
	 * Set once by init to the construction time; init also copies it into drstats as the startup
	 * time.
	 */
	public long creationtimestamp = 0;

	/**
	 * Updated only after the loader's init succeeds, so a failed reload leaves the previous value
	 * in place.
	 */
	public long datareloadtimestamp = 0;

	private String myhostname = "";

	/**
	 * Copied into drstats by init and again on every getStats call. It is still empty while the
	 * constructor runs, so only the getStats refresh shows the real value.
	 */
	public String bindurl = "";

	private CfgDRDaemon cfg = null;

	private Logging logging = null;

	/**
	 * Counts every getResponse call, whether or not it succeeds. getStats copies it into
	 * total_requests.
	 */
	private int requestcount = 0;

	/**
	 * Replaced on every runDataLoader call. Every rule, response and mirror lookup in getResponse
	 * goes through the instance held here at call time.
	 */
	private DataLoaderInterface dl = null;

	public ManagementDaemon mgmntdaemon = null;

	/**
	 * Null when the config has create_stats off. Every update in this class checks for null first.
	 */
	public DocRouterStats drstats = null;

	/**
	 * Maps a response classname to a Vector of Long millisecond timestamps, one per routed
	 * response. It is filled by addToRuntimeStat and pruned by cleanRuntimeStat.
	 */
	private Hashtable runtimeStat = new Hashtable();

	public DRDaemon(CfgDRDaemon c) throws java.rmi.RemoteException {

		cfg = c;

		// The dataloader props go through Utils.decrypt before runDataLoader hands the same table
		// to dl.init.
		Utils.decrypt(cfg.get__dataloaderprops());
		logging = cfg.get__logging();

		try {

			logging.Log(6, 1, "DOCRDM", 
				0, 0, 100, 
				"drdaemon init", "documentrouter init BEGIN...", null);

			// init only stamps the creation time and builds the stats, so it does not depend on
			// the loader that runDataLoader creates next.
			init();

			runDataLoader();

			if (cfg.get__debugmode()) {
				logging.Log(4, 0, "DOCRDM", 
					0, 0, 100, 
					 "drdaemon init", 
					 "WARNING: Documentrouter started in DEBUG mode, performance loss !", 
					 null);
			}

		} catch (be.obvovik.docrouter.DocRouterException ee) {
			// Both failure kinds are turned into RemoteException, so the daemon object is never
			// exported when rules cannot be loaded.
			throw new java.rmi.RemoteException(
					"ERROR: DRDaemon.DRDaemon(): error launching init():"
							+ ee.getErrorCode() + ":" + ee.getMessage() + ":"
							+ ee.getLocation());

		} catch (java.io.IOException eee) {
			throw new java.rmi.RemoteException(
					"ERROR: DRDaemon.DRDaemon(): error launching rundataloader():"
							+ eee.getMessage());
		}

		logging.Log(6, 2, 
			"DOCRDM", 
			0, 0, 100, 
			"drdaemon init", 
			 "documentrouter init END", 
			 null);

	}

	/**
	 * Resolves one request to a response. It reads the scan flags, fixes the content type, scans
	 * header rules, falls back to a content scan, and then loads, enriches and mirror-tags the
	 * response. It returns null when no rule resolves, and throws DocRouterException for
	 * configuration or lookup errors.
	 */
	public be.obvovik.jc.core.DocRouterResponse getResponse(
		DocRouterRequest req)
		throws java.rmi.RemoteException,
				be.obvovik.docrouter.DocRouterException {
		
		DocRouterResponse resp = null;
		long begintime = System.currentTimeMillis();
		logging.Log(7, 1, "DOCRDM", 
			0, 0, 
			101, "drdaemon getResponse",
						"Docrouter: getresponse() BEGIN...", 
						 null);
						 
		requestcount++;

		// The request size is added before any routing, so requests that later fail still count
		// toward the total size.
		if (this.drstats != null)
			this.drstats.total_requestobjects_size += req.contentsize;

		int contenttype = Mime.CONTENT_UNKNOWN;
		boolean hasbuffer = false;
		String ss = "";

		/**
		 * determine if context scan / content scan / combo scan is needed
		 */
		boolean scan_content = true;
		boolean scan_context = true;
		boolean scan_mixed_mode = false;
		 
		int mycontentlength = 0;
		String return_resolved_contenttype = null;

		// check if we need to scan_content & scan_context
		if (req.requestprops != null) {
			String s = "";
			if (req.requestprops.containsKey("dr_scan_context")) {
				s = "" + req.requestprops.get("dr_scan_context");
				if (s.equalsIgnoreCase("false"))
					scan_context = false;
			}

			if (req.requestprops.containsKey("dr_scan_content")) {
				s = "" + req.requestprops.get("dr_scan_content");
				if (s.equalsIgnoreCase("false"))
					scan_content = false;
			}

			// there can be mixed mode between content & context rule scan
			if (req.requestprops.containsKey("dr_scan_mixedmode")) {
				s = "" + req.requestprops.get("dr_scan_mixedmode");
				if (s.equalsIgnoreCase("true"))
					scan_mixed_mode = true;
			}

		}

		// check if we need to scan_content & scan_context
		if (req.requestparams != null) {
			String s = "";
			if (req.requestparams.containsKey("dr_scan_context")) {
				s = "" + req.requestparams.get("dr_scan_context");
				if (s.equalsIgnoreCase("false"))
					scan_context = false;
			}

			if (req.requestparams.containsKey("dr_scan_content")) {
				s = "" + req.requestparams.get("dr_scan_content");
				if (s.equalsIgnoreCase("false"))
					scan_content = false;
			}

			if (req.requestparams.containsKey("dr_scan_mixedmode")) {
				s = "" + req.requestparams.get("dr_scan_mixedmode");
				if (s.equalsIgnoreCase("true"))
					scan_mixed_mode = true;
			}

		}

		try {

			// An explicit content type in the request wins. It is trimmed and lower-cased before
			// the Mime lookup, so " TEXT/XML " and "text/xml" resolve alike.
			if (req.contenttype != null && req.contenttype.length() > 0) {

				ss = req.contenttype.trim().toLowerCase();
				contenttype = Mime.getContentForMimeType(ss);

			}

			// Only a non-empty preread buffer counts. An empty array leaves hasbuffer false, and
			// the content type stays as it came from the request, possibly unknown.
			if (req.preread_content != null && req.preread_content.length > 0) {

				hasbuffer = true;
				mycontentlength = req.preread_content.length;

			}

			if (hasbuffer) {

				if (req.mapped_java_contentencoding != null
						&& req.mapped_java_contentencoding.length() > 0)
					logging.Log(7, 
						0, "DOCRDM",
							0, 0, 
							101, 
							"drdaemon getResponse", 
							"Setting buffer encoding:"+ req.mapped_java_contentencoding, null);
				
				// The buffer is sniffed only when the request gave no known content type.
				if (contenttype == Mime.CONTENT_UNKNOWN) {

					// The decoded copy of the buffer is used only for the debug trace below.
					String msgbegin = new String(req.preread_content);
					contenttype = Utils.resolveContentType(req.preread_content);

					// With always_mrt set, a buffer sniffed as CONTENT_OBJ is routed as MRT
					// instead.
					if (cfg.get__always_mrt() && contenttype == Mime.CONTENT_OBJ)
						contenttype = Mime.CONTENT_MRT;

					if (cfg.get__debugmode()) {
						logging.Log(7, 
							0, "DOCRDM",
							0, 0, 
							101, 
							"drdaemon getResponse",
							"Contenttype resolved from buffer (allways_mrt="
									+ cfg.get__always_mrt() + ") :"
									+ Mime.getMimeForContentType(contenttype),
							null);

						String sss = msgbegin;
						// Trims the traced data to 99 characters: a 250-character buffer logs
						// characters 0 to 98.
						if (sss.length() > 100)
							sss = sss.substring(0, 99);
						logging.Log(7, 
							0, "DOCRDM",
							0, 0, 
							101, 
							"drdaemon getResponse", 
							"DATA:" + sss, null);

					}


				} else {

					// contenttype is set, no need to check &&
					// always_mrt
					if (cfg.get__debugmode()) {
						logging.Log(7, 0, "DOCRDM", 
							0, 0, 
							101, 
							"drdaemon getResponse", 
							"Contenttype from parameter:"+ Mime.getMimeForContentType(contenttype), null);
					}

				}

			}

			// Captured after sniffing, so the response reports the type actually used for routing,
			// not only the one the caller sent.
			return_resolved_contenttype = Mime
					.getMimeForContentType(contenttype);

			// This merged property table is what each header rule is matched against.
			Hashtable req_props = req.getAllProps();

			DRRule[] header_rules = null;

			DRRule resolved_rule = null;
			DRRule rule2 = null;
			DRRule header_rule = null;
			Vector possible_header_rules = new Vector(15);

			Vector content_data = null;

			// New router instances are made for each call, so concurrent requests share no router
			// state. They reach the content scan through the DREnvironment below.
			EdiRouter edirouter = new EdiRouter();
			MRTRouter mrtrouter = new MRTRouter();
			XMLRouter xmlrouter = new XMLRouter();

			edirouter.setLogging(logging);
			edirouter.setDebug(cfg.get__debugmode());

			mrtrouter.setLogging(logging);
			mrtrouter.setDebug(cfg.get__debugmode());

			xmlrouter.setLogging(logging);
			xmlrouter.setDebug(cfg.get__debugmode());

			// get the top headerrules
			try {
				header_rules = dl.getTopHeaderRules();
			} catch (Exception e1) {
				throw new DocRouterException("Exception : "
						+ e1.getClass()
						+ " while getting header rules "
						+ e1.getMessage());
			}

			// The DREnvironment carries everything the content scan and the keyword rules need:
			// the buffer, the encoding, the content type, the XML limits, the routers and the
			// loader.
			DREnvironment dre = new DREnvironment();
			
			try {
				be.obvovik.jc.core.EdiStandard[] edistandards = 
					this.dl.getEdiStandards();
				dre.setEdiStandards(edistandards);
			} catch (Exception e) {
				throw new DocRouterException("Exception : "
						+ e.getClass()
						+ " while getting edi standards"
						+ e.getMessage());
			}

			dre.daemon_instance = this;
			dre.edirouter = edirouter;
			dre.mrtrouter = mrtrouter;
			dre.xmlrouter = xmlrouter;
			dre.preread_content = req.preread_content;
			dre.preread_encoding = req.mapped_java_contentencoding;
			dre.contenttype = contenttype;
			dre.xml_max_elements_to_parse = cfg.get__xml_max_elements_to_parse();
			dre.xml_attribute_delimiter = cfg.get__xml_attribute_delimiter();
			dre.scan_content = scan_content;
			dre.dl = dl;

			// A null rule array from the loader is treated as empty. The context scan then finds
			// nothing and the content scan decides.
			if (header_rules == null)
				header_rules = new DRRule[0];

			if (cfg.get__debugmode())
				logging.Log(7, 0, "DOCRDM",
						0, 0, 101, "drdaemon getResponse",
						"DR SETTINGS : contentlength:" + mycontentlength
								+ ",contenttype:" + contenttype + ",hasbuffer:"
								+ hasbuffer + ",scan_content:" + scan_content
								+ ",scan_context:" + scan_context
								+ ",scan_mixed_mode:" + scan_mixed_mode, null);

			// *** searching for context header rules
			if (scan_context) {

				// Header rules are tried in loader order. The first match from an exclusive rule
				// ends the loop at once, while matches from non-exclusive rules are collected for
				// the check that follows the loop.
				for (int i = 0; i < header_rules.length; i++) {
					header_rule = header_rules[i];
					// A null entry aborts the whole request and counts as an error, even if later
					// rules would match.
					if (header_rule == null) {
						long endtime3 = System.currentTimeMillis();
						long difftime3 = endtime3 - begintime;
						addStatsErrorCount(difftime3);
						throw new be.obvovik.docrouter.DocRouterException(
								"ERROR: header rule not found in ruleset:"
										+ header_rules[i], 2,
								"DRDaemon.getResponse");
					}

					// *** find header rule
					rule2 = header_rule.isValidHeader(req_props, 0, dre);
					if (rule2 != null) {
						if (header_rule.get__isexclusive()) {
							if (cfg.get__debugmode())
								logging.Log(7, 0, "DOCRDM",
										0, 0, 101,
										"drdaemon getResponse", "exclusive " +
										"header rule found:"
												+ rule2.get__id() + ":"
												+ rule2.get__name(), null);
							resolved_rule = rule2;
							if (this.drstats != null)
								drstats.total_header_rules++;
							break;
						} else {

							logging
									.Log(
											7, 0,"DOCRDM",
											0, 0, 101,
											"drdaemon getResponse",
											"non-exclusive header rule found:"
													+ rule2.get__id() + ":"
													+ rule2.get__name(), null);

							possible_header_rules.addElement(rule2);

						}

					}

				}

				// *** if only 1 possible context rule found : take this one !
				if (resolved_rule == null
						&& possible_header_rules.size() == 1) {
					resolved_rule = (DRRule) possible_header_rules
							.elementAt(0);
					if (this.drstats != null)
						drstats.total_header_rules++;
				}

			}
			// *** end context scan

			// *** if no context and no content scan, we stop
			if (resolved_rule == null && scan_content == false) {

				long endtime3 = System.currentTimeMillis();
				long difftime3 = endtime3 - begintime;
				addStatsErrorCount(difftime3);

				throw new be.obvovik.docrouter.DocRouterException(
						"ERROR: no context rule found with NO scan_content",
						2, "DRDaemon.getResponse");

			}

			if (resolved_rule == null) {
				// *** if multiple context rules and mixed mode, search for
				// content
				// rules as well.
				if (possible_header_rules.size() > 0) {
					if (scan_mixed_mode) {

						if (cfg.get__debugmode())
							logging.Log(7, 
								0, "DOCRDM",
								0, 0, 
								101, 
								"drdaemon getResponse", 
								"mixed mode rule scan ! scanning content...", null);

						try {
							resolved_rule = dre.findRuleByContent();
						} catch (be.obvovik.docrouter.DocRouterException ee) {
							// The same time and error accounting as addStatsErrorCount, done
							// inline before the scan exception is rethrown unchanged.
							if (this.drstats != null) {
								long endtime = System.currentTimeMillis();
								long difftime = endtime - begintime;

								drstats.total_docrouter_exec_time += difftime;
								drstats.total_error_requests++;

							}
							throw ee;
						}

						if (resolved_rule != null && this.drstats != null)
							drstats.total_header_and_content_rules++;

					}

				} else {

					if (cfg.get__debugmode())
						logging.Log(7, 
							0, "DOCRDM",
								0, 0, 
								101, 
								 "drdaemon getResponse", 
								 "pure content rule scan ...", null);

					try {
						// we didnt find a univocal header rule,so we go
						// through the whole lot of rules
						resolved_rule = dre.findRuleByContent();
					} catch (be.obvovik.docrouter.DocRouterException ee) {
						if (this.drstats != null) {

							long endtime = System.currentTimeMillis();
							long difftime = endtime - begintime;

							drstats.total_docrouter_exec_time += difftime;
							drstats.total_error_requests++;

						}
						throw ee;
					}

					if (resolved_rule != null && this.drstats != null)
						drstats.total_content_rules++;

					if (cfg.get__debugmode())
						logging.Log(7, 0, "DOCRDM",
								0, 0, 101,
								"drdaemon getResponse",
								"END pure content rule scan:rule="
										+ resolved_rule, null);

				}

			}

			// we found a rule
			// so try to findresponse , and if that is also succesful : return
			// response
			// otherwise : not found
			if (resolved_rule != null) {

				logging.Log(7, 
					0, "DOCRDM", 
					0, 0, 101,"drdaemon getResponse", 
						 "FOUND RULE:" + resolved_rule.get__id() + ":"
								+ resolved_rule.get__name() + ";"
								+ resolved_rule.getLogicalExpression(), null);

				Object xxobj;
				try {
					// The rule names its response only by id. The loader turns that id into the
					// response object.
					xxobj = dl.getResponse(resolved_rule.get__response_id());
				} catch (Exception e2) {

					throw new DocRouterException("Exception : "
							+ e2.getClass()
							+ " while getting response "
							+ e2.getMessage());

				}

				// A rule whose response id is unknown to the loader is reported as an error, not
				// as a missing route.
				if (xxobj == null) {

					long endtime4 = System.currentTimeMillis();
					long difftime4 = endtime4 - begintime;

					addStatsErrorCount(difftime4);

					String msg = "ERROR: DocumentRouter found rule:"
							+ resolved_rule.get__id()
							+ ",but no corresponding response for id:"
							+ resolved_rule.get__response_id();

					logging.Log(3, 0, "DOCRDM",
							101, 
							102,
							101, 
							"drdaemon getResponse", 
							msg, null);

					throw new be.obvovik.docrouter.DocRouterException(
							msg, 2, "DRDaemon.getResponse");

				}

				resp = (DocRouterResponse) xxobj;

				// The chosen rule's id and name are stamped on the response so the caller can see
				// which rule routed it.
				resp.setResolvedRuleId(resolved_rule.get__id());
				resp.setResolvedRuleName(resolved_rule.get__name());

				// The mirror lookup here only feeds the statistics. checkMirrorResponses below
				// repeats it to attach the mirrors to the response.
				if (this.drstats != null) {
					try {
						DocRouterResponse[] zzresps = dl
								.getMirrorResponses(resp.get__id());
						if (zzresps != null) {
							drstats.total_mirrored_requests += zzresps.length;
							logging.Log(7, 0,
									"DOCRDM", 0, 0, 101,
									"drdaemon getResponse",
									"Response has " + zzresps.length
											+ " mirrored responses!", null);
						}

					} catch (Exception e3) {
						e3.printStackTrace();
						throw new DocRouterException("Exception : "
								+ e3.getClass() + " " + e3.getMessage());
					}

				}

				logging.Log(7, 0, "DOCRDM", 
						0, 0, 101,"drdaemon getResponse", 
							 "Response found:" + resp.get__id() + ":"
								+ resp.get__name(), null);

				// Dynamic responses get their interchange from the keyword rules. The audit props
				// that come back must contain intchgindividual, otherwise the request fails.
				if (resp.isDynamic()) {

					Hashtable hh = null;
					String xxerror = null;

					DREnvMisc dm = null;
					// search dynamic interchangeid
					try {
						dm = dre.getInterchangeNameForKeywordRules();;

						hh = dm.getAuditprops();
							
						if (dm ==null || 
							hh==null ||
							hh.size()==0 ||
							hh.get("intchgindividual")==null){
							xxerror="ERROR: did not find dynamic individual interchange";
						}


					} catch (IOException e3) {

						xxerror = "ERROR, EXCEPTION: did not find dynamic individual interchange:"
								+ e3.getMessage();

					}

					if (xxerror != null) {

						long endtime4 = System.currentTimeMillis();
						long difftime4 = endtime4 - begintime;

						addStatsErrorCount(difftime4);

						String msg = "ERROR: DocumentRouter found rule:"
								+ resolved_rule.get__id()
								+ ",and detected dynamic response but error for response-id:"
								+ resolved_rule.get__response_id()
								+ ":" + xxerror;

						logging.Log(3, 0, "DOCRDM",
								101, 102,
								101, 
								"drdaemon getResponse", 
										msg, null);

						throw new be.obvovik.docrouter.DocRouterException(
								msg, 2, "DRDaemon.getResponse");

					}

					
					// The individual interchange name becomes the response's interchange.
					String iiname=(String) hh.get("intchgindividual");
					resp.set__interchange(iiname);

					// With no existing audit props, the dynamic table is used as is and no keyword
					// replacement runs. Otherwise its entries overwrite matching keys. For
					// example, {a=1, b=2} merged with {b=9, intchgindividual=X} gives {a=1, b=9,
					// intchgindividual=X}, and then keywords are replaced in the merged table.
					if (resp.get__auditprops() == null)
						resp.set__auditprops(hh);
					else {
						//combine new hashtable of dynamic values with existing one
						Enumeration en=hh.keys();
						while(en.hasMoreElements()){
							String key=(String) en.nextElement();
							resp.get__auditprops().put(key,hh.get(key));
						}
												

						// replace keywords
						try {
							dm.replaceKeywords(
								resp.get__auditprops(), 
								dre);
						} catch (Exception e) {

							String msg = "ERROR: DocumentRouter dynamic response keyword substitution:" 
								+ e.getMessage();

							logging.Log(
								3, 
								0, "DOCRDM",
								101, 
								102,
								101, 
								"drdaemon getResponse", 
								msg, 
								null);

							throw new be.obvovik.docrouter.DocRouterException(
								msg, 
								2, 
								"DRDaemon.getResponse");

						}

					}

					logging.Log(7, 0, "DOCRDM",
							0, 0, 101, 
							"drdaemon getResponse", 
								"Response dynamically resolved :"
									+ resp.get__id() + ":"
									+ resp.get__name()
									+ ",for individual:"
									+ resp.get__interchange(), null);

				}

				// when found response is part of mirror-group,
				// we must launch this
				checkMirrorGroups(resp, resolved_rule);

				// when response has mirrors,
				// we must mark this
				checkMirrorResponses(resp);

				long endtime = System.currentTimeMillis();
				long difftime = endtime - begintime;

				if (this.drstats != null) {

					drstats.total_docrouter_exec_time += difftime;
					// Success counters are updated only after the response is fully built.
					drstats.total_ok_requests++;

					// fillActions also records runtimeStat, so runtime timestamps are kept only
					// while statistics are on.
					fillActions(resp);

					// The per-content totals skip rules whose type is 1. Only EDI, XML and MRT
					// have buckets, and other content types are not counted here.
					if (resolved_rule.get__rule_type() != 1) {

						// check for content rules
						// if edi/xml/mrt : filler drstat !
						DRActionsCounter edi;
						DRActionsCounter xml;
						DRActionsCounter mrt;

						switch (contenttype) {
						case Mime.CONTENT_EDI:
							// These buckets are created by fillEmptyContentTotals in init and
							// clearStats. The object is changed in place and put back under the
							// same key.
							edi = (DRActionsCounter) drstats.content_totals
									.get("application/edi");
							edi.total_count++;
							edi.total_exectime += difftime;
							edi.total_size += req.contentsize;
							drstats.content_totals.put("application/edi", edi);
							break;
						case Mime.CONTENT_XML:
							xml = (DRActionsCounter) drstats.content_totals
									.get("application/xml");
							xml.total_count++;
							xml.total_exectime += difftime;
							xml.total_size += req.contentsize;
							drstats.content_totals.put("application/xml", xml);
							break;
						case Mime.CONTENT_MRT:
							mrt = (DRActionsCounter) drstats.content_totals
									.get("application/mrt");
							mrt.total_count++;
							mrt.total_exectime += difftime;
							mrt.total_size += req.contentsize;
							drstats.content_totals.put("application/mrt", mrt);
							break;
						default:
							break;
						}

					}
				}

				logging.Log(7, 2, "DOCRDM", 
					0, 0, 101,
					"drdaemon getResponse", 
						 "Docrouter: getresponse() END in " + difftime + " ms.", 
						 null);
						 
				// Set on the response just before it is returned, so it is the last field written.
				resp.set__resolved_input_contenttype(
					return_resolved_contenttype);
				
				return resp;

			}
				
	

		} catch (NullPointerException ee) {
		
			long endtime5 = System.currentTimeMillis();
			long difftime5 = endtime5 - begintime;
			addStatsErrorCount(difftime5);
			ee.printStackTrace();
		}
		
		// Reached when no rule resolved, for example with ambiguous header rules and no mixed
		// mode, or when the content scan found nothing, and also after a caught
		// NullPointerException.
		long endtime6 = System.currentTimeMillis();
		long difftime6 = endtime6 - begintime;
		this.addStatsErrorCount(difftime6);

		String ss2 = "";
		// The log message is built from the user id, props and params so that the unrouted context
		// can be traced.
		if (req != null) {
			if (req.userid != null) {
				ss2 += "User:" + req.userid;
			}
			if (req.requestprops != null)
				ss2 += "PROPS: " + req.requestprops.toString();
			if (req.requestparams != null)
				ss2 += "PARAMS:" + req.requestparams.toString();

		}

		logging.Log(3, 2, "DOCRDM", 
			101,
			102, 
			101,
			"drdaemon getResponse", 
			"Docrouter: getresponse() END: no response found for context:"	+ ss2, null);

		// Null, rather than an exception, tells the caller that no route exists for this request.
		return null;
	}
	

	
	
	
	
	
	
	/**
	 * Attaches the loader's mirror responses for this response id. A null or empty result leaves
	 * trans_mirror_responses as it was, and any loader failure is logged and turned into a
	 * DocRouterException.
	 */
	private void checkMirrorResponses(DocRouterResponse resp)
			throws DocRouterException {
		try {
								
				DocRouterResponse[] xresps = dl
						.getMirrorResponses(resp.get__id());

				if (xresps != null && xresps.length > 0)
					resp.trans_mirror_responses = xresps;

				
		} catch (Exception e1) {
			String msg="ERROR finding mirror responses:" + e1.getClass().getName() + ":" + e1.getMessage();
			logging.Log(3, 2, "DOCRDM", 
			101,
			102, 
			101,
			"drdaemon getResponse", 
			msg, null);

			throw new DocRouterException(msg);
			
			
		}

	}

	/**
	 * Records the routed response classname: a runtime timestamp, a rolling list of the last ten
	 * classnames, and a per-classname use count.
	 */
	private void fillActions(DocRouterResponse dr)
			throws be.obvovik.docrouter.DocRouterException {

		addToRuntimeStat(dr);

		if (this.drstats == null)
			return;

		// Keeps at most ten entries. With ten present, the oldest is removed before the new one is
		// appended.
		if (this.drstats.last_used_actions.size() >= 10) {
			drstats.last_used_actions.removeElementAt(0);
		}

		drstats.last_used_actions.addElement(dr.get__classname());

		Hashtable h = this.drstats.actions_counter;
		String key = dr.get__classname();

		Integer i = (Integer) h.get(key);

		// The first use of a classname stores 1. Later uses replace the Integer with the count
		// plus one, so 3 becomes 4.
		if (i == null) {
			h.put(key, new Integer(1));
		} else {
			int t = i.intValue();
			t++;
			i = new Integer(t);

			h.put(key, i);
		}

		drstats.actions_counter = h;

		return;

	}

	/**
	 * Failed requests still add their elapsed time to the total execution time, so the average
	 * time includes failures.
	 */
	private void addStatsErrorCount(long difftime) {

		if (this.drstats != null) {

			drstats.total_docrouter_exec_time += difftime;
			drstats.total_error_requests++;

		}

	}

	/**
	 * Searches the loader's mirror groups in enumeration order and stops at the first group whose
	 * match accepts the response. That group is then linked to the response together with its
	 * mirror responses.
	 */
	private void checkMirrorGroups(DocRouterResponse resp, DRRule resolved_rule)
			throws DocRouterException {

		try {

			
			// The early return avoids enumerating the mirror groups when the loader reports none.
			if(!dl.hasMirrorGroups())
				return;
			
			DocRouterResponse mg = null;

			// go through all mirrorgroups
			Enumeration en = dl.getMirrorGroups();

			while (en.hasMoreElements()) {
				

				DocRouterResponse candidate = (DocRouterResponse) en.nextElement();

				// verify if match
				if (candidate.match(resp)) {

					mg = candidate;

					logging.Log(7, 0, "DOCRDM",
							0, 0, 102, 
							"drdaemon checking Mirrorgroups", 
							"MATCH MIRRORGROUP:" + mg, null);

					break;

				}

			}

			if (mg == null)
				return;

			resp.mirrorgroup = mg;

			// retrieve responses
			mg.trans_mirror_responses = dl.getMirrorResponses(mg.get__id());

			// When the loader returns a mirror array, its first element becomes the single
			// trans_mirror_response.
			if (mg.trans_mirror_responses != null)
				mg.trans_mirror_response = mg.trans_mirror_responses[0];

		} catch (Exception e) {

			throw new DocRouterException("Exception : " + e.getClass() + "  "
					+ e.getMessage());

		}

	}

	private void init() throws be.obvovik.docrouter.DocRouterException {

		creationtimestamp = System.currentTimeMillis();

		// Stats exist only when create_stats is on. fillEmptyContentTotals pre-creates the content
		// buckets that getResponse reads without a null check.
		if (this.cfg.get__create_stats()) {

			this.drstats = new DocRouterStats();
			this.drstats.fillEmptyContentTotals();

			this.drstats.drdaemonstartuptime = this.creationtimestamp;
			this.drstats.drdaemonversion = VERSION;
			this.drstats.drdaemonurl = bindurl;

		}

	}

	/**
	 * Reloads the rules through a fresh loader for a user whose security profile grants the reload
	 * permission. Permission failures and loader failures both come back as DocRouterException.
	 */
	public void reloadData(
		be.obvovik.securitydaemon.UserCredentials uc, 
		Hashtable props)
	
			throws java.rmi.RemoteException,
			be.obvovik.docrouter.DocRouterException {

		try {
			DRPermission ep = getDRPermission(uc);

			// A permission object without a user profile is rejected before the reload flag is
			// checked.
			if (ep.userprofile == null) {

				String msg = " ReLoad  Permission :no userprofile set";
				logging.Log(3, 0,
						 "DOCRDM", 101, 
						 14,
						109 , "docrouter: reload data", msg, null);

				throw new DocRouterException(msg);

			}

			if (!ep.get__reloaddata()) {

				String msg = " ReLoad  Permission denied for user, must have permission " +
						"docrouter reload permission: " 
							+ uc;
				logging.Log(3, 0,
						"DOCRDM", 101, 
						14,
						109 , "docrouter: reload data", msg, null);

				throw new DocRouterException(msg);

			}

			// Any loader failure, IOException included, is rethrown as a DocRouterException with
			// code 9.
			try {

				runDataLoader();

			} catch (Exception e) {

				System.out.println("ERROR DRDAEMON DATALOADER:"
						+ e.getMessage());
				e.printStackTrace();
				throw new be.obvovik.docrouter.DocRouterException(
						"ERROR: Exception loading data:"
								+ e.getClass().getName() + ":"
								+ e.getMessage(), 9,
						"DRDaemon.reloadData");

			}
		} catch (NullPointerException eee) {
			System.out.println("NULLPOINTER");
			eee.printStackTrace();
			throw eee;
		}

	}

	private static void logerror(String msg) {
		System.out.println(msg);
	}

	private static void logdebug(String msg) {
		System.out.println(msg);
	}

	/**
	 * Builds the loader named in the config through its public no-argument constructor and
	 * initialises it with the config's dataloader props. Every failure is reported as an
	 * IOException.
	 */
	private void runDataLoader() throws IOException {

		// An empty or missing classname fails before any reflection. This is also the
		// constructor's IOException path.
		if (cfg == null || cfg.get__dataloaderclassname() == null
				|| cfg.get__dataloaderclassname().length() == 0) {

			throw new java.io.IOException(
					"DRDaemon.runDataLoader:ERROR: no dataloader present");

		}

		Class xclass = null;
		Object obj = null;

		String classname = cfg.get__dataloaderclassname();

		try {
			xclass = Class.forName(classname);
			obj = xclass.newInstance();
			// dl is replaced before init runs. If init then fails, the new instance stays in dl
			// and datareloadtimestamp keeps its old value.
			dl = (DataLoaderInterface) obj;

		} catch (Exception e) {
			throw new java.io.IOException(
					"DRDaemon.runDataLoader:ERROR: cannot initialize dataloader:"
							+ classname + ":" + e.getClass().getName() + ":"
							+ e.getMessage());
		}

		Hashtable prms = null;
		prms = cfg.get__dataloaderprops();

		try {
			dl.init(prms, logging);
			datareloadtimestamp = System.currentTimeMillis();

		} catch (Exception e) {
			e.printStackTrace();
			throw new java.io.IOException(
					"DRDaemon.runDataLoader:ERROR: exception launching:"
							+ e.getClass().getName() + ":" + e.getMessage());
		}
	}

	

	/**
	 * Returns a copy of the statistics, or null when stats are off. The caller needs a reachable
	 * security daemon, and only an administrator also gets the tail of the trace file.
	 */
	public DocRouterStats getStats(
		be.obvovik.securitydaemon.UserCredentials uc, 
		Hashtable props)
			throws java.rmi.RemoteException,
			be.obvovik.docrouter.DocRouterException {

		if (mgmntdaemon == null) {
			throw new java.rmi.RemoteException(
					"Can't get stats , management daemon is not defined");
		}

		be.obvovik.securitydaemon.SecurityDaemonInterface secd = null;

		String securitydaemonurl = mgmntdaemon.getSecurityDaemonUrl();
		try {
			secd = (be.obvovik.securitydaemon.SecurityDaemonInterface) mgmntdaemon
					.getDaemon(securitydaemonurl, "get DRDaemon stats", true);
		} catch (java.io.IOException e1) {
			throw new java.rmi.RemoteException(
					"User is not allowed to getStats, probably security daemon is not running");
		}

		// A missing profile or a non-administrator does not deny the call. It only leaves out the
		// trace text.
		boolean isadmin = false;

		be.obvovik.securitydaemon.Profile p = secd.getProfile(uc);
		if (p != null) {

			be.obvovik.securitydaemon.UserProfile up = new be.obvovik.securitydaemon.UserProfile(
					p);

			if (up.isAdministrator())
				isadmin = true;

		}

		if (drstats == null)
			return null;
		// These fields are refreshed on the live stats before the copy, so each snapshot shows the
		// current request count and reload time.
		drstats.drdaemonurl = bindurl;

		drstats.total_requests = requestcount;
		drstats.datareloadtimestamp = datareloadtimestamp;

		// The trace text is set only on the copy, so the shared stats object never holds it.
		DocRouterStats st2 = drstats.cloneIt();

		if (isadmin) {
			String sss = "";
			try {

				// Reads at most the last 8000 bytes of the trace file. Any read error leaves the
				// trace text empty.
				byte[] bb = FileTools.readLastPart(8000, cfg.get__logging().getTraceFileName());
				if (bb != null && bb.length > 0)
					sss = new String(bb);

			} catch (Exception ee) {
				;
			}

			st2.set__lasttracepart(sss);

		}

		return st2;

	}

	public void clearStats(be.obvovik.securitydaemon.UserCredentials uc)
			throws java.rmi.RemoteException,
			be.obvovik.docrouter.DocRouterException {

		// Fresh counters replace the old ones only when stats are enabled in the current config.
		// Otherwise drstats keeps its value.
		if (cfg.get__create_stats()) {
			drstats = new DocRouterStats();
			drstats.fillEmptyContentTotals();
		}

	}

	/**
	 * Asks the security daemon, under the caller name DRDaemon plus the configured alias, for the
	 * user's profile. It requires that the user is allowed for that alias and wraps the profile in
	 * a DRPermission with its UserProfile filled in. Every failure, including those thrown inside,
	 * is logged and rethrown as a new DocRouterException.
	 */
	private synchronized DRPermission getDRPermission(be.obvovik.securitydaemon.UserCredentials uc)
			throws DocRouterException {

		DRPermission ep = null;
		Object obj = null;
		try {
			Object adaemon = null;

			IOException ie = null;

			try {
				adaemon = mgmntdaemon.getDaemon(
						mgmntdaemon.getSecurityDaemonUrl(), 
						"DRDaemon:" + cfg.get__alias(), 
						true);

			} catch (IOException e) {
				ie = e;
			}

			// A null daemon, a lookup IOException, or an object of the wrong type are all reported
			// as an unreachable security daemon.
			if (adaemon == null || ie != null
					|| !(adaemon instanceof be.obvovik.securitydaemon.SecurityDaemonInterface)) {

				String msg = "Cannot connect to securitydaemon " + 
						mgmntdaemon.getSecurityDaemonUrl();

				if (ie != null)
					msg += ":" + ie.getMessage();
				logging.Log(2, 0, "DOCRDM", 
						101, 
						11, 
						108,
						"docrouter: getting user permission", msg, null);

				throw new DocRouterException(msg);

			}

			be.obvovik.securitydaemon.SecurityDaemonInterface securdaemon = null;

			securdaemon = (be.obvovik.securitydaemon.SecurityDaemonInterface) adaemon;
			be.obvovik.securitydaemon.UserProfile u = null;

			be.obvovik.securitydaemon.Profile pr = securdaemon.getProfile(uc);
			if (pr == null || !securdaemon.isUserAllowedForContext(uc, cfg
					.get__alias())) {
				throw new DocRouterException("DRDaemon ERROR: user "
						+ uc + ",no drpermissions found in user-context");
			}

			ep = new DRPermission(pr);
			ep.userprofile = new be.obvovik.securitydaemon.UserProfile(pr);
			return ep;

		} catch (Exception e) {

			e.printStackTrace();

			String msg = "User:" + uc + ", was not allowed to logon:"
					+ e.getClass().getName() + ":" + e.getMessage();

			logging.Log(
					3, 0, "JCEVDM",
					101, 
					11, 
					108,
					"docrouter: getting user permission", 
						 msg, null);

			throw new DocRouterException(msg);
		}

	}

	/**
	 * Appends the current time under the response classname, creating the list on first use. The
	 * block is synchronized on the map, so concurrent requests do not lose entries.
	 */
	private void addToRuntimeStat(DocRouterResponse dr) {
		String name = dr.get__classname();
		synchronized (runtimeStat) {
			Vector v = (Vector) runtimeStat.get(name);
			if (v == null) {
				v = new Vector();
				runtimeStat.put(name, v);
			}
			v.add(new Long(System.currentTimeMillis()));
		}
	}

	/**
	 * Drops timestamps older than now minus timedelta. For example, with timedelta 60000 at now =
	 * 1,000,000, every entry below 940,000 is removed. Keys whose lists become empty stay in the
	 * map.
	 */
	public void cleanRuntimeStat(long timedelta) {
		long t = System.currentTimeMillis() - timedelta;
		Enumeration iter = runtimeStat.keys();
		while (iter.hasMoreElements()) {
			String key = (String) iter.nextElement();
			Vector value = (Vector) runtimeStat.get(key);
			Vector v = new Vector();
			if (value != null) {
				for (int i = 0; i < value.size(); i++) {
					Long l = (Long) value.elementAt(i);
					if (l.longValue() < t)
						v.add(l);
				}
				// Old entries are first gathered and then removed, so the list is not changed
				// while it is being indexed.
				for (int i = 0; i < v.size(); i++) {
					value.remove(v.elementAt(i));
				}
			}
		}
	}

	public Hashtable getRuntimeStat() {
		// Returns the live map, not a copy, so callers see later updates.
		return runtimeStat;
	}

	public CfgDRDaemon getConfig() {
		return cfg;
	}

	/**
	 * implementation of manageableDaemon interface.
	 * 
	 * actiontype 1 (stop) is not implemented.
	 * actiontype 3 (modify) -> one of these properties must be set:
	 * cfg : the cfg object that must be used
	 * cfgfile : the full pathname of the cfg file
	 * Any other actiontype is unsupported.
	 */
	public Hashtable manage(int actiontype, UserCredentials uc, Hashtable props)
			throws java.rmi.RemoteException, ExceptionJCMgmnt {

		logging.Log(7, 
				0, 
				"DOCRDM", 0, 0, 111, "docrouter: manage", 
				"Manage started:actiontype:"
						+ actiontype + ", usercredentials:"
						+ uc + ", properties:" + props, null);

		DRPermission dp = null;
		be.obvovik.securitydaemon.UserProfile up = null;
		try {
			dp = getDRPermission(uc);
			up = dp.userprofile;
		} catch (DocRouterException e) {

			logging.Log(3, 0, "DOCRDM", 0, 0,
					111, "docrouter: manage",
						"Can't get user profile for user credentials:"	+ uc
								+ ":" + e.getMessage(), e);

			throw new ExceptionJCMgmnt(
					"Can't get user profile for user credentials:" + uc);

		}

		// Guards against a DRPermission coming back without its user profile.
		if (up == null) {

			logging.Log(3, 
					0,
					"DOCRDM", 0, 0, 111, 
					"docrouter: manage", 
					"null user profile for user credentials:" + uc, null);

					throw new ExceptionJCMgmnt(
					"null user profile for user credentials:" + uc);

		}

		if (!up.isAdministrator()) {

			logging.Log(4, 0, "DOCRDM", 0, 0, 
							111, "docrouter: manage", 
							"Can't manage DRDAEMON. User must be an administrator", null);

					throw new ExceptionJCMgmnt(
					"Can't manage DRDAEMON. User must be an administrator");

		}

		Hashtable h = null;
		Object obj = null;

		switch (actiontype) {
		case 1:
			logging.Log(4, 0, "DOCRDM", 0, 0, 
					111, "docrouter: manage", 
					"STOP actiontype is not implemented for DRDAEMON", null);

			throw new ExceptionJCMgmnt(
					"STOP actiontype is not implemented for DRDAEMON");

		case 3:

			// A cfg object in props takes precedence over a cfgfile path. The path is only read
			// when cfg is absent.
			obj = props.get("cfg");
			if (obj == null) {
				obj = props.get("cfgfile");
				if (obj == null) {

					logging.Log(3, 0, "DOCRDM", 0, 0, 
							111, "docrouter: manage", 
							"No cfg or cfgfile property is provided in props", null);

					throw new ExceptionJCMgmnt(
							"No cfg or cfgfile property is provided in props");

				}

				String cfgfile = (String) obj;

				try {

					// The file is turned into an object through Xml2Java, and the type check below
					// decides whether it is usable.
					obj = Xml2Java.loadSingleObject(cfgfile);

				} catch (Exception ee) {
					logging.Log(3, 0, "DOCRDM", 0, 0, 
							111, "docrouter: manage", 
							"cannot load config:" + cfgfile + ":" + ee.getMessage(),
							null);

					throw new ExceptionJCMgmnt(
							"cannot load config:" + cfgfile + ":" + ee.getMessage());
				}

				if (obj == null) {

					logging.Log(3, 0, "DOCRDM", 0, 0, 
							111, "docrouter: manage", 
							"Can't read config from file:" + cfgfile, null);

					throw new ExceptionJCMgmnt(
							"Can't read config from file:" + cfgfile);
				}

			}

			if (obj instanceof CfgDRDaemon) {
				cfg = (CfgDRDaemon) obj;
				
				// A previous DataLayerLoader is finalized and its session is cleared before the
				// new loader is built. Errors from finalize are ignored.
				if(dl instanceof DataLayerLoader){
					try {
						((DataLayerLoader) dl).finalize();
					} catch (Throwable e1) {
						
					}
					((DataLayerLoader) dl).session=null;
				}
				
				// The old logging plugins are closed before the new config's logging replaces
				// them, so later messages go to the new logger.
				this.logging.closeAllPluginResources();
				
				try {
					
					// The same order as the constructor: decrypt the new dataloader props, switch
					// logging, then build the loader.
					Utils.decrypt(cfg.get__dataloaderprops());
					logging = cfg.get__logging();

					logging.Log(6, 1, 
							"DOCRDM", 0, 0,  111, "docrouter: manage", 
							"documentrouter reload config BEGIN...", null);
					
					
					// Stats are dropped when the new config turns them off. Turning them on here
					// does not create drstats, because init does not run again.
					if (!cfg.get__create_stats())
						drstats = null;

					runDataLoader();

					if (cfg.get__debugmode())
						logging.Log(4, 
								0, "DOCRDM",
								0, 0,  111, "docrouter: manage", 
								"WARNING: Documentrouter started in DEBUG mode, performance loss !",
								null);

					logging.Log(6, 
							2, "DOCRDM", 0, 0,
							111, "docrouter: manage", 
							"documentrouter reload config END", 
							null);
				

				} catch (Exception e) {
					logging.Log(3, 0 ,"DOCRDM", 0, 0,
							111, "docrouter: manage", 
							"error reloading :"+ e.getMessage(), 
							null);
					throw new ExceptionJCMgmnt("error reloading DR daemon:"
							+ e.getMessage());
				}

			} else {
				logging.Log(3, 0, "DOCRDM",0,0,111,
						"docrouter: manage", 
						"Config file is not CfgDRDaemon",null);
				throw new ExceptionJCMgmnt("Config file is not CfgDRDaemon");
			}

			break;
		default:
			logging.Log(4, 0, "DOCRDM",0,0,111,
					"docrouter: manage",
					"Unsupported actiontype:"+ actiontype, 
					null);
			throw new ExceptionJCMgmnt("Unsupported actiontype:" + actiontype);

		}
		// Only a successful modify reaches this point. Every other path has already thrown
		// ExceptionJCMgmnt.
		h = new Hashtable();
		h.put("status","ok");
		logging.Log(7, 0, "DOCRDM",0,0,111,
				"docrouter: manage", 
				"End manage", null);
		return h;

	}
}
