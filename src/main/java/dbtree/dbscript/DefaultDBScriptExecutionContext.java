/*
 * Holds the connection and print stream given at construction and returns them unchanged, so a
 * script's SQL goes to that connection and its output to the caller's stream.
 */
package dbtree.dbscript;

import dbtree.model.DBTreeConnection;

import java.io.PrintStream;

public class DefaultDBScriptExecutionContext implements DBScriptExecutionContext {
	private DBTreeConnection connection;
	private PrintStream out;
	
	
	public DefaultDBScriptExecutionContext(DBTreeConnection connection, PrintStream out) {
		this.connection = connection;
		this.out = out;
	}
	
	public DBTreeConnection getConnection() {
		return connection;
	}
	
	public PrintStream getOut() {
		return out;
	}
}
