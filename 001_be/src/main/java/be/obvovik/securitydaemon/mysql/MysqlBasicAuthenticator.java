/*
 * Resolves basic username/password credentials to a profile ID using the shared connection in
 * MysqlStorageProvider.dbconnection. The username is matched against the 'jcusername' profile
 * property. When checking is requested, the password is then matched against the 'userpassword'
 * property of that same profile. A wrong credential type, a missing connection, no match or an SQL
 * error all surface as a SecurityException.
 */
package be.obvovik.securitydaemon.mysql;

import be.obvovik.securitydaemon.BasicUserCredentials;
import be.obvovik.securitydaemon.UserCredentials;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class MysqlBasicAuthenticator implements MysqlAuthenticatorInterface {
	
	/**
	 * With check false only the username lookup runs, and the first matching profile ID is
	 * returned without any password comparison.
	 */
	public int getUserid(UserCredentials uc, MysqlStorageProvider osp, boolean check) {
		Connection conn = MysqlStorageProvider.dbconnection;	
		ResultSet rs = null;
		PreparedStatement stmt = null;
		if (uc instanceof BasicUserCredentials) {
			BasicUserCredentials buc = (BasicUserCredentials) uc;
			if (conn != null) {
				try {
					if (check) {
						stmt = conn.prepareStatement("SELECT profiles.ID FROM profiles profiles, profileprops pro, security_property sec WHERE (    (profiles.ID = pro.profileid) AND (sec.ID = pro.propertyid) AND (sec.NAME = 'jcusername')AND (pro.VALUE = ?)  )");
						stmt.setString(1, String.valueOf(buc.get__userid()));
						rs = stmt.executeQuery();
						int result = -1;
						// A username must map to exactly one profile; zero rows or a second row
						// both reject the login before the password is looked at.
						if (rs.next()) {
							result = rs.getInt(1);
							if (rs.next()) {
								throw new SecurityException("Invalid Credentials - ORCL: more than 1 user is returned.");
							}
						} else {
							throw new SecurityException("Invalid Credentials - ORCL");
						}
						rs.close();
						stmt.close();
						// the password must belong to the profile found above
						stmt = conn.prepareStatement(new StringBuffer()
								.append("SELECT profiles.ID FROM profiles profiles, profileprops pro, security_property sec WHERE (    (profiles.ID = ")
								.append(result)
								.append(")")
								.append(" AND (pro.profileid = profiles.ID) AND (sec.ID = pro.propertyid) AND (sec.NAME = 'userpassword')AND (pro.VALUE = ?))")
								.toString());
						// The profile ID is an int taken from the first query, so it is
						// concatenated into the SQL, and the password is the statement's single
						// bound parameter.
						stmt.setString(1, String.valueOf(buc.getPassword()));
						rs = stmt.executeQuery();
					} else {
						stmt = conn.prepareStatement("SELECT profiles.ID FROM profiles profiles, profileprops pro, security_property sec WHERE (    (profiles.ID = pro.profileid) AND (sec.ID = pro.propertyid) AND (sec.NAME = 'jcusername')AND (pro.VALUE = ?)  )");
						stmt.setString(1, String.valueOf(buc.get__userid()));
						rs = stmt.executeQuery();
					}
					// Both branches meet here with rs holding either the password match or the
					// plain username match; the first row's ID is returned, and an empty result,
					// such as from a wrong password, is rejected.
					int result = -1;
					if (rs.next()) {
						result = rs.getInt(1);
					} else {
						throw new SecurityException("Invalid Credentials - ORCL");
					}
					return result;
				} catch (SQLException e) {
					e.printStackTrace();
					// Clearing the shared connection makes later calls fail at once with 'no
					// connection to user store' until it is set again.
					MysqlStorageProvider.dbconnection = null;
					throw new SecurityException(e.getMessage());
				} finally {
					// Only the current result set and statement are closed here; in the password
					// path the first pair was already closed before being replaced.
					if (rs != null) {
						try {
							rs.close();
						} catch (SQLException e1) {
							e1.printStackTrace();
						}	
					}
					if (stmt != null) {
						try {
							stmt.close();
						} catch (SQLException e1) {
							e1.printStackTrace();
						}
					}
				}
					
			} else {
				throw new SecurityException("no connection to user store");
			}
				
		} else {
			throw new SecurityException("Unsupported credentials");
		}
		
	}
	

}
