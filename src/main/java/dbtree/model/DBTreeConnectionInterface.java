/*
 * Declares a contract for a connection that holds a user and a tool JDBC connection, opens and
 * closes them, exposes its configuration and connection info, releases result set resources,
 * manages connection and global object listeners, and looks up table objects by descriptor.
 */
package dbtree.model;

import dbtree.cfp.ConnectionFunctionalityProvider;
import dbtree.configuration.DBTreeConnectionConfiguration;

import java.sql.Connection;
import java.sql.ResultSet;

/**
 * Without a public modifier, only types in dbtree.model can refer to this interface.
 */
interface DBTreeConnectionInterface {
	Connection getUserConnection();
	
	Connection getToolConnection();
	
	void closeConnections() throws Exception;
	
	void establishConnections() throws Exception;
	
	ConnectionInfo getConnectionInfo();
	
	ConnectionFunctionalityProvider getConnectionFunctionalityProvider();
	
	DBTreeConnectionConfiguration getDBTreeConnectionConfiguration();
	
	void releaseResultSetAndStatementResources(ResultSet rs);
	
	void releaseResultSetResources(ResultSet rs);
	
	void addDBTreeConnectionListener(DBTreeConnectionListener listener);
	
	void removeDBTreeConnectionListener(DBTreeConnectionListener listener);
	
	void addGlobalDatabaseObjectListener(DatabaseObjectListener listener);
	
	void removeGlobalDatabaseObjectListener(DatabaseObjectListener listener);
	
	TableDatabaseObject getTableDatabaseObject(DatabaseObjectDescriptor databaseObjectDescriptor);
}
