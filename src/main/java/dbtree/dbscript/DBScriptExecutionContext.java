package dbtree.dbscript;

import dbtree.model.DBTreeConnection;

import java.io.PrintStream;

/**
 * What a script runs against: the connection its SQL goes to and the stream it prints to.
 */
public interface DBScriptExecutionContext {
	DBTreeConnection getConnection();
	
	PrintStream getOut();
}
