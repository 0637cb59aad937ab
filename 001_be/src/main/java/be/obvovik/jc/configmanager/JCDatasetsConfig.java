/*
 * Exposes the dataset entries of a configuration as string-keyed Hashtables for an editor, and
 * applies edits, additions and deletions back to them. Each public method except the two plain
 * getters starts by reloading the CfgDataset array from the config object that
 * JCConfigProvider.getConfig returns for get__configfile(), and stores it in the inherited cfg
 * field, so each call works on the provider's current data rather than on state kept here. Callers
 * address data through configgroup strings: "common" lists datasets, "config:common:<name>" reads
 * or edits one, and "common:<name>" gives defaults for a new one. UpdateFields, AddFields and
 * deleteFields put the resulting array into cfg and call JCConfigProvider.writeConfig(this) only
 * when their changed flag is set. getUpdateFields emits the same keys that UpdateFields accepts
 * back.
 */
package be.obvovik.jc.configmanager;

import be.obvovik.jc.dbmanager.CfgDataset;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * JCConfig subclass whose cfg content is cast to CfgDataset[]; a null array is read as no datasets
 * by the listing, update and add paths.
 */
public class JCDatasetsConfig extends JCConfig{

	/**
	 * Group keys: COMMON is the only top-level group, and together with CONFIG it builds selectors
	 * such as "config:common:alpha"; SUBGROUP and SUBADD prefix keys in the listing and add-form
	 * maps.
	 */
	public static final String COMMON = "common";
	public static final String CONFIG = "config";
	public static final String SUBGROUP = "subgroup";
	public static final String SUBADD = "subadd";

	/**
	 * Field keys shared by the read, update and add maps; ID is read only by deleteFields, where
	 * its value has the form "dataset:<name>".
	 */
	public static final String ID ="id";
	public static final String DATASET = "dataset";
	public static final String DATASETNAME = "datasetname";
	public static final String NAME = "name";
	public static final String DATASETROOT = "datasetroot";
	public static final String DATASETBIN = "datasetrootbin";
	public static final String DATASETDATABASE = "datasetdatabase";
	public static final String DATASETIMPORT = "datasetimport";
	public static final String DATASETLOG = "datasetlog";
	public static final String DATASETTMP = "datasettmp";
	public static final String DATASETAUDITTMP="datasetaudittmp";
	public static final String DATASETARCHIVE = "datasetarchive";
	public static final String DATASETAUDIT = "datasetaudit";
	public static final String DATASETMISC = "datasetmisc";
	public static final String DATASETEXPORT = "datasetexport";
	public static final String DATASETTRACE = "datasettrace";
	public static final String DATASETXSL = "datasetxsl";
	public static final String DATASETXML = "datasetxml";

	/**
	 * Remote counterparts of the local path keys; each maps to its own CfgDataset property and is
	 * copied and set independently of the local one.
	 */
	public static final String DATASETREMOTEROOT = "datasetremoteroot";
	public static final String DATASETREMOTEBIN = "datasetremotebin";
	public static final String DATASETREMOTEDATABASE = "datasetremotedatabase";
	public static final String DATASETREMOTEIMPORT = "datasetremoteimport";
	public static final String DATASETREMOTELOG = "datasetremotelog";
	public static final String DATASETREMOTETMP = "datasetremotetmp";
	public static final String DATASETREMOTEAUDITTMP="datasetremoteaudittmp";
	public static final String DATASETREMOTEARCHIVE = "datasetremotearchive";
	public static final String DATASETREMOTEAUDIT = "datasetremoteaudit";
	public static final String DATASETREMOTEMISC = "datasetremotemisc";
	public static final String DATASETREMOTEEXPORT = "datasetremoteexport";
	public static final String DATASETREMOTETRACE = "datasetremotetrace";
	public static final String DATASETREMOTEXSL = "datasetremotexsl";
	public static final String DATASETREMOTEXML = "datasetremotexml";
	
	
	/**
	 * REMOTEDIRSEPARATOR travels as a plain string, while XMLALIASES carries a table that the
	 * update and add paths merge key by key.
	 */
	public static final String EXTERNALDBMGRS = "externaldbmgrs";
	public static final String GROUPS = "groups";
	public static final String REMOTEDIRSEPARATOR = "remotedirseparator";
	public static final String USERDEFINED_JPROPS = "userdefined_jprops";
	public static final String XMLALIASES="xmlaliases";

	/**
	 * Keys whose values are not path strings: the two flags travel as Boolean in read maps, the
	 * status and property keys carry Hashtables, and MAXAUDITFILEVIEWSIZE travels as a decimal
	 * string.
	 */
	public static final String INC_COUNTER = "inc_counter_on_push";
	public static final String USERPROPS = "userprops";
	public static final String XMLVIEWSTATUSES = "xmlviewstatusses";
	public static final String USERSTATUSES = "userstatusses";
	public static final String CACHECOMMUNITY = "cachecommunity";
	
