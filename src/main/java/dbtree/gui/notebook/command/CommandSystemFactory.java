package dbtree.gui.notebook.command;

/**
 * Hands out the one CommandSystem the notebook uses.
 */
public class CommandSystemFactory {
	private static CommandSystem instance = new CommandSystemImpl();
	
	
	public static CommandSystem getInstance() {
		return instance;
	}
}
