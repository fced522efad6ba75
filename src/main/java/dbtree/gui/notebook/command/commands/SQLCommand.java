/*
 * Runs the text as one SQL statement on a Statement from the connection. It shows either an update
 * count or the rows in a QueryResultsPanel, reusing the panel already at the bottom when there is
 * one.
 */
package dbtree.gui.notebook.command.commands;

import dbtree.gui.connectionpanel.QueryResultsPanel;
import dbtree.gui.notebook.command.CommandSystem;
import dbtree.model.DBTreeConnection;

import java.awt.Component;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JLabel;

public class SQLCommand implements CommandSystem.Command {
	
	
	/**
	 * Always returns true.
	 */
	public boolean runnableFor(String c, String clean) {
		return true;
	}

	
	
	public Component run(CommandSystem.Context context, String sql) throws Exception {
		DBTreeConnection dbTreeConnection = context.getDBTreeConnection();
		String upCaseSQL = sql.toUpperCase();
		// Only text starting with SELECT, in any case but with no leading space, goes through
		// executeQuery; the rest use execute. Either way the result set is then read from
		// getResultSet.
		boolean isSelectStatement = upCaseSQL.startsWith("SELECT");
		ResultSet rs = null;
		Statement statement = null;
		
		try {
			long beginTime = System.currentTimeMillis();
			statement = dbTreeConnection.createStatement();
			
			if ( isSelectStatement ) {
				statement.executeQuery(sql);
			}
			else {
				statement.execute(sql);
			}	
			
			rs = statement.getResultSet();
			
			// A null result set means the statement gave an update count rather than rows; the
			// label reports that count with the milliseconds since beginTime.
			if ( rs == null ) {
				JLabel updateText = new JLabel(
					"Updated [" + statement.getUpdateCount() 
					+ "] rows in [" + (System.currentTimeMillis() - beginTime) 
					+ "] milliseconds.");
				return updateText;
			} 
			
			final Component currentBottom = context.getCurrentBottomComponent();
			QueryResultsPanel queryResultsPanel = null;
			
			// Reusing the bottom panel clears its old rows first, so the new query's rows replace
			// the previous results in place instead of adding another panel.
			if ( currentBottom instanceof QueryResultsPanel ) {				
				queryResultsPanel = (QueryResultsPanel) currentBottom;
				queryResultsPanel.resetRows();
			}
			else {
				queryResultsPanel = new QueryResultsPanel(dbTreeConnection);
			}
			
			queryResultsPanel.setData(rs, sql, beginTime);
			return queryResultsPanel;
		}
		finally {
			// Closing the statement also closes its result set. rs is only closed directly when no
			// statement is reported. With no result set, after an update or a failure, the
			// statement itself is closed.
			if ( rs != null ) {
				if ( rs.getStatement() != null )
					rs.getStatement().close();
				else
					rs.close();
			}
			else if ( statement != null )
				statement.close();
		}
		
	}
}
