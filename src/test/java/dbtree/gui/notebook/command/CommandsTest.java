/*
 * Runs each notebook command through the command system as a cell would, each time with a new
 * variable store and a null second context argument, and checks the component or message it
 * returns or the exception it throws. The schema chains orders to customers to regions by foreign
 * keys and adds a table named loose with none, which the info, show and find path tests depend on.
 */
package dbtree.gui.notebook.command;

import dbtree.TestDatabase;
import dbtree.gui.TableView;
import dbtree.gui.dbstructurepanel.TableExplorerPanel;
import dbtree.model.DBTreeConnection;
import dbtree.script.VariableStore;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Each command as a notebook cell runs it.
 */
public class CommandsTest {
	DBTreeConnection connection = null;
	
	
	@Before
	public void open() throws Exception {
		connection = TestDatabase.open(new String[] {
			"create table regions(id int primary key)",
			"create table customers(id int primary key, region_id int references regions(id))",
			"create table orders(id int primary key, customer_id int references customers(id))",
			"create table loose(id int)" });
	}
	
	
	@After
	public void close() throws Exception {
		connection.closeConnections();
	}
	
	
	/**
	 * The command system picks the command from the text, and the whole text is passed again to
	 * run.
	 */
	private Component run(String text) throws Exception {
		CommandSystem cs = CommandSystemFactory.getInstance();
		return cs.getCommand(text).run(cs.newContext(connection, null, new VariableStore()), text);
	}
	
	
	/**
	 * An expected colour of null means any colour but red; the command text serves as the
	 * assertion message, so a failure names the command.
	 */
	private String label(String text, Color color) throws Exception {
		JLabel label = (JLabel) run(text);
		assertEquals(text, color, label.getForeground() == Color.red ? Color.red : null);
		return label.getText();
	}
	
	
	@Test
	public void infoShowsTheTableAndNamesAMissingOne() throws Exception {
		assertTrue(run("info orders") instanceof TableExplorerPanel);
		// A schema prefix is accepted as well as the bare name.
		assertTrue(run("info public.orders") instanceof TableExplorerPanel);
		
		try {
			run("info nosuch");
			fail();
		}
		catch( IllegalArgumentException e ) {
			assertTrue(e.getMessage().indexOf("nosuch") != -1);
		}
	}
	
	
	@Test
	public void sqlClosesItsStatementAfterAnUpdateOrAFailure() throws Exception {
		final DBTreeConnection real = connection;
		final List statements = new ArrayList();
		// The proxy forwards every call to the real connection and keeps each Statement it
		// returns, so the test can check whether the command closed them; assigning it to
		// connection makes run use it.
		connection = (DBTreeConnection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { DBTreeConnection.class }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				Object result = method.invoke(real, args);
				if ( result instanceof Statement )
					statements.add(result);
				return result;
			}
		});
		
		// Text that matches no other command runs as SQL; DDL reports zero updated rows.
		assertTrue(label("create table more(a int)", null).startsWith("Updated [0]"));
		try {
			// The failed statement's SQLException reaches the caller, yet its statement must still
			// be closed.
			run("selec 1");
			fail();
		}
		catch( SQLException e ) {
		}
		// Restored before the asserts so that the teardown closes the real connection.
		connection = real;
		
		// One statement per command: the update and the failure.
		assertEquals(2, statements.size());
		assertTrue(((Statement) statements.get(0)).isClosed());
		assertTrue(((Statement) statements.get(1)).isClosed());
	}
	
	
	@Test
	public void showTablesShowsAViewEachAndShowTableOne() throws Exception {
		// Naming two tables gives a grid with two children, one of them a TableView.
		Container tables = (Container) ((JScrollPane) run("show tables orders, regions")).getViewport().getView();
		Container grid = (Container) tables.getComponent(0);
		assertEquals(2, grid.getComponentCount());
		assertTrue(grid.getComponent(1) instanceof TableView);
		
		// Command words match regardless of case.
		Container one = (Container) run("SHOW TABLE customers");
		assertTrue(one.getComponent(0) instanceof TableView);
	}
	
	
	@Test
	public void varStoresEachTypeAndRejectsBadInput() throws Exception {
		// Single quotes around a string value are dropped, and the word null is shown as [null].
		assertEquals("[hello world] -> greeting", label("var string greeting 'hello world'", null));
		assertEquals("[42] -> n", label("var int n 42", null));
		assertEquals("[3.5] -> rate", label("var double rate 3.5", null));
		assertEquals("[null] -> s", label("var string s null", null));
		// Bad input comes back as a red label rather than an exception.
		assertEquals("The value [abc] is invalid for variable type [int].", label("var int n abc", Color.red));
		assertTrue(label("var foo n 1", Color.red).indexOf("foo") != -1);
		assertTrue(label("var x", Color.red).startsWith("Invalid format"));
	}
	
	
	@Test
	public void findPathFollowsForeignKeysEitherWay() throws Exception {
		// Table names come back in upper case as the database stores them, and the path follows
		// keys from the referencing side.
		assertEquals("ORDERS -> CUSTOMERS -> REGIONS", label("find path orders, regions", null));
		// Each listed table is reached in turn, along a key in either direction, so customers
		// appears twice: on the way to orders and again after it.
		assertEquals("REGIONS -> CUSTOMERS -> ORDERS -> CUSTOMERS", label("find path regions, orders, customers", null));
		// loose has no key to the other tables, so no path exists and the label names it.
		assertTrue(label("find path orders, loose", Color.red).indexOf("loose") != -1);
		assertEquals("You need to supply at least 2 tables.", label("find path orders", Color.red));
	}
}
