/*
 * Validates request content by choosing an EDI, MRT or XML validator from the mapping set's input
 * content type and returning that validator's response. Each validator gets the request, the
 * logger and a JCJobRunner built from the request's dprops. Two static helpers support this:
 * getXSLParams parses "name=value;..." strings into Properties, and checkDocRouter sends the first
 * bytes of the request stream to an RMI-registered DocRouter daemon and stores its routing result
 * in the response.
 */
package be.obvovik.jc.core;

import be.obvovik.docrouter.DRDaemonInterface;
import be.obvovik.docrouter.DocRouterRequest;
import be.obvovik.jc.jobmanager.ContentValidationRequest;
import be.obvovik.jc.jobmanager.ContentValidationResponse;
import be.obvovik.jc.jobmanager.JobRunPrms;
import be.obvovik.tools.Logging;

import java.io.InputStream;
import java.rmi.Naming;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class ContentValidate
{
	public static final String VERSION = "1.0.001 (30/03/2004)";

	public ContentValidationResponse validate(ContentValidationRequest req, Logging plogging)
	{
		//create jobrunner
		JobRunPrms jprms = new JobRunPrms();
		jprms.dprops = req.getDprops();
		JCJobRunner jr = new JCJobRunner(jprms);

		ContentValidationResponse resp = new ContentValidationResponse();
		// Content counts as present when __content is non-null or __contentpointer has at least
		// one character; otherwise NO_CONTENT is returned before any validator runs.
		if (req.get__content() == null && (req.get__contentpointer() == null || req.get__contentpointer().length() == 0))
		{
			resp.set__result(ContentValidationResponse.NO_CONTENT);
			resp.set__errormsg("No content provided in request");
			return resp;
		}
		int contenttype = req.getMapset().getInputContentType();
		// Each validator returns its own response, which replaces resp, so only the default branch
		// fills in the locally made one.
		switch (contenttype)
		{
			case Constants.CONTENTTYPE_EDI:	//EDI
				EDIContentValidate edivalidator = new EDIContentValidate();
				resp = edivalidator.validate(req, plogging, jr);
				break;
			case Constants.CONTENTTYPE_MRT:	//MRT
				MRTContentValidate mrtvalidator = new MRTContentValidate();
				resp = mrtvalidator.validate(req, plogging, jr);
				break;
			case Constants.CONTENTTYPE_XML:	//XML
				XMLContentValidate xmlvalidator = new XMLContentValidate();
				resp = xmlvalidator.validate(req, plogging, jr);
				break;
			default:
				resp.set__result(ContentValidationResponse.UNSUPPORTED_CONTENTTYPE);
				resp.set__errormsg("Unsupported content-type:" + Constants.getContentTypeForCode(contenttype));
				break;
		}
		return resp;
	}
	/**
	 * Splits on ';' and then splits each entry at its first '=', so "a=1;b=x=y" gives a→"1" and
	 * b→"x=y". Entries with no '=' or starting with it ("=3") are skipped, a repeated name keeps
	 * its last value, and no spaces are trimmed. Null or blank input yields an empty Properties,
	 * but non-blank input with no valid entry yields null.
	 */
	public static Properties getXSLParams(String s)
	{
		Properties props = new Properties();
		String entry = "";
		String value = "";
		int tempi = 0;
		if (s == null || s.trim().length() < 1)
		{
			//nothing in s: just return the props...
		}
		else
		{
			StringTokenizer st = new StringTokenizer(s, ";");
			while (st.hasMoreTokens())
			{
				entry = st.nextToken();
				tempi = entry.indexOf("=");
				if (tempi < 1)
					continue;	//must have name
				value = entry.substring(tempi + 1);
				entry = entry.substring(0, tempi);
				props.put(entry, value);
			}
			if (props.size() < 1)
				props = null;	//no entries found
		}
		return props;
	}
	static void checkDocRouter(ContentValidationRequest req, ContentValidationResponse resp, String contenttype)
	{
		try
		{
			//get the preread data from the inputstream
			InputStream in = req.getInputStream();
			// Only one read of at most 1000 bytes is made, so the router sees at most that many
			// bytes, fewer if the stream hands back less in one call. On an empty stream read
			// returns -1, the allocation below throws and the catch leaves resp without router
			// props.
			byte[] databuff = new byte[1000];
			int bytesread = in.read(databuff);
			in.close();
			byte[] databuff2 = new byte[bytesread];
			System.arraycopy(databuff, 0, databuff2, 0, bytesread);
			databuff = null;	//clear old array
			//create an empty table to contain the 'inputprops'; there are none available within this
			//Content Validation
			Hashtable requestprops = new Hashtable(5);
			DocRouterRequest drreq = new DocRouterRequest();
			drreq.contentsize = databuff2.length;
			drreq.contenttype = contenttype;
			drreq.requestprops = requestprops;
			drreq.preread_content = databuff2;
			//request a response from the DocRouter Daemon
			DRDaemonInterface drdaemon = (DRDaemonInterface) Naming.lookup(req.get__drdaemonurl());	//get reference to drdaemon from registry
			DocRouterResponse drresp = drdaemon.getResponse(drreq);
			//SEND RESULTS TO RESPONSE PROPS
			Hashtable respprops = new Hashtable(5);
			if (drresp == null)
			{
				respprops.put("id", "0");
				respprops.put("name", "-RULE/RESPONSE NOT FOUND-");
				respprops.put("class", "");
				respprops.put("intchg", "");
				respprops.put("rule_id", "");
				respprops.put("rule_name", "");
			}
			else
			{
				// Concatenating with "" turns every value, null included, into a string, which
				// Hashtable needs because it rejects null values.
				respprops.put("id", "" + drresp.get__id());
				respprops.put("name", "" + drresp.get__name());
				respprops.put("class", "" + drresp.get__classname());
				respprops.put("intchg", "" + drresp.get__interchange());
				respprops.put("rule_id", "" + drresp.getResolvedRuleId());
				respprops.put("rule_name", "" + drresp.getResolvedRuleName());
			}
			resp.set__docrouterresponseprops(respprops);
		}
		catch (Exception e) {e.printStackTrace();}
	}
}