	public static final String MAXAUDITFILEVIEWSIZE = "maxauditfileviewsize";

	

    /**
     * Top-level groups offered by getConfigGroups; the instance initializer below fills it with
     * the single entry COMMON mapped to an empty string.
     */
    Hashtable groups = new Hashtable ();

    {
    	// Instance initializers run before the constructor body, so the table already holds this
    	// entry when any constructor returns.
    	groups.put(COMMON, "");
    }
    
    public JCDatasetsConfig(){
        super();
    }
    /**
     * Returns the field itself, not a copy, so changes made by the caller show up in later calls
     * on this instance.
     */
    public Hashtable getConfigGroups(){
        return groups;
    }

    /**
     * This config exposes no pool fields; callers always get null.
     */
    public Hashtable getPoolFields(String configgroup){
        return null;
    }

    
    /**
     * Builds either the dataset listing or one dataset's editable values, depending on
     * configgroup; any other selector, or a name with no matching dataset, yields null.
     */
    public Hashtable getUpdateFields(String configgroup){
       Hashtable h = null;
       // Reloads from the provider on every call, so the result reflects the provider's current
       // object and not a previous call.
       cfg = ((JCDatasetsConfig)(JCConfigProvider.getConfig(get__configfile()))).cfg; 
       CfgDataset[] dts =(CfgDataset[])cfg;
       // A missing array counts as zero datasets, which makes the COMMON listing an empty table
       // rather than null.
       if(dts==null)dts=new CfgDataset[0];
       if(configgroup.equals(COMMON)){
       	h = new Hashtable();
		for(int i=0;i<dts.length;i++){
			String[] subgroup = new String[1];
			// For datasets alpha and beta the table holds "subgroup:dataset:alpha" →
			// {"config:common:alpha"} and the same for beta; each array value is the selector to
			// pass back in for that dataset's fields.
			subgroup[0]=CONFIG+":"+COMMON+":"+dts[i].get__name();
			h.put(SUBGROUP+":"+DATASET+":"+dts[i].get__name(),subgroup);
		}
       }else if(configgroup.startsWith(CONFIG+":"+COMMON)){
       		// Only the text after the last colon is the name: "config:common:alpha" gives "alpha".
       		String name = configgroup.substring(configgroup.lastIndexOf(":")+1);
		    int index = findCfgDatasetIndexByName(name,dts);
			if(index <0)return null;
			h = new Hashtable();
		    // Hashtable.put throws NullPointerException on a null value, so these getters must
		    // return non-null for this read to complete.
		    h.put(NAME,dts[index].get__name());
		    h.put(DATASETROOT,dts[index].get__datasetroot());
		    h.put(DATASETARCHIVE,dts[index].get__datasetarchive());
		    h.put(DATASETAUDIT,dts[index].get__datasetaudit());
		    h.put(DATASETAUDITTMP,dts[index].get__datasetaudittmp());
		    h.put(DATASETDATABASE,dts[index].get__datasetdatabase());
		    h.put(DATASETEXPORT,dts[index].get__datasetexport());
		    h.put(DATASETIMPORT,dts[index].get__datasetimport());
		    h.put(DATASETLOG,dts[index].get__datasetlog());
		    h.put(DATASETMISC,dts[index].get__datasetmisc());
		    h.put(DATASETTMP,dts[index].get__datasettmp());
		    h.put(DATASETTRACE,dts[index].get__datasettrace());
		    h.put(DATASETXML,dts[index].get__datasetxml());
		    h.put(DATASETXSL,dts[index].get__datasetxsl());
		    h.put(DATASETREMOTEARCHIVE,dts[index].get__datasetremotearchive());
		    h.put(DATASETREMOTEAUDIT,dts[index].get__datasetremoteaudit());
		    h.put(DATASETREMOTEAUDITTMP,dts[index].get__datasetremoteaudittmp());
		    h.put(DATASETREMOTEBIN,dts[index].get__datasetremotebin());
		    h.put(DATASETREMOTEDATABASE,dts[index].get__datasetremotedatabase());
		    h.put(DATASETREMOTEEXPORT,dts[index].get__datasetremoteexport());
		    h.put(DATASETREMOTEIMPORT,dts[index].get__datasetremoteimport());
		    h.put(DATASETREMOTELOG,dts[index].get__datasetremotelog());
		    h.put(DATASETREMOTEMISC,dts[index].get__datasetremotemisc());
			h.put(DATASETREMOTEROOT,dts[index].get__datasetremoteroot());
		    h.put(DATASETREMOTETMP,dts[index].get__datasetremotetmp());
		    h.put(DATASETREMOTETRACE,dts[index].get__datasetremotetrace());
		    h.put(DATASETREMOTEXML,dts[index].get__datasetremotexml());
		    h.put(DATASETREMOTEXSL,dts[index].get__datasetremotexsl());
		    h.put(DATASETBIN,dts[index].get__datasetbin());
		    h.put(GROUPS,dts[index].get__groups());
		    h.put(REMOTEDIRSEPARATOR,dts[index].get__remotedirseparator());
		    // Unset map-valued properties are replaced by empty tables, which keeps Hashtable.put
		    // from failing and gives callers a table to iterate.
		    Hashtable userdefinedprops = dts[index].get__userdefined_jprops();
		    if(userdefinedprops==null)userdefinedprops = new Hashtable();
		   	h.put(USERDEFINED_JPROPS,userdefinedprops);

		   	Hashtable ve = dts[index].get__userprops();
			if(ve==null)ve = new Hashtable();
			h.put(USERPROPS,ve);

		   	ve = dts[index].get__xmlaliasses();
			if(ve==null)ve = new Hashtable();
			h.put(XMLALIASES,ve);


		   	ve = dts[index].get__xmlviewstatusses();
			if(ve==null)ve = new Hashtable();
			h.put(XMLVIEWSTATUSES,ve);

		   	ve = dts[index].get__userstatusses();
			if(ve==null)ve = new Hashtable();
			h.put(USERSTATUSES,ve);
		    // Flags are boxed as Boolean and the size becomes a decimal string, e.g. 500 becomes
		    // "500"; UpdateFields parses these back from String[] values.
		    h.put(CACHECOMMUNITY,new Boolean(dts[index].get__cachecommunity()));
		    h.put(INC_COUNTER,new Boolean(dts[index].get__inc_counter_on_push()));
		    h.put(MAXAUDITFILEVIEWSIZE,""+dts[index].get__maxauditfileviewsize());
	}
       return h;  
    }

