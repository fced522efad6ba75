/*
 * Builds a read-only view of one table as the connection read it: its name in bold at the top, a
 * grid of its columns in the middle, and two lines of foreign-key table names at the bottom. The
 * constructor reads the TableDatabaseObject once and keeps no reference to it.
 */
package dbtree.gui.dbstructurepanel;

import dbtree.model.TableDatabaseObject;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * A table's name, its columns, and the tables it references and that reference it through foreign
 * keys.
 */
public class TableExplorerPanel extends JPanel {
	
	public TableExplorerPanel(TableDatabaseObject table) {
		super(new BorderLayout());
		
		JLabel name = new JLabel(table.getDescriptor().getName());
		name.setFont(name.getFont().deriveFont(Font.BOLD));
		add(name, BorderLayout.NORTH);
		
		Vector rows = new Vector();
		// One row per column, in the list's order; Key shows "PK" when the column's name is in the
		// primary key list, else stays empty.
		for ( Iterator i = table.getColumns().iterator(); i.hasNext(); ) {
			TableDatabaseObject.Column column = (TableDatabaseObject.Column) i.next();
			Vector row = new Vector();
			row.add(column.getName());
			row.add(column.getType());
			row.add(Integer.valueOf(column.getSize()));
			row.add(column.isNullable() ? "yes" : "no");
			row.add(table.getPrimaryKeyColumns().contains(column.getName()) ? "PK" : "");
			rows.add(row);
		}
		
		Vector headings = new Vector();
		headings.add("Column");
		headings.add("Type");
		headings.add("Size");
		headings.add("Nullable");
		headings.add("Key");
		
		// A disabled table takes no mouse or key input; the header is added by hand because the
		// table sits outside a scroll pane.
		JTable columns = new JTable(rows, headings);
		columns.setEnabled(false);
		JPanel center = new JPanel(new BorderLayout());
		center.add(columns.getTableHeader(), BorderLayout.NORTH);
		center.add(columns, BorderLayout.CENTER);
		add(center, BorderLayout.CENTER);
		
		JPanel keys = new JPanel(new GridLayout(2, 1));
		// The lists print in List form, e.g. "References: [ORDERS, USERS]", or "[]" when empty.
		keys.add(new JLabel("References: " + table.getReferencedTables()));
		keys.add(new JLabel("Referenced by: " + table.getReferencingTables()));
		add(keys, BorderLayout.SOUTH);
	}
}
