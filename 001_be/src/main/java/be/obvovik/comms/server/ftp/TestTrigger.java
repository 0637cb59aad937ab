package be.obvovik.comms.server.ftp;

/**
 * Trigger that only logs. Every callback prints one tab-separated line to standard output,
 * prefixed with tname and the event tag.
 */
public class TestTrigger implements FTPDTrigger{

	private String tname = "";
	
	private String name = null;
	
	public String getName(){
		return name;
	}
	
	/**
	 * The double-underscore accessors only delegate, so getName and setName stay the one place
	 * that touches name.
	 */
	public String get__name(){
		return getName();
	}
	
	public void setName(String newName) {
		//Important here that name refers to the instance variable while newName refers to
		//the local variable (so they mean different things).
		name = newName;
	}

	public void set__name(String newName) {
		setName(newName);
	}
	/**
	 * executes after a file upload
	 * @param date the date of the operation
	 * @param username the user who executed the file upload
	 * @param hostname the host of the user
	 * @param name the filename
	 * @param size the file size
	 * @param status the status of the operation
	 * @param replystring the reply sent to the client
	 */
	public void PutFile(String date,String username, String hostname,String name, String size, String status, String replystring) {

		// size is accepted but left out of the printed line. GetFile does the same.
		System.out.println(tname + "TriggerPutFile:" +
			date + "\t" +
			username + "\t" +
			hostname + "\t" +
			name + "\t" +
			status + "\t"+
			replystring
			 );

    }

	/**
	 * executes after a file download
	 * @param date the date of the operation
	 * @param username the user who executed the file download
	 * @param hostname the host of the user
	 * @param name the filename
	 * @param size the file size
	 * @param status the status of the operation
	 * @param replystring the reply sent to the client
	 */
	public void GetFile(String date,String username, String hostname,String name, String size, String status, String replystring){

		System.out.println(tname + "TriggerGetFile:" +
			date + "\t" +
			username + "\t" +
			hostname + "\t" +
			name + "\t" +
			status + "\t"+
			replystring
			 );
	}
	
	
	/**
	 * There is no size parameter here, so this line has the same columns as the upload and
	 * download lines.
	 */
	public void Checksum(String date,String username, String hostname,String name, String status, String replystring){

		System.out.println(tname + "TriggerChecksum:" +
			date + "\t" +
			username + "\t" +
			hostname + "\t" +
			name + "\t" +
			status + "\t"+
			replystring
			 );
	}

	/**
	 * executes after a login 
	 * @param date the date of the operation
	 * @param username the user who logged in
	 * @param hostname the host of the user
	 * @param status the logon status
	 * @param replystring the reply sent to the client
	 */
	public void Logon(String date,String username, String hostname,String status, String replystring){
		// Logon and Logoff lines have no filename column, so their later columns sit one position
		// earlier than in the file events.
		System.out.println(tname + "TriggerLogon:" +
			date + "\t" +
			username + "\t" +
			hostname + "\t" +
			status + "\t"+
			replystring
			 );
	}			
	
	
	
	/**
	* executes after a logoff (exit) 
	* @param date the date of the operation
	* @param username the user who logged off
	* @param hostname the host of the user
	* @param status the logoff status
	* @param replystring the reply sent to the client
	*/
	public void Logoff(String date,String username, String hostname,String status, String replystring){
		System.out.println(tname + "TriggerLogoff:" +
		date + "\t" +
		username + "\t" +
		hostname + "\t" +
		status + "\t"+
		replystring
		);
	}			
}
