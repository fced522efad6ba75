package dbtree.gui.notebook.command.commands;

import dbtree.gui.notebook.command.CommandSystem;
import dbtree.model.DBTreeConnection;
import dbtree.model.DefaultDatabaseObjectDescriptor;
import dbtree.model.TableDatabaseObject;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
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
		

		// Splits the text after the words "find path" on commas. For example, "find path a, b"
		// gives a and b.
		StringTokenizer st = new StringTokenizer(sql.trim().substring("FIND PATH".length()), ",");
		List tableNames = new ArrayList();
		
		while ( st.hasMoreTokens() ) {
			String next = st.nextToken();
			tableNames.add(next.trim());
		}
	
		// Fewer than two tokens gives a red label instead of an exception.
		if ( tableNames.size() < 2 )
			return errorComponent("You need to supply at least 2 tables.");
		
		List chain = new ArrayList();
		
		for ( int i = 0; i + 1 < tableNames.size(); i++ ) {
			List path = findPath(dbTreeConnection, (String) tableNames.get(i), (String) tableNames.get(i + 1));
			if ( path == null )
				return errorComponent("No path of foreign keys joins " 
					+ tableNames.get(i) + " to " + tableNames.get(i + 1) + ".");
			// Each path after the first starts where the one before it ended.
			chain.addAll(chain.isEmpty() ? path : path.subList(1, path.size()));
		}
		
		StringBuffer text = new StringBuffer();
		for ( int i = 0; i < chain.size(); i++ ) {
			text.append(i > 0 ? " -> " : "").append(chain.get(i));
		}
		
		return new JLabel(text.toString());
	}
	
	
	/**
	 * Finds the shortest chain of tables joined by foreign keys, in either direction, breadth
	 * first. Returns the tables' names as stored, or null when no chain joins the two.
	 */
	private List findPath(DBTreeConnection dbTreeConnection, String from, String to) {
		String start = table(dbTreeConnection, from).getDescriptor().getName();
		String goal = table(dbTreeConnection, to).getDescriptor().getName();
		// Each table reached, to the table it was reached from.
		Map previous = new HashMap();
		LinkedList queue = new LinkedList();
		previous.put(start, null);
		queue.add(start);
		
		while ( !queue.isEmpty() ) {
			String name = (String) queue.removeFirst();
			
			if ( name.equals(goal) ) {
				LinkedList path = new LinkedList();
				for ( Object n = name; n != null; n = previous.get(n) ) {
					path.addFirst(n);
				}
				return path;
			}
			
			TableDatabaseObject table = table(dbTreeConnection, name);
			List neighbours = new ArrayList(table.getReferencedTables());
			neighbours.addAll(table.getReferencingTables());
			
			for ( int i = 0; i < neighbours.size(); i++ ) {
				if ( !previous.containsKey(neighbours.get(i)) ) {
					previous.put(neighbours.get(i), name);
					queue.add(neighbours.get(i));
				}
			}
		}
		
		return null;
	}
	
	
	private TableDatabaseObject table(DBTreeConnection dbTreeConnection, String name) {
		return dbTreeConnection.getTableDatabaseObject(new DefaultDatabaseObjectDescriptor(null, null, name));
	}
	
	
	
	private Component errorComponent(String errorText) {
		JLabel errorLabel = new JLabel(errorText);
		errorLabel.setForeground(Color.red);
		
		return errorLabel;
	}
}
