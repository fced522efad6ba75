package dbtree.gui.notebook;

/**
 * Holds notebook items and removes one when it is deleted.
 */
public interface NotebookLineItemContainer {
	void removeNotebookLineItem(NotebookLineItem notebookLineItem);
	
	boolean needsDBStructureBrowser();
}
