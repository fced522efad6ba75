/*
 * Wraps another command so that it accepts every text; CommandSystemImpl uses it as the fallback
 * around SQLCommand.
 */
package dbtree.gui.notebook.command.commands;

import dbtree.gui.notebook.command.CommandSystem;

import java.awt.Component;

/**
 * Runnable for any text; delegates running to the proxied command.
 */
public class DefaultCommand implements CommandSystem.Command {
	private CommandSystem.Command proxied;
	
	
	public DefaultCommand(CommandSystem.Command proxied) {
		this.proxied = proxied;
	}
	
	
	public boolean runnableFor(String c, String clean) {
		return true;
	}
	
	
	/**
	 * Runs the wrapped command directly without asking its runnableFor.
	 */
	public Component run(CommandSystem.Context context, String queryText) throws Exception {
		return proxied.run(context, queryText);
	}
}
