package dbtree.gui.notebook.command.commands;

import dbtree.gui.notebook.command.CommandSystem;
import dbtree.model.DBTreeConnection;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JLabel;

public class FindPathCommand extends AbstractCommand {
	
	public boolean runnableFor(String c, String clean) {
		// Leading spaces are ignored, and "FIND PATH" matches in any case.
		return clean.trim().startsWith("FIND PATH");
	}
	
	
	public Component run(CommandSystem.Context context, String sql) throws Exception {
		DBTreeConnection dbTreeConnection = context.getDBTreeConnection();
		
		if ( dbTreeConnection == null )
			throw new IllegalArgumentException("The DBTreeconnection must not be null");
		

		// Splits the whole text, including the leading words, on commas. For example, "find path
		// a, b" gives two tokens.
		StringTokenizer st = new StringTokenizer(sql, ",");
		List tableNames = new ArrayList();
		
		while ( st.hasMoreTokens() ) {
			String next = st.nextToken();
			tableNames.add(next);
		}
	
		// Fewer than two tokens gives a red label instead of an exception.
		if ( tableNames.size() < 2 )
			return errorComponent("You need to supply at least 2 tables.");
		
		return null;
	}
	
	
	
	private Component errorComponent(String errorText) {
		JLabel errorLabel = new JLabel(errorText);
		errorLabel.setForeground(Color.red);
		
		return errorLabel;
	}
}
