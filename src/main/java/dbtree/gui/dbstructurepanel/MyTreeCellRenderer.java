package dbtree.gui.dbstructurepanel;

import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws the nodes of a DBStructureTreeModel.
 */
public class MyTreeCellRenderer extends DefaultTreeCellRenderer {
}