	/**
	 * Linear scan that returns the index of the first dataset whose name equals the given one
	 * (case-sensitive), or -1 when none matches or the array is empty.
	 */
	private int findCfgDatasetIndexByName(String name,CfgDataset[] dts){
		int index = -1;
		for(int i =0;i<dts.length;i++){
			if(dts[i].get__name().equals(name)){
				index = i;
				break;
			}
		}
	return index;
	}

	

    /**
     * Applies submitted values to one existing dataset named by a "config:common:<name>" selector;
     * values are String[] and most setters use only element 0. Selectors without that prefix
     * change nothing and write nothing.
     */
    public void UpdateFields(String configgroup, Hashtable fields)throws Exception{
		// A null or empty fields table is an error, checked before the config is reloaded.
		if(fields==null||fields.size()==0)throw new Exception("Nothing to update");
		cfg = ((JCDatasetsConfig)(JCConfigProvider.getConfig(get__configfile()))).cfg; 
		CfgDataset[] dts =(CfgDataset[])cfg;
		if(dts==null)dts=new CfgDataset[0];
		boolean changed = false;
		
		// Same name extraction as getUpdateFields: "config:common:alpha" edits alpha.
		if(configgroup.startsWith(CONFIG+":"+COMMON)){
		String name = configgroup.substring(configgroup.lastIndexOf(":")+1);
		Enumeration enumeration = null;
		int index = findCfgDatasetIndexByName(name,dts);
		// Unlike the read path, an unknown name is reported by an exception instead of a null
		// result.
		if(index<0)throw new Exception("No dataset config for:"+name);
		// Keys are visited in Hashtable order, which is unspecified; a key that matches no branch
		// is ignored and does not set changed.
		for(enumeration = fields.keys();enumeration.hasMoreElements();){
			String key = (String)enumeration.nextElement();
			String[] value = (String[])fields.get(key);
			if(key.equals(NAME)){
				// The new name must be non-empty and must not match any name already in the array.
				if(value== null || value.length ==0 || value[0]==null||value[0].length()==0)throw new Exception(NAME+" can't be empty");
				if(findCfgDatasetIndexByName(value[0],dts)>=0)throw new Exception("Duplicate name for dataset:"+value[0]);
				// Setters change the CfgDataset objects taken from the provider's config directly;
				// an exception thrown for a later key leaves earlier changes on those objects but
				// skips writeConfig.
				dts[index].set__name(value[0]);
				changed =true;
			}else if(key.equals(DATASETARCHIVE)){
				dts[index].set__datasetarchive(value[0]);
				changed =true;
			}else if(key.equals(DATASETAUDIT)){
				dts[index].set__datasetaudit(value[0]);
				changed =true;
			}else if(key.equals(DATASETAUDITTMP)){
				dts[index].set__datasetaudittmp(value[0]);
				changed =true;
			}else if(key.equals(DATASETBIN)){
				dts[index].set__datasetbin(value[0]);
				changed =true;
			}else if(key.equals(DATASETDATABASE)){
				dts[index].set__datasetdatabase(value[0]);
				changed =true;
			}else if(key.equals(DATASETEXPORT)){
				dts[index].set__datasetexport(value[0]);
				changed =true;
			}else if(key.equals(DATASETIMPORT)){
				dts[index].set__datasetimport(value[0]);
				changed =true;
			}else if(key.equals(DATASETLOG)){
				dts[index].set__datasetlog(value[0]);
				changed =true;
			}else if(key.equals(DATASETMISC)){
				dts[index].set__datasetmisc(value[0]);
				changed =true;
			}else if(key.equals(DATASETREMOTEARCHIVE)){
				dts[index].set__datasetremotearchive(value[0]);
				changed =true;
			}else if(key.equals(DATASETREMOTEAUDIT)){
				dts[index].set__datasetremoteaudit(value[0]);
				changed =true;
			}else if(key.equals(DATASETREMOTEAUDITTMP)){
				dts[index].set__datasetremoteaudittmp(value[0]);
				changed =true;
			}else if(key.equals(DATASETREMOTEBIN)){
				dts[index].set__datasetremotebin(value[0]);
				changed =true;
			}else if(key.equals(DATASETREMOTEDATABASE)){
				dts[index].set__datasetremotedatabase(value[0]);
				changed =true;
			}else if(key.equals(DATASETREMOTEEXPORT)){
				dts[index].set__datasetremoteexport(value[0]);
				changed =true;
			}else if(key.equals(DATASETREMOTEIMPORT)){
				dts[index].set__datasetremoteimport(value[0]);
				changed =true;
			}else if(key.equals(DATASETREMOTELOG)){
				dts[index].set__datasetremotelog(value[0]);
				changed =true;
			}else if(key.equals(DATASETREMOTEMISC)){
				dts[index].set__datasetremotemisc(value[0]);
				changed =true;
			}else if(key.equals(DATASETREMOTEROOT)){
				dts[index].set__datasetremoteroot(value[0]);
				changed =true;
			}else if(key.equals(DATASETREMOTETMP)){
				dts[index].set__datasetremotetmp(value[0]);
				changed =true;
			}else if(key.equals(DATASETREMOTETRACE)){
				dts[index].set__datasetremotetrace(value[0]);
				changed =true;
			}else if(key.equals(DATASETREMOTEXML)){
				dts[index].set__datasetremotexml(value[0]);
				changed =true;
			}else if(key.equals(DATASETREMOTEXSL)){
				dts[index].set__datasetremotexsl(value[0]);
				changed =true;
			}else if(key.equals(DATASETROOT)){
				dts[index].set__datasetroot(value[0]);
				changed =true;
			}else if(key.equals(DATASETTMP)){
				dts[index].set__datasettmp(value[0]);
				changed =true;
			}else if(key.equals(DATASETTRACE)){
				dts[index].set__datasettrace(value[0]);
				changed =true;
			}else if(key.equals(DATASETXML)){
				dts[index].set__datasetxml(value[0]);
				changed =true;
			}else if(key.equals(DATASETXSL)){
				dts[index].set__datasetxsl(value[0]);
				changed =true;
			}else if(key.equals(REMOTEDIRSEPARATOR)){
				dts[index].set__remotedirseparator(value[0]);
				changed =true;
			}else if(key.equals(CACHECOMMUNITY)){
				// new Boolean(String) is true only for "true" in any letter case; "yes", "1", ""
				// or null all give false.
				dts[index].set__cachecommunity(new Boolean(value[0]));
				changed =true;
			}else if(key.equals(INC_COUNTER)){
				dts[index].set__inc_counter_on_push(new Boolean(value[0]));
				changed =true;
			}else if(key.equals(MAXAUDITFILEVIEWSIZE)){
				// Any failure here, whether a NumberFormatException on "12a" or a missing
				// value[0], becomes one message; "2048" sets 2048.
				try{
					dts[index].set__maxauditfileviewsize(Integer.parseInt(value[0]));
					changed =true;
				}catch(Exception npe){
					throw new Exception("maxauditfileviewsize should be an integer value");
				}
			}else if(key.startsWith(USERPROPS)){
				Hashtable tt = Tools.getHashFromFields(USERPROPS,fields);
				if(tt!=null&&tt.size()>0){
					Enumeration kk = tt.keys();
					Object newkey,val;
					Hashtable old = dts[index].get__userprops();
					if(old==null){
						old = new Hashtable();
					}
					while(kk.hasMoreElements()){
						newkey = kk.nextElement();
						val = tt.get(newkey);
						// A null or empty string deletes the property and any other value replaces
						// it, so entries absent from tt keep their old values; values must be
						// Strings or the cast fails.
						if((val==null)||(((String)val).length()==0)){
							old.remove(newkey);
						}else{
							old.put(newkey,val);
						}
					}
					// The merged table is set back in both cases, which also stores the new table
					// created when the property was null.
					dts[index].set__userprops(old);
					changed = true;
				}
			
			}else if(key.startsWith(USERDEFINED_JPROPS)){
				Hashtable tt = Tools.getHashFromFields(USERDEFINED_JPROPS,fields);
				if(tt!=null&&tt.size()>0){
					Enumeration kk = tt.keys();
					Object newkey,val;
					Hashtable old = dts[index].get__userdefined_jprops();
					if(old==null){
						old = new Hashtable();
					}
					while(kk.hasMoreElements()){
						newkey = kk.nextElement();
						val = tt.get(newkey);
						if((val==null)||(((String)val).length()==0)){
							old.remove(newkey);
						}else{
							old.put(newkey,val);
						}
					}
					dts[index].set__userdefined_jprops(old);
					changed = true;
				}
			
			}else if(key.startsWith(XMLALIASES)){
				Hashtable tt = Tools.getHashFromFields(XMLALIASES,fields);
				if(tt!=null&&tt.size()>0){
					Enumeration kk = tt.keys();
					Object newkey,val;
					Hashtable old = dts[index].get__xmlaliasses();
					if(old==null){
						old = new Hashtable();
					}
					while(kk.hasMoreElements()){
						newkey = kk.nextElement();
						val = tt.get(newkey);
						if((val==null)||(((String)val).length()==0)){
							old.remove(newkey);
						}else{
							old.put(newkey,val);
						}
					}
					dts[index].set__xmlaliasses(old);
					changed = true;
				}
			
			}else if(key.startsWith(XMLVIEWSTATUSES)){
				Hashtable tt = Tools.getHashFromFields(XMLVIEWSTATUSES,fields);
				if(tt!=null&&tt.size()>0){
					Enumeration kk = tt.keys();
					Object newkey,val;
					Hashtable old = dts[index].get__xmlviewstatusses();
					if(old==null){
						old = new Hashtable();
					}
					while(kk.hasMoreElements()){
						newkey = kk.nextElement();
						val = tt.get(newkey);
						if((val==null)||(((String)val).length()==0)){
							old.remove(newkey);
						}else{
							old.put(newkey,val);
						}
					}
					dts[index].set__xmlviewstatusses(old);
					changed = true;
				}
			
			}else if(key.startsWith(USERSTATUSES)){
				Hashtable tt = Tools.getHashFromFields(USERSTATUSES,fields);
				if(tt!=null&&tt.size()>0){
					Enumeration kk = tt.keys();
					Object newkey,val;
					Hashtable old = dts[index].get__userstatusses();
					if(old==null){
						old = new Hashtable();
					}
					while(kk.hasMoreElements()){
						newkey = kk.nextElement();
						val = tt.get(newkey);
						if((val==null)||(((String)val).length()==0)){
							old.remove(newkey);
						}else{
							old.put(newkey,val);
						}
					}
					dts[index].set__userstatusses(old);
					changed = true;
				}
			
			}else if(key.equals(GROUPS)){
				Vector newvalues = new Vector();
				String[] newvalue = null;
				if(value!=null&&value.length>0){
					for(int i = 0;i<value.length;i++){
						if(value[i]!=null&&value[i].length()>0){
							newvalues.add(value[i]);
						}
					}
				}
				if(newvalues.size()>0){
					newvalue = new String[newvalues.size()];
					for(int i = 0;i<newvalue.length;i++){
					newvalue[i] = (String)newvalues.elementAt(i);
					}
				}
				dts[index].set__groups(newvalue);
				changed =true;
			}

		}
		}
		// The edited array goes into cfg before writeConfig(this) receives this object; nothing is
		// written when no recognised key changed a value.
		if(changed){
			cfg = dts;
			JCConfigProvider.writeConfig(this);	
		}
    }

