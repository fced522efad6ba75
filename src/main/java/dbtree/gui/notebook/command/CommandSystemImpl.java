/*
 * Picks the command for a line of text by asking the registered commands in order, falling back to
 * a default that runs the text as SQL. It also bundles the values a command reads into a Context.
 * getCommand chooses the command, and newContext builds the Context that is then passed to that
 * command's run.
 */
package dbtree.gui.notebook.command;

import dbtree.gui.notebook.command.commands.DefaultCommand;
import dbtree.gui.notebook.command.commands.FindPathCommand;
import dbtree.gui.notebook.command.commands.InfoCommand;
import dbtree.gui.notebook.command.commands.SQLCommand;
import dbtree.gui.notebook.command.commands.ShowTableCommand;
import dbtree.gui.notebook.command.commands.ShowTablesCommand;
import dbtree.gui.notebook.command.commands.VarCommand;
import dbtree.logging.LogFactory;
import dbtree.model.DBTreeConnection;
import dbtree.script.VariableStore;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

class CommandSystemImpl implements CommandSystem {
	private static Logger logger = LogFactory.getLogger(CommandSystemImpl.class);
	/**
	 * Registration order is lookup order: getCommand returns the first command whose runnableFor
	 * accepts the text, so a command whose keyword is a prefix of another's must come after it.
	 */
	private List commands = new ArrayList();
	private CommandSystem.Command defaultCommand;
	
	
	public CommandSystemImpl() {
		// SQLCommand is not in the list; it is reached only through this wrapper, after every
		// listed command has declined the text.
		defaultCommand = new DefaultCommand(new SQLCommand());
		commands.add(new InfoCommand());
		commands.add(new FindPathCommand());
		// SHOW TABLES before SHOW TABLE, whose prefix it shares.
		commands.add(new ShowTablesCommand());
		commands.add(new ShowTableCommand());
		commands.add(new VarCommand());
	}
	
	
	public CommandSystem.Context newContext(
		DBTreeConnection dbTreeConnection, 
		Component currentBottomComponent,
		VariableStore variableStore) {
		
		return new ContextImpl(dbTreeConnection, currentBottomComponent, variableStore);
	}
	
	
	/**
	 * Holds the three values given to newContext; each getter returns the value as it was passed
	 * in, null included.
	 */
	class ContextImpl implements CommandSystem.Context {
		private DBTreeConnection dbTreeConnection;
		private Component currentBottomComponent;
		private VariableStore variableStore;
		
		public ContextImpl(
			DBTreeConnection dbTreeConnection,
			Component currentBottomComponent,
			VariableStore variableStore
			) {
			
			this.dbTreeConnection = dbTreeConnection;
			this.currentBottomComponent = currentBottomComponent;
			this.variableStore = variableStore;
		}
		
		public DBTreeConnection getDBTreeConnection() {
			return dbTreeConnection;
		}
		
		public Component getCurrentBottomComponent() {
			return currentBottomComponent;
		}
		
		public VariableStore getVariableStore() {
			return variableStore;
		}
	}
	
	
	/**
	 * Returns the first registered command runnable for the text,
	 * or the default command if none is.
	 */
	public CommandSystem.Command getCommand(String c) {
		// an upper-cased copy of the text eases command detection
		String clean = c.toUpperCase();
		logger.info("Getting command for text [" + c + "].");
		
		// For example "show tables a, b" becomes "SHOW TABLES A, B" as clean, so ShowTablesCommand
		// matches even though the user typed lower case, while run later receives the original c.
		Iterator arrayIterator = commands.iterator();
		
		while ( arrayIterator.hasNext() ) {
			Command command = (Command) arrayIterator.next();
			if ( command.runnableFor(c, clean) ) {
				logger.info("Returning Command [" + command + "].");
				return command;
			}
		}
		
		logger.info("Returning default Commmand [" + defaultCommand + "].");
		// Reached for any text no listed command accepts, empty text included, since none of their
		// keywords match an empty string.
		return defaultCommand;
	}
}
