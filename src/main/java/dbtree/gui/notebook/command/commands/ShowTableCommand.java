/*
 * Shows the single table named after SHOW TABLE as a TableView, wrapped in a left-aligned panel.
 */
package dbtree.gui.notebook.command.commands;

import dbtree.gui.TableView;
import dbtree.gui.notebook.command.CommandSystem;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JPanel;

public class ShowTableCommand implements CommandSystem.Command {
	public boolean runnableFor(String command, String clean) {
		return clean.startsWith("SHOW TABLE");
	}

	
	public Component run(CommandSystem.Context context, String sql) throws Exception {
		// Skips the ten characters of SHOW TABLE; runnableFor does not trim, so the keyword must
		// open the text.
		String name = sql.substring(10).trim();
		int periodLocation = name.indexOf('.');
		periodLocation = -1;
		String schemaName = null;
		if ( periodLocation != -1 ) {
			schemaName = name.substring(0, periodLocation);
		}
		String tableName = name.substring(periodLocation + 1);

		// A left FlowLayout with no gaps keeps the TableView at its preferred size against the
		// left edge.
		FlowLayout defaultFlowLayout = new FlowLayout(FlowLayout.LEFT, 0, 0);
		JPanel wrapper = new JPanel(defaultFlowLayout);
		wrapper.add(new TableView(tableName, context.getDBTreeConnection()));
		
		return wrapper;
	}
}
