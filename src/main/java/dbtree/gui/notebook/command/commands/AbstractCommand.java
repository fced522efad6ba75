package dbtree.gui.notebook.command.commands;

import dbtree.gui.notebook.command.CommandSystem;

import java.awt.Component;

/**
 * A base that never matches and returns no component. Subclasses override runnableFor and run.
 */
public class AbstractCommand implements CommandSystem.Command {
	public boolean runnableFor(String c, String clean) {
		return false;
	}
	
	
	
	/**
	 * 
	 * The default AbstractCommand.run method returns a null Component.
	 * 
	 * @return null
	 */
	public Component run(CommandSystem.Context context, String command) throws Exception {
		return null;
	}
}
