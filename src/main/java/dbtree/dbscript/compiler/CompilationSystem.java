package dbtree.dbscript.compiler;

import dbtree.dbscript.DBScript;

public class CompilationSystem {
	
	/**
	 * Compiles a script's text. Nothing runs until DBScript.runScript.
	 */
	public static DBScript compileDBScript(String text) throws CompilationException {
		return new Parser(text).parseScript();
	}
}
