/*
 * Maps a line of entered text to a Command, which says through runnableFor whether it handles the
 * text and through run builds the Component to show, reading the connection, current bottom
 * component and variables from a Context.
 */
package dbtree.gui.notebook.command;

import dbtree.model.DBTreeConnection;
import dbtree.script.VariableStore;

import java.awt.Component;

public interface CommandSystem {
	public Command getCommand(String c);
	public Context newContext(
		DBTreeConnection dbTreeConnection, 
		Component currentBottomComponent,
		VariableStore variableStore);
	
	
	public interface Command {
		public boolean runnableFor(String c, String clean);
		public Component run(Context context, String c) throws Exception;
	}
	
	
	public interface Context {
		public DBTreeConnection getDBTreeConnection();
		public Component getCurrentBottomComponent();
		public VariableStore getVariableStore();
	}
}
