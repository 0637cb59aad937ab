/*
 * Extends UserProfile with seven permission and settings objects, each built from the same Profile
 * in the constructor, plus two credential slots that callers set after construction. Two accessor
 * families expose the same fields: get__x/set__x and getX. The string helpers format the user
 * summary and the database permissions as text.
 */
package be.obvovik.securitydaemon;

import be.obvovik.securitydaemon.properties.ActionJCWQUserSettings;
import be.obvovik.securitydaemon.properties.DBPermission;
import be.obvovik.securitydaemon.properties.DRPermission;
import be.obvovik.securitydaemon.properties.EventPermission;
import be.obvovik.securitydaemon.properties.JobPermission;
import be.obvovik.securitydaemon.properties.MgmntPermission;
import be.obvovik.securitydaemon.properties.PSProps;

public class JCUserProfile extends UserProfile
{
	private DBPermission dbpermissions = null;
	private JobPermission jobpermissions = null;
	private DRPermission drpermissions = null;
	private EventPermission eventpermissions = null;
	private MgmntPermission mgmntpermissions = null;
	private ActionJCWQUserSettings jcwqusersettings = null;
	private PSProps psprops = null;
	
	/**
	 * Transient: Java serialization skips these, so a deserialized profile holds null here until
	 * setUserCredentials or setAdminUserCredentials is called again.
	 */
	private transient UserCredentials usercred = null;
	private transient UserCredentials adminusercred = null;
	
	public String get__username() { return super.getUserName(); }
	public String get__sender() { return super.getSender(); }
	public String get__receiver() { return super.getReceiver(); }
	public int get__permissionlevel() { return super.getPermissionLevel(); }
	public DBPermission get__dbpermissions() { return dbpermissions; }
	public JobPermission get__jobpermissions() { return jobpermissions; }
	public DRPermission get__drpermissions() { return drpermissions; }
	public EventPermission get__eventpermissions() { return eventpermissions; }
	public MgmntPermission get__mgmntpermissions() { return mgmntpermissions; }
	public ActionJCWQUserSettings get__jcwqusersettings() { return jcwqusersettings; }
	public PSProps get__psprops() { return psprops; }

	public void set__dbpermissions(DBPermission permissions) { this.dbpermissions = permissions; }
	public void set__jobpermissions(JobPermission permissions) { this.jobpermissions = permissions; }
	public void set__drpermissions(DRPermission permissions) { this.drpermissions = permissions; }
	public void set__eventpermissions(EventPermission permissions) { this.eventpermissions = permissions; }
	public void set__mgmntpermissions(MgmntPermission permissions) { this.mgmntpermissions = permissions; }
	public void set__jcwqusersettings(ActionJCWQUserSettings settings) { this.jcwqusersettings = settings; }	
	public void set__psprops(PSProps props) { this.psprops = props; }
	
	public JCUserProfile(Profile p)
	{
		// The base class is set up first; each permission and settings object is then built from
		// the same Profile p, in this order.
		super(p);
		dbpermissions = new DBPermission(p);
		jobpermissions = new JobPermission(p);
		drpermissions = new DRPermission(p);
		eventpermissions = new EventPermission(p);
		mgmntpermissions = new MgmntPermission(p);
		jcwqusersettings = new ActionJCWQUserSettings(p);
		psprops = new PSProps(p);
	}
	public DBPermission getDBPermissions() { return this.dbpermissions; }
	public JobPermission getJobPermission() { return this.jobpermissions; }
	public DRPermission getDRPermission() { return this.drpermissions; }
	public EventPermission getEventPermission() { return this.eventpermissions; }
	public MgmntPermission getMgmntPermission() { return this.mgmntpermissions; }
	public ActionJCWQUserSettings getActionJCWQUserSettings() { return this.jcwqusersettings; }
	public PSProps getPSProps() { return this.psprops; }
	
	
	public UserCredentials getUserCredentials() 
	{
		return this.usercred;
	}
	
	public UserCredentials getAdminUserCredentials() 
	{
		return this.adminusercred;
	}
	
	public void setUserCredentials(UserCredentials u) 
	{
		this.usercred = u;
	}
	
	public void setAdminUserCredentials(UserCredentials u) 
	{
		this.adminusercred = u;
	}
	
	public String toString()
	{
		String s = "";
		// Format is name:level:sender:receiver, each part joined by a colon with no escaping.
		s = getUserName()+ ":" + getPermissionLevel() +":"+ getSender() + ":" + getReceiver();
		return s;
	}
	
	public String getDBPermissionsAsString()
	{
		String s = "";
		String sss = "";
		// Requires dbpermissions to be non-null; a null passed to set__dbpermissions makes this
		// throw NullPointerException.
		s += "Collectionpermissions:"+dbpermissions.get__coll_permissions();
		
		String[] ss = dbpermissions.get__full_access_datasets();
		// Dataset names are each followed by a space, so {"a","b"} yields FullAccessDatasets:a b
		// with a final space, and a null or empty array leaves the list empty. No separator sits
		// between the collection value and FullAccessDatasets.
		if(ss != null && ss.length > 0)
		{	
			for(int i=0;i<ss.length;i++)
			{
				sss += ss[i] + " ";
			}
		}
		s += "FullAccessDatasets:"+sss;
		
		return s;
	}
	
	/**
	 * True if the profile itself holds a non-null first value for the attribute.
	 */
	public boolean isOwnParameter(String attname)
	{
		// Only the first element decides: a null or empty array gives false, and {null, "x"} also
		// gives false because later elements are never examined.
		Object[] ooo = this.getProfile().getOwnProperty(attname);
		if(ooo == null || ooo.length == 0) return false;
		if(ooo[0] == null) return false;
		return true;
	}
	
}
