/*
 * A leaf tree node holding a table's name and its connection; getTableView builds a new TableView
 * of that table on every call.
 */
package dbtree.gui.dbstructurepanel;

import dbtree.gui.TableView;
import dbtree.model.DBTreeConnection;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * One table in a DBStructureTreeModel.
 */
public class TableTreeNode extends DefaultMutableTreeNode {
	private DBTreeConnection connection;
	
	
	public TableTreeNode(String tableName, DBTreeConnection connection) {
		super(tableName, false);
		this.connection = connection;
	}
	
	
	public TableView getTableView() {
		return new TableView((String) getUserObject(), connection);
	}
}
