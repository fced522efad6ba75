/*
 * Carries what a connection is opened with, each field null until set;
 * DBTreeConnectionInvocationHandler takes the URL from the configuration and passes the user and
 * password to DriverManager for both connections.
 */
package dbtree.model;

import dbtree.configuration.DBTreeConnectionConfiguration;

/**
 * What a connection is opened with: its configuration, user and password.
 */
public class ConnectionInfo {
	private DBTreeConnectionConfiguration dbTreeConnectionConfiguration = null;
	private String user = null;
	private String password = null;
	
	
	public DBTreeConnectionConfiguration getDbTreeConnectionConfiguration() {
		return dbTreeConnectionConfiguration;
	}
	
	public void setDbTreeConnectionConfiguration(DBTreeConnectionConfiguration dbTreeConnectionConfiguration) {
		this.dbTreeConnectionConfiguration = dbTreeConnectionConfiguration;
	}
	
	public String getUser() {
		return user;
	}
	
	public void setUser(String user) {
		this.user = user;
	}
	
	public String getPassword() {
		return password;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}
}