    /**
     * Returns default values for the add form: for COMMON an entry naming the datasetname input,
     * for "common:<name>" a full set of defaults built from that name; other selectors give null.
     */
    public Hashtable getAvailableFields(String configgroup){
    	cfg = ((JCDatasetsConfig)(JCConfigProvider.getConfig(get__configfile()))).cfg;
		
		CfgDataset[] dts =(CfgDataset[])cfg;
		Hashtable h = null;
		// The exact match must be tested first, since "common" itself also starts with COMMON.
		if (configgroup.equals(COMMON)) {
			h = new Hashtable();
			InfoField field = new InfoField();
			field.setName(DATASETNAME);
			field.setValue("");
			h.put(SUBADD, field);
		} else
			if (configgroup.startsWith(COMMON)) {
				CfgDataset d = new CfgDataset();
				// Text after the last colon is the new dataset's name; "common:" yields an empty
				// name, and null is returned.
				String datasetname = configgroup.substring(configgroup.lastIndexOf(":") + 1);
				h =  new Hashtable();
				if(datasetname==null||datasetname.length()==0)return null;
				h.put(NAME,datasetname);
				// Paths are derived from the name: for "demo" the root is "demo", archive is
				// "demo/archive" and audit tmp is "demo/audit/tmp".
				h.put(DATASETROOT,"" + datasetname);
				h.put(DATASETARCHIVE,""+datasetname+"/archive");
				h.put(DATASETAUDIT,""+datasetname+"/audit");
				h.put(DATASETAUDITTMP,""+datasetname+"/audit/tmp");
				h.put(DATASETDATABASE,""+datasetname+"/database");
				h.put(DATASETEXPORT,""+datasetname+"/export");
				h.put(DATASETIMPORT,""+datasetname+"/import");
				h.put(DATASETLOG,""+datasetname+"/log");
				h.put(DATASETMISC,""+datasetname+"/misc");
				h.put(DATASETTMP,""+datasetname+"/tmp");
				h.put(DATASETTRACE,""+datasetname+"/trace");
				h.put(DATASETXML,""+datasetname+"/xml");
				h.put(DATASETXSL,""+datasetname+"/database");
				h.put(DATASETREMOTEARCHIVE,""+datasetname+"/archive");
				h.put(DATASETREMOTEAUDIT,""+datasetname+"/audit");
				h.put(DATASETREMOTEAUDITTMP,""+datasetname+"/audit/tmp");
				h.put(DATASETREMOTEBIN,""+datasetname+"/bin");
				h.put(DATASETREMOTEDATABASE,""+datasetname+"/database");
				h.put(DATASETREMOTEEXPORT,""+datasetname+"/export");
				h.put(DATASETREMOTEIMPORT,""+datasetname+"/import");
				h.put(DATASETREMOTELOG,""+datasetname+"/log");
				h.put(DATASETREMOTEMISC,""+datasetname+"/misc");
				h.put(DATASETREMOTEROOT,""+datasetname+"");
				h.put(DATASETREMOTETMP,""+datasetname+"/tmp");
				h.put(DATASETREMOTETRACE,""+datasetname+"/trace");
				h.put(DATASETREMOTEXML, ""+datasetname+"/database");
				h.put(DATASETREMOTEXSL,""+datasetname+"/xsl");
				h.put(DATASETBIN,""+datasetname+"/bin");
				// Defaults not tied to the name come from a freshly constructed CfgDataset; groups
				// shows only its first element, or an empty string when it is null.
				h.put(GROUPS,d.get__groups()==null?"":d.get__groups()[0]);
				h.put(REMOTEDIRSEPARATOR,d.get__remotedirseparator()==null?"":d.get__remotedirseparator());
				
				// One table holding a single entry with an empty key and an empty value is shared
				// by all five map-valued keys, so a caller that changes it through one key changes
				// it for all.
				Hashtable emptyMap = new Hashtable();
				emptyMap.put("","");
				
				h.put(USERDEFINED_JPROPS,emptyMap);
				
				h.put(USERPROPS, emptyMap);
				h.put(XMLALIASES,emptyMap);
				h.put(XMLVIEWSTATUSES, emptyMap);
				h.put(USERSTATUSES, emptyMap);
				
				h.put(CACHECOMMUNITY,new Boolean(d.get__cachecommunity()));
				h.put(INC_COUNTER,new Boolean(d.get__inc_counter_on_push()));
				h.put(MAXAUDITFILEVIEWSIZE,""+d.get__maxauditfileviewsize());
			}
	return h;
    }

