package dbtree.dbscript;

/**
 * A compiled script, ready to run against a context.
 */
public interface DBScript {
	void runScript(DBScriptExecutionContext context) throws Exception;
}
