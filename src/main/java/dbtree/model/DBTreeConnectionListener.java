/*
 * Callback contract notified of executed statements and of table modification, creation and
 * dropping.
 */
package dbtree.model;

public interface DBTreeConnectionListener {
	void statementExecuted(String statement);
	
	void preparedStatementExecuted();
	
	void tableModified(TableDatabaseObject tableDatabaseObject);
	
	void tableCreated(TableDatabaseObject tableDatabaseObject);
	
	void tableDropped(TableDatabaseObject tableDatabaseObject);
}