    /**
     * Appends one new dataset built from fields; unlike UpdateFields, each value here is a single
     * String, and the selector only needs to start with COMMON.
     */
    public void AddFields(String configgroup, Hashtable fields)throws Exception{
	
	if(fields==null||fields.size()==0)throw new Exception("nothing to add");
	cfg = ((JCDatasetsConfig)(JCConfigProvider.getConfig(get__configfile()))).cfg;
	CfgDataset[] dts =(CfgDataset[])cfg;
	CfgDataset[] newdts = null;
	boolean changed = false;
	if(configgroup.startsWith(COMMON)){
		if(dts==null)dts=new CfgDataset[0];
		// Existing datasets are copied into an array one longer, leaving the old array unchanged
		// until cfg is replaced.
		newdts = new CfgDataset[dts.length+1];
		for(int i = 0;i<dts.length;i++){
			newdts[i]=dts[i];
		}
		Enumeration enumeration = null;
		
		String key,value;
		// the new dataset is appended after the existing ones
		int index = dts.length;
		// The new entry starts with CfgDataset's own defaults, and keys absent from fields keep
		// them.
		newdts[index]= new CfgDataset();
		for (enumeration = fields.keys(); enumeration.hasMoreElements();) {
			key = (String)enumeration.nextElement();
			// Values are cast to String, so a String[] value fails here with a ClassCastException.
			value = (String)fields.get(key);
			if(key.equals(NAME)){
				if(value==null||value.length()==0)throw new Exception(NAME+" can't be empty");
				// The name is checked only against the existing datasets, since the new entry is
				// not in dts.
				if(findCfgDatasetIndexByName(value,dts)>=0)throw new Exception("Duplicate name for dataset:"+value);
				newdts[index].set__name(value);
				changed =true;
			}else if(key.equals(DATASETARCHIVE)){
				newdts[index].set__datasetarchive(value);
				changed =true;
			}else if(key.equals(DATASETAUDIT)){
				newdts[index].set__datasetaudit(value);
				changed =true;
			}else if(key.equals(DATASETAUDITTMP)){
				newdts[index].set__datasetaudittmp(value);
				changed =true;
			}else if(key.equals(DATASETBIN)){
				newdts[index].set__datasetbin(value);
				changed =true;
			}else if(key.equals(DATASETDATABASE)){
				newdts[index].set__datasetdatabase(value);
				changed =true;
			}else if(key.equals(DATASETEXPORT)){
				newdts[index].set__datasetexport(value);
				changed =true;
			}else if(key.equals(DATASETIMPORT)){
				newdts[index].set__datasetimport(value);
				changed =true;
			}else if(key.equals(DATASETLOG)){
				newdts[index].set__datasetlog(value);
				changed =true;
			}else if(key.equals(DATASETMISC)){
				newdts[index].set__datasetmisc(value);
				changed =true;
			}else if(key.equals(DATASETREMOTEARCHIVE)){
				newdts[index].set__datasetremotearchive(value);
				changed =true;
			}else if(key.equals(DATASETREMOTEAUDIT)){
				newdts[index].set__datasetremoteaudit(value);
				changed =true;
			}else if(key.equals(DATASETREMOTEAUDITTMP)){
				newdts[index].set__datasetremoteaudittmp(value);
				changed =true;
			}else if(key.equals(DATASETREMOTEBIN)){
				newdts[index].set__datasetremotebin(value);
				changed =true;
			}else if(key.equals(DATASETREMOTEDATABASE)){
				newdts[index].set__datasetremotedatabase(value);
				changed =true;
			}else if(key.equals(DATASETREMOTEEXPORT)){
				newdts[index].set__datasetremoteexport(value);
				changed =true;
			}else if(key.equals(DATASETREMOTEIMPORT)){
				newdts[index].set__datasetremoteimport(value);
				changed =true;
			}else if(key.equals(DATASETREMOTELOG)){
				newdts[index].set__datasetremotelog(value);
				changed =true;
			}else if(key.equals(DATASETREMOTEMISC)){
				newdts[index].set__datasetremotemisc(value);
				changed =true;
			}else if(key.equals(DATASETREMOTEROOT)){
				newdts[index].set__datasetremoteroot(value);
				changed =true;
			}else if(key.equals(DATASETREMOTETMP)){
				newdts[index].set__datasetremotetmp(value);
				changed =true;
			}else if(key.equals(DATASETREMOTETRACE)){
				newdts[index].set__datasetremotetrace(value);
				changed =true;
			}else if(key.equals(DATASETREMOTEXML)){
				newdts[index].set__datasetremotexml(value);
				changed =true;
			}else if(key.equals(DATASETREMOTEXSL)){
				newdts[index].set__datasetremotexsl(value);
				changed =true;
			}else if(key.equals(DATASETROOT)){
				newdts[index].set__datasetroot(value);
				changed =true;
			}else if(key.equals(DATASETTMP)){
				newdts[index].set__datasettmp(value);
				changed =true;
			}else if(key.equals(DATASETTRACE)){
				newdts[index].set__datasettrace(value);
				changed =true;
			}else if(key.equals(DATASETXML)){
				newdts[index].set__datasetxml(value);
				changed =true;
			}else if(key.equals(DATASETXSL)){
				newdts[index].set__datasetxsl(value);
				changed =true;
			}else if(key.equals(REMOTEDIRSEPARATOR)){
				newdts[index].set__remotedirseparator(value);
				changed =true;
			}else if(key.equals(CACHECOMMUNITY)){
				newdts[index].set__cachecommunity(new Boolean(value));
				changed =true;
			}else if(key.equals(INC_COUNTER)){
				newdts[index].set__inc_counter_on_push(new Boolean(value));
				changed =true;
			}else if(key.equals(MAXAUDITFILEVIEWSIZE)){
				try{
					newdts[index].set__maxauditfileviewsize(Integer.parseInt(value));
					changed =true;
				}catch(Exception npe){
					throw new Exception("maxauditfileviewsize should be an integer value");
				}
	
			}else if(key.startsWith(USERPROPS)){
				Hashtable tt = Tools.getHashFromFields(USERPROPS,fields);
				if(tt!=null&&tt.size()>0){
					Enumeration kk = tt.keys();
					Object newkey,val;
					Hashtable old = newdts[index].get__userprops();
					if(old==null){
						old = new Hashtable();
					}
					while(kk.hasMoreElements()){
						newkey = kk.nextElement();
						val = tt.get(newkey);
						if((val==null)||(((String)val).length()==0)){
							old.remove(newkey);
						}else{
							old.put(newkey,val);
						}
					}
					newdts[index].set__userprops(old);
					changed = true;
				}
			
			}else if(key.startsWith(USERDEFINED_JPROPS)){
				Hashtable tt = Tools.getHashFromFields(USERDEFINED_JPROPS,fields);
				if(tt!=null&&tt.size()>0){
					Enumeration kk = tt.keys();
					Object newkey,val;
					Hashtable old = newdts[index].get__userdefined_jprops();
					if(old==null){
						old = new Hashtable();
					}
					while(kk.hasMoreElements()){
						newkey = kk.nextElement();
						val = tt.get(newkey);
						if((val==null)||(((String)val).length()==0)){
							old.remove(newkey);
						}else{
							old.put(newkey,val);
						}
					}
					newdts[index].set__userdefined_jprops(old);
					changed = true;
				}
			
			}else if(key.startsWith(XMLALIASES)){
				Hashtable tt = Tools.getHashFromFields(XMLALIASES,fields);
				if(tt!=null&&tt.size()>0){
					Enumeration kk = tt.keys();
					Object newkey,val;
					Hashtable old = newdts[index].get__xmlaliasses();
					if(old==null){
						old = new Hashtable();
					}
					while(kk.hasMoreElements()){
						newkey = kk.nextElement();
						val = tt.get(newkey);
						if((val==null)||(((String)val).length()==0)){
							old.remove(newkey);
						}else{
							old.put(newkey,val);
						}
					}
					newdts[index].set__xmlaliasses(old);
					changed = true;
				}
			
			}else if(key.startsWith(XMLVIEWSTATUSES)){
				Hashtable tt = Tools.getHashFromFields(XMLVIEWSTATUSES,fields);
				if(tt!=null&&tt.size()>0){
					Enumeration kk = tt.keys();
					Object newkey,val;
					Hashtable old = newdts[index].get__xmlviewstatusses();
					if(old==null){
						old = new Hashtable();
					}
					while(kk.hasMoreElements()){
						newkey = kk.nextElement();
						val = tt.get(newkey);
						if((val==null)||(((String)val).length()==0)){
							old.remove(newkey);
						}else{
							old.put(newkey,val);
						}
					}
					newdts[index].set__xmlviewstatusses(old);
					changed = true;
				}
			
			}else if(key.startsWith(USERSTATUSES)){
				Hashtable tt = Tools.getHashFromFields(USERSTATUSES,fields);
				if(tt!=null&&tt.size()>0){
					Enumeration kk = tt.keys();
					Object newkey,val;
					Hashtable old = newdts[index].get__userstatusses();
					if(old==null){
						old = new Hashtable();
					}
					while(kk.hasMoreElements()){
						newkey = kk.nextElement();
						val = tt.get(newkey);
						if((val==null)||(((String)val).length()==0)){
							old.remove(newkey);
						}else{
							old.put(newkey,val);
						}
					}
					newdts[index].set__userstatusses(old);
					changed = true;
				}
			
			}else if(key.equals(GROUPS)){
				// Groups always become a one-element array: "ops" gives {"ops"}, while an empty or
				// null value gives {null}.
				String[] newvalue = new String[1];
				if(value!=null&&value.length()>0){
					newvalue[0]=value;
				}
				newdts[index].set__groups(newvalue);
				changed = true;
			}
	    }
	}
	
	// The longer array replaces cfg and is written only when a recognised key was seen; otherwise
	// the new dataset is dropped.
	if(changed){
		cfg = newdts;
		JCConfigProvider.writeConfig(this);
	}
    }

