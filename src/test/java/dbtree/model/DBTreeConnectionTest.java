/*
 * Covers the connection model: listeners notified as cells and compiled scripts run, reading a
 * table's columns and keys by a name in any case, and the error for an unusable URL. Cells run
 * through the command system as in the notebook, and scripts through a compiled program with an
 * execution context on the same connection.
 */
package dbtree.model;

import dbtree.TestDatabase;
import dbtree.configuration.DBTreeConnectionConfiguration;
import dbtree.dbscript.DefaultDBScriptExecutionContext;
import dbtree.dbscript.compiler.CompilationSystem;
import dbtree.gui.notebook.command.CommandSystem;
import dbtree.gui.notebook.command.CommandSystemFactory;
import dbtree.script.VariableStore;

import java.io.PrintStream;
import java.io.ByteArrayOutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class DBTreeConnectionTest {
	
	/**
	 * Runs the text as a notebook cell does.
	 */
	private void cell(DBTreeConnection connection, String text) throws Exception {
		CommandSystem cs = CommandSystemFactory.getInstance();
		// A new variable store and a null second context argument on each call, so nothing carries
		// over between cells.
		cs.getCommand(text).run(cs.newContext(connection, null, new VariableStore()), text);
	}
	
	
	@Test
	public void listenerHearsCellsAndScriptsUntilRemoved() throws Exception {
		// An empty database; the listener test creates and drops its own table.
		DBTreeConnection connection = TestDatabase.open(new String[0]);
		final List heard = new ArrayList();
		// Each callback appends one line, so the list records both the order and the kind of every
		// notification.
		DBTreeConnectionListener listener = new DBTreeConnectionListener() {
			public void statementExecuted(String statement) {
				heard.add("statement " + statement);
			}
			public void preparedStatementExecuted() {
				heard.add("prepared");
			}
			public void tableModified(TableDatabaseObject table) {
				heard.add("modified " + table.getDescriptor().getName() + " " + table.getColumns().size());
			}
			public void tableCreated(TableDatabaseObject table) {
				heard.add("created " + table.getDescriptor().getName() + " " + table.getColumns().size());
			}
			public void tableDropped(TableDatabaseObject table) {
				heard.add("dropped " + table.getDescriptor().getName());
			}
		};
		connection.addDBTreeConnectionListener(listener);
		
		cell(connection, "create table t(a int)");
		cell(connection, "insert into t values (1)");
		cell(connection, "alter table t add b int");
		// Script output goes to a discarded in-memory stream.
		CompilationSystem.compileDBScript("cursor c = select * from t; while (c.next()) delete from t where a = c.a;")
			.runScript(new DefaultDBScriptExecutionContext(connection, new PrintStream(new ByteArrayOutputStream())));
		cell(connection, "drop table t");
		
		// Plain statements report their text, then a table event with the column count, 1 after
		// create and 2 after the added column; the insert adds no table event, and the script
		// reports only two prepared executions. Dropped gives the name as written, lower case t,
		// while created and modified give the stored name T.
		String[] expected = new String[] {
			"statement create table t(a int)", "created T 1",
			"statement insert into t values (1)",
			"statement alter table t add b int", "modified T 2",
			"prepared", "prepared",
			"statement drop table t", "dropped t" };
		assertEquals(java.util.Arrays.asList(expected), heard);
		
		connection.removeDBTreeConnectionListener(listener);
		cell(connection, "create table u(a int)");
		// After removal, creating u adds no entry.
		assertEquals(expected.length, heard.size());
		connection.closeConnections();
	}
	
	
	@Test
	public void tableIsReadInAnyCaseWithKeysBothWays() throws Exception {
		DBTreeConnection connection = TestDatabase.open(new String[] {
			"create table regions(id int primary key)",
			"create table customers(id int primary key, name varchar(10) not null, region_id int references regions(id))",
			"create table orders(id int primary key, customer_id int references customers(id))" });
		
		// Lookup by the mixed-case name Customers finds the table stored as CUSTOMERS.
		TableDatabaseObject customers = connection.getTableDatabaseObject(new DefaultDatabaseObjectDescriptor(null, null, "Customers"));
		assertEquals("CUSTOMERS", customers.getDescriptor().getName());
		assertEquals(3, customers.getColumns().size());
		// Column 1 is name, declared not null.
		assertTrue(!((TableDatabaseObject.Column) customers.getColumns().get(1)).isNullable());
		assertEquals("[ID]", customers.getPrimaryKeyColumns().toString());
		// Referenced tables are those this table's keys point to; referencing tables are those
		// whose keys point here.
		assertEquals("[REGIONS]", customers.getReferencedTables().toString());
		assertEquals("[ORDERS]", customers.getReferencingTables().toString());
		
		try {
			connection.getTableDatabaseObject(new DefaultDatabaseObjectDescriptor(null, null, "nosuch"));
			fail();
		}
		catch( IllegalArgumentException e ) {
			assertTrue(e.getMessage().indexOf("nosuch") != -1);
		}
		connection.closeConnections();
	}
	
	
	@Test
	public void badUrlFailsWithTheDriversMessage() throws Exception {
		DBTreeConnectionConfiguration conf = new DBTreeConnectionConfiguration();
		conf.setUrl("jdbc:nosuch:x");
		try {
			// No driver accepts this URL scheme, and the SQLException message must name the URL.
			DBTreeConnectionFactory.getDBTreeConnection(conf, null, null);
			fail();
		}
		catch( SQLException e ) {
			assertTrue(e.getMessage().indexOf("jdbc:nosuch:x") != -1);
		}
	}
}
