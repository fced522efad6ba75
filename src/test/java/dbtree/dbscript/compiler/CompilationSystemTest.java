/*
 * Compiles scripts with CompilationSystem and runs them on fresh H2 databases, checking the
 * printed output, the rows written, or the message of the CompilationException thrown.
 */
package dbtree.dbscript.compiler;

import dbtree.TestDatabase;
import dbtree.dbscript.DefaultDBScriptExecutionContext;
import dbtree.model.DBTreeConnection;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The script language's expressions, SQL parameters and syntax errors.
 */
public class CompilationSystemTest {
	
	private String run(DBTreeConnection connection, String script) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Output goes to an in-memory buffer through an auto-flushing PrintStream, so everything
		// printed is in the returned text.
		CompilationSystem.compileDBScript(script).runScript(new DefaultDBScriptExecutionContext(connection, new PrintStream(out, true)));
		return out.toString();
	}
	
	
	@Test
	public void expressionsAddNumbersAndJoinText() throws Exception {
		DBTreeConnection connection = TestDatabase.open(new String[0]);
		// Left to right, "a" + 1 + 2 joins as "a12", while the parentheses add first to give "a3";
		// 1 + 2.5 prints 3.5; both // and -- start comments.
		assertEquals("3.5\na12\na3\n", run(connection, "println 1 + 2.5; // sum\nprintln \"a\" + 1 + 2; -- text\nprintln \"a\" + (1 + 2);"));
		connection.closeConnections();
	}
	
	
	@Test
	public void cursorColumnsGoToSqlAsParameters() throws Exception {
		DBTreeConnection connection = TestDatabase.open(new String[] {
			"create table src(v varchar(20))", "create table dst(v varchar(20))",
			"insert into src values ('it''s; c.v')" });
		
		// c.v inside the SQL goes as a parameter, so the value with its quote and semicolon is
		// inserted unchanged, while the literal 'c.v;' stays text; hence two matching rows.
		assertEquals("it's; c.v\n", run(connection, "cursor c = select v from src; while (c.next()) { "
			+ "insert into dst values (c.v); insert into dst values ('c.v;'); println c.v; }"));
		assertEquals(2, TestDatabase.count(connection, "dst where v in ('it''s; c.v', 'c.v;')"));
		connection.closeConnections();
	}
	
	
	@Test
	public void syntaxErrorsNameTheirLine() throws Exception {
		String[] scripts = new String[] { "println x.y;", "\nselect 1", "\n\nwhile (\"a\") { println 1;" };
		String[] expected = new String[] { "Line 1: expected a string", "Line 2: expected ';'", "Line 3: expected '}'" };
		
		for ( int i = 0; i < scripts.length; i++ ) {
			try {
				CompilationSystem.compileDBScript(scripts[i]);
				fail(scripts[i]);
			}
			catch( CompilationException e ) {
				// Each message begins with the line the error was found on, counting the script's
				// leading newlines.
				assertTrue(e.getMessage(), e.getMessage().startsWith(expected[i]));
			}
		}
	}
}
