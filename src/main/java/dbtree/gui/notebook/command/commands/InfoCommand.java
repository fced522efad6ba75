/*
 * Shows a TableExplorerPanel for the table named after the INFO keyword, optionally qualified by a
 * schema.
 */
package dbtree.gui.notebook.command.commands;

import dbtree.gui.dbstructurepanel.TableExplorerPanel;
import dbtree.gui.notebook.command.CommandSystem;
import dbtree.model.DefaultDatabaseObjectDescriptor;
import dbtree.model.TableDatabaseObject;

import java.awt.Component;

public class InfoCommand implements CommandSystem.Command {

	
	public boolean runnableFor(String c, String clean) {
		return clean.startsWith("INFO");
	}
	
	
	
	public Component run(CommandSystem.Context context, String sql) throws Exception {
		// Drops the four characters of INFO; runnableFor checks the upper-cased text without
		// trimming, so the keyword must open the text.
		String name = sql.substring(4).trim();
		// Splits at the first period: "INFO hr.emp" gives schema hr and table emp; with no period,
		// indexOf is -1, the schema stays null and the table is the whole name.
		int periodLocation = name.indexOf('.');
		String schemaName = null;
		if ( periodLocation != -1 ) {
			schemaName = name.substring(0, periodLocation);
		}
		String tableName = name.substring(periodLocation + 1);
		
		DefaultDatabaseObjectDescriptor descriptor = 
			new DefaultDatabaseObjectDescriptor(null, schemaName, tableName);
		
		TableDatabaseObject tdo = 
			context.getDBTreeConnection().getTableDatabaseObject(descriptor);
		
		return new TableExplorerPanel(tdo);
	}
}
