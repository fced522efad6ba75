/*
 * Exercises the notebook panel by feeding synthetic key and mouse events straight to its
 * components and then checking the resulting component tree: cells typed into placeholders, groups
 * formed when a statement ends, results shown under a cell and removed by Delete. Each test starts
 * from a new panel over a database holding table t with one row, so counts such as the single
 * selected row depend on that setup. Key handling runs synchronously in the test thread, but
 * Ctrl-Enter results are awaited by polling because they arrive later.
 */
package dbtree.gui.notebook;

import camfucius.gui.GuiUtils;

import dbtree.TestDatabase;
import dbtree.gui.connectionpanel.QueryResultsPanel;
import dbtree.gui.connectionpanel.StyledEntryPane;
import dbtree.model.DBTreeConnection;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The notebook's cells, driven by the key and mouse events its listeners get.
 */
public class NotebookPanelTest {
	DBTreeConnection connection = null;
	NotebookPanel panel = null;
	
	
	@Before
	public void open() throws Exception {
		// Table t starts with the single row 1; later row counts and the count(*) result are built
		// on this.
		connection = TestDatabase.open(new String[] { "create table t(a int)", "insert into t values (1)" });
		panel = new NotebookPanel(connection);
	}
	
	
	@After
	public void close() throws Exception {
		// Releases the connections opened for the test.
		connection.closeConnections();
	}
	
	
	private static void key(Component source, int id, int keyCode, char c) {
		key(source, id, 0, keyCode, c);
	}
	
	
	/**
	 * Calls every key listener registered on the source directly rather than posting to the event
	 * queue, so the handlers finish before this returns; a KEY_PRESSED id goes to keyPressed and
	 * any other id to keyReleased.
	 */
	private static void key(Component source, int id, int modifiers, int keyCode, char c) {
		KeyEvent e = new KeyEvent(source, id, 0, modifiers, keyCode, c);
		KeyListener[] listeners = source.getKeyListeners();
		for ( int i = 0; i < listeners.length; i++ ) {
			if ( id == KeyEvent.KEY_PRESSED )
				listeners[i].keyPressed(e);
			else
				listeners[i].keyReleased(e);
		}
	}
	
	
	/**
	 * Presses Ctrl-Enter in the pane and waits for the result under its cell.
	 */
	private Component ctrlEnter(StyledEntryPane pane) throws Exception {
		// A cell's result sits as the first child of the second child of this container, the
		// pane's grandparent; a group with a single child has no result yet.
		Container group = pane.getParent().getParent();
		// Remembering the current result lets the loop below tell a new result from the one left
		// by an earlier run.
		Component old = group.getComponentCount() > 1 ? ((Container) group.getComponent(1)).getComponent(0) : null;
		// Ctrl is pressed first, then Enter with the Ctrl mask, as a real keyboard sends them.
		key(pane, KeyEvent.KEY_PRESSED, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED);
		key(pane, KeyEvent.KEY_PRESSED, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_ENTER, '\n');
		// Read again because the key handling may have changed the pane's ancestors.
		group = pane.getParent().getParent();
		
		// Polls up to 200 times at 20 ms, about four seconds, for a result that differs from the
		// old one.
		for ( int i = 0; i < 200; i++ ) {
			if ( group.getComponentCount() > 1 && ((Container) group.getComponent(1)).getComponentCount() > 0
				&& ((Container) group.getComponent(1)).getComponent(0) != old )
				return ((Container) group.getComponent(1)).getComponent(0);
			Thread.sleep(20);
		}
		
		throw new AssertionError("no result");
	}
	
	
	@Test
	public void ctrlEnterRunsTheCellAndReplacesItsResult() throws Exception {
		final StyledEntryPane pane = (StyledEntryPane) GuiUtils.getNextInstanceOf(panel, StyledEntryPane.class, true);
		// Three statements follow the existing text: a query on t, an insert, and a misspelled
		// statement that must fail.
		pane.setText(pane.getText() + "\nselect * from t;\ninsert into t values (2);\nselec;");
		// Releasing the semicolon key is what turns the cell into a group.
		key(pane, KeyEvent.KEY_RELEASED, KeyEvent.VK_SEMICOLON, ';');
		final boolean[] resultOnEventThread = { false };
		// Each component added to the pane's parent, other than that parent itself, sets the flag
		// to whether the add ran on the event dispatch thread.
		pane.getParent().addContainerListener(new ContainerAdapter() {
			public void componentAdded(ContainerEvent e) {
				if ( e.getChild() != pane.getParent() )
					resultOnEventThread[0] = SwingUtilities.isEventDispatchThread();
			}
		});
		// The cell is now a group between two empty placeholder lines.
		assertEquals(3, panel.getComponentCount());
		assertTrue(((Container) panel.getComponent(0)).getComponent(0) instanceof PlaceHolderComponent);
		assertTrue(((Container) panel.getComponent(2)).getComponent(0) instanceof PlaceHolderComponent);
		
		// With the caret inside the query, only that statement runs, and its table shows the one
		// row inserted in open.
		pane.setCaretPosition(pane.getText().indexOf("from"));
		QueryResultsPanel rows = (QueryResultsPanel) ctrlEnter(pane);
		assertEquals(1, ((JTable) rows.getComponent(1)).getRowCount());
		assertTrue(resultOnEventThread[0]);
		
		// Adding 4 to the index of "(2);" puts the caret right after the semicolon, which still
		// belongs to the insert, as the getSQL test also shows; one row is updated.
		pane.setCaretPosition(pane.getText().indexOf("(2);") + 4);
		assertTrue(((JLabel) ctrlEnter(pane)).getText().startsWith("Updated [1] rows in ["));
		
		// At the end of the text the caret lies in "selec", whose error is shown as red text
		// naming it.
		pane.setCaretPosition(pane.getText().length());
		JTextArea error = (JTextArea) ctrlEnter(pane);
		assertEquals(Color.red, error.getForeground());
		assertTrue(error.getText().indexOf("selec") != -1);
	}
	
	
	@Test
	public void typingOnAPlaceholderOpensACellAndDeleteRemovesIt() throws Exception {
		StyledEntryPane first = (StyledEntryPane) GuiUtils.getNextInstanceOf(panel, StyledEntryPane.class, true);
		// After this key release on the first cell, the panel's third child holds the placeholder
		// used below.
		key(first, KeyEvent.KEY_RELEASED, KeyEvent.VK_A, 'a');
		
		PlaceHolderComponent placeHolder = (PlaceHolderComponent) ((Container) panel.getComponent(2)).getComponent(0);
		// A printable key pressed on the placeholder puts a new entry pane inside it that starts
		// with that character.
		key(placeHolder, KeyEvent.KEY_PRESSED, KeyEvent.VK_S, 's');
		StyledEntryPane pane = (StyledEntryPane) placeHolder.getComponent(0);
		assertEquals("s", pane.getText());
		pane.setText("select a from t;");
		key(pane, KeyEvent.KEY_RELEASED, KeyEvent.VK_SEMICOLON, ';');
		// Ending the new statement with a semicolon leaves the panel with five children, the new
		// group at index 3.
		assertEquals(5, panel.getComponentCount());
		
		ctrlEnter(pane);
		NotebookLineItem group = (NotebookLineItem) panel.getComponent(3);
		NotebookLineItem result = (NotebookLineItem) group.getComponent(1);
		
		// A click on the result's bracket selects it; Delete removes it from its group.
		click(result);
		// Delete reaches the result only through its own key listeners and acts because the click
		// selected it; the group then keeps just its cell.
		key(result, KeyEvent.KEY_PRESSED, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED);
		assertEquals(1, group.getComponentCount());
		
		// A click off the bracket selects nothing.
		group.setSize(300, 50);
		group.dispatchEvent(new MouseEvent(group, MouseEvent.MOUSE_CLICKED, 0, 0, 10, 10, 1, false));
		key(group, KeyEvent.KEY_PRESSED, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED);
		// Nothing was selected, so Delete removes nothing and the panel keeps five children.
		assertEquals(5, panel.getComponentCount());
		
		click(group);
		// Deleting the selected group takes the panel from five children to three, with a
		// placeholder again at index 2.
		key(group, KeyEvent.KEY_PRESSED, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED);
		assertEquals(3, panel.getComponentCount());
		assertTrue(((Container) panel.getComponent(2)).getComponent(0) instanceof PlaceHolderComponent);
	}
	
	
	private static void click(NotebookLineItem item) {
		// Components that were never laid out have zero size, so a size is set first; x 297 of a
		// 300-pixel width hits the bracket at the right edge, and dispatchEvent delivers the click
		// synchronously.
		item.setSize(300, 50);
		item.dispatchEvent(new MouseEvent(item, MouseEvent.MOUSE_CLICKED, 0, 0, 297, 10, 1, false));
	}
	
	
	@Test
	public void runAsScriptRunsEachCellsFirstStatement() throws Exception {
		// Two inserts share one cell, but only the first of them runs.
		panel.addStyledEntryPane("insert into t values (5); insert into t values (6);");
		panel.addPlaceHolderComponent();
		// The leading comment line is skipped, so the count query is the statement that runs.
		panel.addStyledEntryPane("-- count\nselect count(*) from t;");
		panel.runAsScript();
		
		// The script leaves four children: the two cells at 1 and 3 with their results, and the
		// placeholder at 2 with none.
		assertEquals(4, panel.getComponentCount());
		assertTrue(((JLabel) bottom(1)).getText().startsWith("Updated [1]"));
		assertEquals(1, ((Container) panel.getComponent(2)).getComponentCount());
		// Row 1 from open plus row 5 gives a count of 2; had row 6 also been inserted it would be
		// 3.
		assertEquals("2", String.valueOf(((JTable) ((Container) bottom(3)).getComponent(1)).getValueAt(0, 0)));
	}
	
	
	private Component bottom(int index) {
		// Returns the result shown under the cell at the given panel index, the first child of the
		// group's second child.
		return ((Container) ((Container) panel.getComponent(index)).getComponent(1)).getComponent(0);
	}
	
	
	@Test
	public void getSQLTakesTheStatementTheCaretIsIn() throws Exception {
		StyledEntryPane pane = new StyledEntryPane(connection);
		// Comment lines are not statements, a semicolon ends a statement, the last statement needs
		// none, and surrounding spaces are dropped, as "select 2 " shows.
		pane.setText("-- note\nselect 1;\n-- two\nselect 2 ;select 3");
		
		pane.setCaretPosition(0);
		// A caret in the leading comment yields the first statement after it.
		assertEquals("select 1", pane.getSQL());
		pane.setCaretPosition(pane.getText().indexOf(';') + 1);
		// A caret right after a semicolon still belongs to the statement that semicolon ends.
		assertEquals("select 1", pane.getSQL());
		pane.setCaretPosition(pane.getText().indexOf(';') + 2);
		assertEquals("select 2", pane.getSQL());
		pane.setCaretPosition(pane.getText().length());
		assertEquals("select 3", pane.getSQL());
	}
}
