/*
 * Sets the contract between the document router and a configuration source. init receives a
 * property table and a Logging handle, and after that callers fetch rules by level or parent,
 * responses and mirror groups by id, and EDI standards. DataLayerLoader and LDAPDataLoader both
 * implement it.
 */
package be.obvovik.docrouter.loaders;

import be.obvovik.docrouter.DRTracer;
import be.obvovik.jc.core.DRRule;
import be.obvovik.jc.core.DocRouterResponse;
import be.obvovik.jc.core.EdiStandard;
import be.obvovik.tools.Logging;

import java.util.Enumeration;
import java.util.Hashtable;

public interface DataLoaderInterface {
	public void init( Hashtable props, Logging l )  throws Exception;
	
	public EdiStandard[] getEdiStandards() throws Exception;
	public DRRule[] getTopHeaderRules( ) throws Exception;
	public DRRule[] getTopMRTRules( ) throws Exception;
	public DRRule[] getTopEDIRules( ) throws Exception;
	public DRRule[] getTopXMLRules( ) throws Exception;
	/**
	 * Takes a parent rule id; DataLayerLoader matches it against parent_rule_id.
	 */
	public DRRule[] getSubRules(int ruleid) throws Exception;
	public DocRouterResponse getResponse(int responseid) throws Exception;
	public DocRouterResponse getMirrorGroup(int responseid) throws Exception;
	public boolean hasMirrorGroups() throws Exception;
	/** get top level mirror groups
	 */
	public Enumeration getMirrorGroups() throws Exception;
	/** get all mirror responses belonging to a specific mirror group
	 */
	public DocRouterResponse[] getMirrorResponses(int responseid) throws Exception;
	/** get the tracer if available
	 */
	public DRTracer getTracer();
}
