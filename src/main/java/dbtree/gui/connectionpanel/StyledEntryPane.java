package dbtree.gui.connectionpanel;

import camfucius.gui.styledcodepane.DefaultStyledCodeModel;

import dbtree.model.DBTreeConnection;

import java.awt.Font;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The text pane of a notebook cell or of the DBScript editor.
 */
public class StyledEntryPane extends JTextPane {
	DBTreeConnection connection = null;
	
	
	public StyledEntryPane(DBTreeConnection connection) {
		this.connection = connection;
		setFont(new Font("Courier New", Font.PLAIN, 12));
	}
	
	
	/**
	 * Returns the statement the caret is in: the text between the semicolon before the caret and
	 * the next one, without its "--" comment lines, trimmed. A caret just after a ';' is in the
	 * statement that ';' ends.
	 */
	public String getSQL() {
		String text = getText();
		int start = text.lastIndexOf(';', getCaretPosition() - 2) + 1;
		int end = text.indexOf(';', start);
		
		if ( end == -1 )
			end = text.length();
		
		String[] lines = text.substring(start, end).split("\n");
		StringBuffer sql = new StringBuffer();
		
		for ( int i = 0; i < lines.length; i++ ) {
			if ( !lines[i].trim().startsWith("--") )
				sql.append(lines[i]).append('\n');
		}
		
		return sql.toString().trim();
	}
	
	
	/**
	 * Keeps the text colored by the model as it changes. The coloring waits for the change's
	 * notification to end, since a document can't be changed while it notifies.
	 */
	public void setStyledCodeModel(final DefaultStyledCodeModel model) {
		final Runnable styler = new Runnable() {
			public void run() {
				model.applyStyles(getStyledDocument());
			}
		};
		
		getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				SwingUtilities.invokeLater(styler);
			}
			
			public void removeUpdate(DocumentEvent e) {
				SwingUtilities.invokeLater(styler);
			}
			
			public void changedUpdate(DocumentEvent e) {
			}
		});
		
		SwingUtilities.invokeLater(styler);
	}
}
