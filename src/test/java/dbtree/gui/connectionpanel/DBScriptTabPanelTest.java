/*
 * Drives DBScriptTabPanel and ConnectionPanel directly on a three-row users table in a fresh H2
 * database, checking script output, the table afterwards, the editor's character styles and a
 * save-and-open round trip. Each test gets its own database and tab.
 */
package dbtree.gui.connectionpanel;

import dbtree.TestDatabase;
import dbtree.model.DBTreeConnection;

import java.awt.Color;
import java.io.File;

import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The DBScript tab: its Run button, its colors, and Save and Open in the connection panel.
 */
public class DBScriptTabPanelTest {
	DBTreeConnection connection = null;
	DBScriptTabPanel tab = null;
	
	
	@Before
	public void open() throws Exception {
		connection = TestDatabase.open(new String[] {
			"create table users(id int, name varchar(10))",
			"insert into users values (1, 'a'), (2, 'b'), (3, 'c')" });
		tab = new DBScriptTabPanel(connection);
	}
	
	
	@After
	public void close() throws Exception {
		connection.closeConnections();
	}
	
	
	/**
	 * Clicks Run and waits until the output holds the text, and Run is enabled again.
	 */
	private void run(String script, String awaited) throws Exception {
		tab.code.setText(script);
		tab.btnRun.doClick();
		
		// Polls every 20 ms, at most 200 times (about 4 seconds), until the awaited text shows and
		// Run is enabled again; on timeout the assertion reports the whole output.
		for ( int i = 0; i < 200 && ( tab.output.getText().indexOf(awaited) == -1 || !tab.btnRun.isEnabled() ); i++ ) {
			Thread.sleep(20);
		}
		
		assertTrue(tab.output.getText(), tab.output.getText().indexOf(awaited) != -1);
	}
	
	
	@Test
	public void runPrintsAndDeletesEachRow() throws Exception {
		run("cursor c = select * from users; while(c.next()) { println \"deleting users with id of \" + c.id; "
			+ "delete from users where users.id = c.id; }", "of 3\n");
		// Waiting on "of 3\n", the last line printed, lets the whole output be compared.
		assertEquals("deleting users with id of 1\ndeleting users with id of 2\ndeleting users with id of 3\n", tab.output.getText());
		assertEquals(0, TestDatabase.count(connection, "users"));
	}
	
	
	@Test
	public void syntaxErrorNamesTheLineAndRunsNothing() throws Exception {
		run("delete from users;\nwhile (1 {\n}", "Line 2: expected ')'");
		assertTrue(tab.output.getText().indexOf("CompilationException") != -1);
		assertEquals(3, TestDatabase.count(connection, "users"));
	}
	
	
	@Test
	public void failingSqlPrintsItsException() throws Exception {
		// Waits for the missing table's name in the printed exception; the println before the
		// delete must still have run.
		run("println \"before\"; delete from nosuch;", "NOSUCH");
		assertTrue(tab.output.getText().startsWith("before\n"));
		assertTrue(tab.btnRun.isEnabled());
	}
	
	
	@Test
	public void editorColorsWordsQuotesAndComments() throws Exception {
		String text = "Select x from t; -- select\nprintln 'from' + out; /* while */ cursors";
		tab.code.setText(text);
		// Waiting on an empty task lets work already queued on the event thread finish before the
		// styles are read.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		
		// Keywords match regardless of case; words inside comments take the comment color, and
		// cursors, though it starts with cursor, stays plain.
		assertStyle(text, "Select", Color.black, true);
		assertStyle(text, "x", null, false);
		assertStyle(text, "-- select", DBScriptStyledCodeModel.COMMENT_COLOR, false);
		assertStyle(text, "println", DBScriptStyledCodeModel.CODE_COLOR, true);
		assertStyle(text, "'from'", DBScriptStyledCodeModel.QUOTES_COLOR, false);
		assertStyle(text, "out", DBScriptStyledCodeModel.OBJECT_COLOR, true);
		assertStyle(text, "while", DBScriptStyledCodeModel.COMMENT_COLOR, false);
		assertStyle(text, "cursors", null, false);
	}
	
	
	private void assertStyle(String text, String part, Color color, boolean bold) {
		// Reads the style of the first character of the part's first occurrence; an undefined
		// foreground counts as null.
		AttributeSet attributes = tab.code.getStyledDocument().getCharacterElement(text.indexOf(part)).getAttributes();
		assertEquals(part, color, attributes.isDefined(StyleConstants.Foreground) ? StyleConstants.getForeground(attributes) : null);
		assertEquals(part, bold, StyleConstants.isBold(attributes));
	}
	
	
	@Test
	public void savedScriptOpensTheSame() throws Exception {
		ConnectionPanel panel = new ConnectionPanel(connection);
		// XML-special characters, a tab and trailing blank lines must all survive saving and
		// opening.
		String script = "/* a <b> & \"c\" */\n\tprintln 'x';\n\n";
		File file = File.createTempFile("dbscript", ".xml");
		file.deleteOnExit();
		
		panel.dbScriptTabPanel.code.setText(script);
		panel.dbScriptTabPanel.setSaveFile(file);
		panel.save();
		panel.dbScriptTabPanel.code.setText("");
		// Clearing both the text and the save file first shows that open restores each of them.
		panel.dbScriptTabPanel.setSaveFile(null);
		panel.open(file);
		
		assertEquals(script, panel.dbScriptTabPanel.code.getText());
		assertEquals(file, panel.dbScriptTabPanel.getSaveFile());
	}
}
