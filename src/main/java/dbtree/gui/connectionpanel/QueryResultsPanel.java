package dbtree.gui.connectionpanel;

import dbtree.model.DBTreeConnection;

import java.awt.BorderLayout;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * A query's result: its rows under their column labels, and a line saying how many rows there are
 * and how long the query took.
 */
public class QueryResultsPanel extends JPanel {
	DBTreeConnection connection = null;
	DefaultTableModel model = new DefaultTableModel();
	JTable table = new JTable(model);
	JLabel status = new JLabel();
	
	
	public QueryResultsPanel(DBTreeConnection connection) {
		super(new BorderLayout());
		this.connection = connection;
		table.setDefaultEditor(Object.class, null);
		add(table.getTableHeader(), BorderLayout.NORTH);
		add(table, BorderLayout.CENTER);
		add(status, BorderLayout.SOUTH);
	}
	
	
	public void setData(ResultSet rs) throws SQLException {
		setData(rs, null, -1);
	}
	
	
	public void setData(ResultSet rs, long beginTime) throws SQLException {
		setData(rs, null, beginTime);
	}
	
	
	/**
	 * Reads every row before it returns, so the statement may be closed after. A beginTime below 0
	 * leaves the time out; the sql, where given, is the status line's tool tip.
	 */
	public void setData(ResultSet rs, String sql, long beginTime) throws SQLException {
		ResultSetMetaData meta = rs.getMetaData();
		Vector columns = new Vector();
		Vector rows = new Vector();
		
		for ( int i = 1; i <= meta.getColumnCount(); i++ ) {
			columns.add(meta.getColumnLabel(i));
		}
		
		while ( rs.next() ) {
			Vector row = new Vector();
			for ( int i = 1; i <= columns.size(); i++ ) {
				row.add(rs.getObject(i));
			}
			rows.add(row);
		}
		
		model.setDataVector(rows, columns);
		status.setText(rows.size() + " rows" 
			+ (beginTime < 0 ? "." : " in " + (System.currentTimeMillis() - beginTime) + " milliseconds."));
		status.setToolTipText(sql);
	}
	
	
	public void resetRows() {
		model.setRowCount(0);
		status.setText("");
	}
}
