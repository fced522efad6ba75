/*
 * Lays out one TableView for each comma-separated table name after SHOW TABLES in a single row,
 * inside a borderless scroll pane with a white background.
 */
package dbtree.gui.notebook.command.commands;

import dbtree.gui.TableView;
import dbtree.gui.notebook.command.CommandSystem;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.StringTokenizer;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

public class ShowTablesCommand implements CommandSystem.Command {

	public boolean runnableFor(String c, String clean) {
		return clean.startsWith("SHOW TABLES");
	}
	
	
	/**
	 * Shows a TableView for each comma separated table name.
	 */
	public Component run(CommandSystem.Context context, String sql) throws Exception {
		// Drops the eleven characters of SHOW TABLES; "SHOW TABLES a, b" leaves "a, b", which the
		// tokenizer splits into a and b, each trimmed below.
		String tn = sql.substring(11).trim();
		StringTokenizer tokenizer = new StringTokenizer(tn, ",");
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		GridBagConstraints c1 = new GridBagConstraints();
		// c1 goes to every table but the last and leaves a 5 pixel gap to its right; c, with
		// gridwidth REMAINDER, goes to the last table and closes the row.
		c1.insets = new Insets(0, 0, 0, 5);
		c1.anchor = GridBagConstraints.NORTHWEST;
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridwidth  = GridBagConstraints.REMAINDER;
		
		while ( tokenizer.hasMoreTokens() ) {
			String name = tokenizer.nextToken().trim();
			int periodLocation = name.indexOf('.');
			periodLocation = -1;
			String schemaName = null;
			
			if ( periodLocation != -1 ) {
				schemaName = name.substring(0, periodLocation);
			}
			
			String tableName = name.substring(periodLocation + 1);
			GridBagConstraints g = c1;
			
			// The last name is known when the tokenizer has no tokens left; with only one name,
			// that name gets c.
			if ( !tokenizer.hasMoreTokens() ) {
				g = c;
			}
			
			// create and add a new TableView
			panel.add(
				new TableView(tableName, context.getDBTreeConnection()), 
				g
			);
		}
		
		// The left FlowLayout keeps the grid at its preferred size, so the scroll pane scrolls it
		// instead of stretching it.
		JPanel wrapper = new JPanel(new FlowLayout(FlowLayout.LEFT));
		wrapper.add(panel);		
		JScrollPane jsp = new JScrollPane(wrapper);
		
		jsp.setBorder(new EmptyBorder(0, 0, 0, 0));
		wrapper.setBackground(Color.white);
		panel.setBackground(Color.white);
		
		return jsp;
	}
}