    /**
     * Removes the dataset named by the ID entry of fields when configgroup starts with COMMON; no
     * other entry of fields is read, and a missing config array returns without writing.
     */
    public void deleteFields(String configgroup, Hashtable fields)throws Exception{
	if(fields==null||fields.size()==0)throw new Exception("nothing to update");
	cfg = ((JCDatasetsConfig)(JCConfigProvider.getConfig(get__configfile()))).cfg;
	CfgDataset[] dts =(CfgDataset[])cfg;
	if(dts==null)return;
	CfgDataset[] newdts = null;
	boolean changed = false;
	
	if(configgroup.startsWith(COMMON)){
		// the id field has the form "dataset:<name>"
		String name = ((String)fields.get(ID)).substring((DATASET+":").length());
		int index = findCfgDatasetIndexByName(name,dts);
		if(index< 0 )throw new Exception("No dataset config found for dataset:"+name);
		int iterator = 0;
		// Removing the only dataset leaves cfg null rather than an empty array; getUpdateFields,
		// UpdateFields and AddFields read null as no datasets.
		if(dts.length==1&&index==0){
			changed = true;
			newdts =null;
		}else{
			// Otherwise the remaining datasets are copied in order into an array one shorter: with
			// [a, b, c] and index 1 the result is [a, c].
			newdts = new CfgDataset[dts.length-1];
			for(int i = 0;i< dts.length;i++){
				if(index!=i){
					newdts[iterator] = dts[i];
					iterator++;
				}
			}
			changed = true;
		}
	}
	// Both branches above set changed, so any successful removal is written, while a selector not
	// starting with COMMON writes nothing.
	if(changed){
		cfg = newdts;
		JCConfigProvider.writeConfig(this);
	}
    }
}
