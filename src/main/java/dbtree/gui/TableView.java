/*
 * Looks up a table by name through the connection, with null catalog and schema in the descriptor,
 * and lays out a bordered white box: the descriptor's name in bold above one label per column, in
 * the order getColumns returns them.
 */
package dbtree.gui;

import dbtree.model.DBTreeConnection;
import dbtree.model.DefaultDatabaseObjectDescriptor;
import dbtree.model.TableDatabaseObject;

import java.awt.Color;
import java.awt.Font;
import java.util.Iterator;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * A small box: the table's name over its column names, the primary key marked.
 */
public class TableView extends JPanel {
	
	public TableView(String tableName, DBTreeConnection connection) {
		TableDatabaseObject table = connection.getTableDatabaseObject(
			new DefaultDatabaseObjectDescriptor(null, null, tableName));
		
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBackground(Color.white);
		setBorder(new CompoundBorder(new LineBorder(Color.gray), new EmptyBorder(2, 4, 2, 4)));
		
		JLabel name = new JLabel(table.getDescriptor().getName());
		name.setFont(name.getFont().deriveFont(Font.BOLD));
		add(name);
		
		for ( Iterator i = table.getColumns().iterator(); i.hasNext(); ) {
			String column = ((TableDatabaseObject.Column) i.next()).getName();
			// A column named in the primary key list gets a marker, so id becomes "id (PK)".
			add(new JLabel(table.getPrimaryKeyColumns().contains(column) ? column + " (PK)" : column));
		}
	}
}
