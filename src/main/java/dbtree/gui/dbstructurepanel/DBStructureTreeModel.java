/*
 * Builds the tree once, at construction: an empty root node with a TableTreeNode for each table
 * that the connection's metadata lists in its current schema, any name and any table type, in the
 * order the metadata returns them.
 */
package dbtree.gui.dbstructurepanel;

import dbtree.model.DBTreeConnection;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The tables of the connection's current schema, one TableTreeNode each.
 */
public class DBStructureTreeModel extends DefaultTreeModel {
	
	public DBStructureTreeModel(DBTreeConnection connection) throws SQLException {
		super(new DefaultMutableTreeNode());
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) getRoot();
		ResultSet rs = connection.getMetaData().getTables(null, connection.getSchema(), "%", null);
		
		while ( rs.next() ) {
			root.add(new TableTreeNode(rs.getString("TABLE_NAME"), connection));
		}
		
		connection.releaseResultSetResources(rs);
	}
}
