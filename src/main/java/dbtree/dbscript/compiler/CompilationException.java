package dbtree.dbscript.compiler;

/**
 * A script's syntax error: the line it is on and what was expected there.
 */
public class CompilationException extends Exception {
	
	public CompilationException(int line, String expected) {
		super("Line " + line + ": expected " + expected + ".");
	}
}
