/*
 * Test helper that opens a fresh in-memory H2 database through DBTreeConnectionFactory, runs setup
 * SQL on the user connection, and counts rows.
 */
package dbtree;

import dbtree.configuration.DBTreeConnectionConfiguration;
import dbtree.model.DBTreeConnection;
import dbtree.model.DBTreeConnectionFactory;

import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Opens a connection to a new in-memory H2 database, as the program's start does.
 */
public class TestDatabase {
	/**
	 * Suffix for each database name, so successive calls open test0, test1 and so on, and no test
	 * sees another's tables.
	 */
	private static int count = 0;
	
	
	public static DBTreeConnection open(String[] statements) throws Exception {
		DBTreeConnectionConfiguration conf = new DBTreeConnectionConfiguration();
		conf.setUrl("jdbc:h2:mem:test" + (count++));
		DBTreeConnection connection = DBTreeConnectionFactory.getDBTreeConnection(conf, null, null);
		Statement statement = connection.getUserConnection().createStatement();
		
		for ( int i = 0; i < statements.length; i++ ) {
			statement.execute(statements[i]);
		}
		
		statement.close();
		return connection;
	}
	
	
	public static int count(DBTreeConnection connection, String table) throws Exception {
		// The table text is appended after FROM as is, so callers may add a WHERE clause, as in
		// "dst where v in (...)".
		ResultSet rs = connection.getUserConnection().createStatement().executeQuery("select count(*) from " + table);
		rs.next();
		return rs.getInt(1);
	}
}
